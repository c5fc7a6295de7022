/*
 * Lets the user change one planning figure of the single selected task: the estimated work effort
 * when the task's planning data has a profile, otherwise the estimated duration. actionPerformed
 * first reads the extended task to learn its sub project. It then shows a dialog built on a
 * WorkAmount or Duration wrapper, copies the confirmed value back into the planning data and saves
 * the task with updateTask. Enablement depends on two fields set by separate listeners: the task
 * selection in selectedTasks and whether the tasks view is among the shown views. A cancelled
 * dialog skips the save entirely.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadTaskException;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateTaskException;
import com.syrolix.afaire.datamodel.v1.services.XtendedTask;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.uitools.autoui.AutoDialog;
import com.syrolix.uitools.autoui.IntegrityException;
import com.syrolix.uitools.autoui.PanelIntegrityChecker;
import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.autoui.annotations.AutoUINumberEditorHints;
import com.syrolix.uitools.autoui.validators.DataValidationException;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Edit a work amount or duration of a task
 *
 */
public class EditDurationWorkAmountAction extends AbstractAction implements SelectionChangeListener
{
	
	// shall the action be enabled ?
	private Set<Task> selectedTasks;
	
	/**
	 * Set by the view listener from whether the tasks view singleton is in the view selection;
	 * false until the first view selection arrives.
	 */
	private boolean tasksPanelVisible = false;
	
	
	public EditDurationWorkAmountAction()
	{
		super("Edit Duration or Work Amount", IconFactory.getInstance().getIcon("page_edit.png") );
		putValue(Action.SHORT_DESCRIPTION, "Sets the task's duration or work effort, depending on how this task was configured");
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, Afaire.getPlatformShiftCommandModifier()));
		// The action itself receives task selections, while the anonymous listener below receives
		// view selections. Both end in validateActivation.
		SelectionManager.getInstance().addListener( Task.class, this);
		SelectionManager.getInstance().addListener( View.class, new SelectionChangeListener()
		{
			
			public void selectionChanged(Object selection)
			{
				if (selection==null)
					tasksPanelVisible = false;
				else
				{
					TasksView tv = TasksView.getInstance();
					@SuppressWarnings("unchecked")
					Set sel = (Set)selection;
					tasksPanelVisible = sel.contains(tv);
				}
				setEnabled( validateActivation() );
			}
		});
		// Both fields are still at their defaults here (null and false), so this evaluates to
		// false and the action starts disabled.
		setEnabled( validateActivation() );
	}
	
	
	public void actionPerformed(ActionEvent e)
	{
		// validateActivation requires exactly one selected task, so the first array element is
		// that task.
		final Task selectedTask = (Task)selectedTasks.toArray()[0];
		XtendedTask xTask = null;
		try
		{
			// The extended task is read only for its sub project, which updateTask needs at the
			// end. On a read failure the method returns before any dialog is shown.
			xTask = ProjectTaskManagementServiceImpl.getInstance().readXtendedTask( SelectionManager.getCurrentProjectSelection(), selectedTask.getPk());
		} catch (UnableToReadTaskException x)
		{
			JOptionPane.showMessageDialog(null, "An error occiured, making it impossible to update this task", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		boolean updateOk = true;
		// can be either a duration or effort
		if (selectedTask.getPlaningData().getProfile()!=null)
		{
			// there is a profile, enter a work effort
			AutoDialog<WorkAmount > autoDialog = new AutoDialog<WorkAmount >(MainFrame.getInstance(), 
					new WorkAmount (selectedTask.getPlaningData().getEstimatedWorkEffort()), 
					true, 
					Collections.emptyMap(), 
					"",
					new PanelIntegrityChecker<WorkAmount >()
					{
						
						// Rejects zero and negative amounts and reports them against the
						// workAmount field; for example 0.0 is refused while 2.5 passes.
						public void checkIntegrity(WorkAmount  instance) throws IntegrityException
						{
							if (instance.getWorkAmount()<=0.0)
								throw new IntegrityException("Work amount must be a positive number", "workAmount");
						}
					}
					);
			// The wrapper holds a copy of the current effort, e.g. 5.0. The planning data stays at
			// 5.0 unless the dialog is confirmed.
			autoDialog.setVisible(true);
			if (!autoDialog.wasCanceled())
			{
				try
				{
					// On confirmation the edited value, e.g. 8.0, is written into the planning
					// data. The task itself is saved to the service only further down.
					selectedTask.getPlaningData().setEstimatedWorkEffort(autoDialog.getInstance().getWorkAmount());
				} catch (DataValidationException x)
				{
					// this should not happen.
				}
			} else
				updateOk=false;
		} else
		{
			// there is no profile, enter a duration
			AutoDialog<Duration> autoDialog = new AutoDialog<Duration>(MainFrame.getInstance(), 
					new Duration(selectedTask.getPlaningData().getEstimatedDuration()), 
					true, 
					Collections.emptyMap(), 
					"",
					new PanelIntegrityChecker<Duration>()
					{
						
						public void checkIntegrity(Duration instance) throws IntegrityException
						{
							// Same rule as for work effort: a duration of 0.0 or less is refused
							// and reported against the duration field.
							if (instance.getDuration()<=0.0)
								throw new IntegrityException("Work duration must be a positive number", "duration");
						}
					}
					);
			autoDialog.setVisible(true);
			if (!autoDialog.wasCanceled())
			{
				try
				{
					selectedTask.getPlaningData().setEstimatedDuration(autoDialog.getInstance().getDuration());
				} catch (DataValidationException x)
				{
					// this should not happen.
				}
			} else
				updateOk=false;
		}
		
		// updateOk is false only when the dialog was cancelled, so a cancel leaves the task
		// unsaved.
		if (updateOk)
		{
			try
			{
				// The sub project taken from the extended task read earlier is passed with the
				// task, so the task is saved under that sub project.
				ProjectTaskManagementServiceImpl.getInstance().updateTask( SelectionManager.getCurrentProjectSelection(), selectedTask, xTask.getSubProject());
			} catch (UnableToUpdateTaskException x)
			{
				JOptionPane.showMessageDialog(MainFrame.getInstance(), "A technical error made it impossible to update the project: " + x.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	public void selectionChanged(Object selection)
	{
		// The selection is kept as given, null included, and validateActivation treats null as
		// nothing selected.
		selectedTasks= (Set<Task>)selection;
		setEnabled( validateActivation() );
	}
	
	private boolean validateActivation()
	{
		return tasksPanelVisible && selectedTasks!=null && selectedTasks.size()==1;
	}
	
	
	/**
	 * Holds the effort for the dialog apart from the task, so an unconfirmed edit never reaches
	 * the planning data. As an inner class, each instance refers to its enclosing action.
	 */
	@AutoUIEditable(uiName="Task Work Effort" , description="Specify a work effort for the selected task", orderBase=0)
	public class WorkAmount
	{
		@AutoUIEditorLabel(uiLabel="Work effort: ")
		@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
		@AutoUINumberEditorHints(min=1.0, max=10000.0)
		double workAmount;
		
		public WorkAmount(double workAmount)
		{
			this.workAmount = workAmount;
		}

		public double getWorkAmount()
		{
			return workAmount;
		}

		public void setWorkAmount(double workAmount)
		{
			this.workAmount = workAmount;
		}
	}
	
	/**
	 * Duration counterpart of WorkAmount, used when the task has no planning profile; the same
	 * editor hints of 1.0 to 10000.0 apply.
	 */
	@AutoUIEditable(uiName="Task Duration" , description="Specify a duration for the selected task", orderBase=0)
	public class Duration
	{
		@AutoUIEditorLabel(uiLabel="Task duration: ")
		@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
		@AutoUINumberEditorHints(min=1.0, max=10000.0)
		double duration;

		public Duration(double duration)
		{
			this.duration = duration;
		}

		public double getDuration()
		{
			return duration;
		}

		public void setDuration(double duration)
		{
			this.duration = duration;
		}
		
	}
	
}
