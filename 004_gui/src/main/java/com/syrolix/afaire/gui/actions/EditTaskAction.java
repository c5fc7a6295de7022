/*
 * Edits the single selected task together with the sub project it belongs to, in one dialog built
 * over a TaskAndProject pair. actionPerformed reads the extended task to find that sub project,
 * registers editors for floating dates and for choosing a sub project, shows the dialog, and then
 * removes the registrations. When the dialog is confirmed, the task is saved under the sub project
 * held by the edited pair, and the task table is refreshed with the extended task read earlier.
 * The action is enabled only while the tasks view is shown and exactly one task is selected.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.FloatingDate;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.services.TaskAndProject;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadTaskException;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateTaskException;
import com.syrolix.afaire.datamodel.v1.services.XtendedTask;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.components.autouieditors.FloatingDateEditorFactory;
import com.syrolix.afaire.gui.components.autouieditors.ProjectChooserFactory;
import com.syrolix.afaire.gui.components.autouieditors.TaskPanelIntegrityChecker;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.afaire.gui.views.tasks.XecutiveTableModel;
import com.syrolix.uitools.autoui.AutoDialog;
import com.syrolix.uitools.autoui.editors.ValueEditorsRegistry;
import com.syrolix.uitools.autoui.validators.DataValidationException;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Edit the task that is selected in the table (when the task view is visible)
 *
 */
public class EditTaskAction extends AbstractAction implements SelectionChangeListener
{

	// shall the action be enabled ?
	private Set<Task> selectedTasks;

	/**
	 * Set by the view listener from whether the tasks view singleton is in the view selection;
	 * false until then.
	 */
	private boolean tasksPanelVisible = false;


	public EditTaskAction()
	{
		super("Edit task", IconFactory.getInstance().getIcon("page_edit.png") );
		putValue(Action.SHORT_DESCRIPTION, "Edit the task that is currently selected in the table bellow");
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, (Afaire.getPlatformCommandModifier())));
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
	}

	public void actionPerformed(ActionEvent e)
	{
		// Exactly one task is selected whenever the action is enabled, so the first array element
		// is that task.
		final Task selectedTask = (Task)selectedTasks.toArray()[0];
		XtendedTask xTask = null;
		try
		{
			// A read failure ends the method before any editor factory is registered, so nothing
			// needs undoing.
			xTask = ProjectTaskManagementServiceImpl.getInstance().readXtendedTask( SelectionManager.getCurrentProjectSelection(), selectedTask.getPk());
		} catch (UnableToReadTaskException x)
		{
			JOptionPane.showMessageDialog(null, "An error occiured, making it impossible to update this task", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Pairs the task with its current sub project so the dialog can show both. The
		// ProjectChooserFactory registered next supplies the editor for the SubProject value.
		TaskAndProject iceCream = new TaskAndProject( selectedTask, xTask.getSubProject());
		ValueEditorsRegistry.getInstance().registerValueEditorFactory(FloatingDate.class, FloatingDateEditorFactory.class);
		ValueEditorsRegistry.getInstance().registerValueEditorFactory(SubProject.class, ProjectChooserFactory.class);
		AutoDialog<TaskAndProject > autoDialog = new AutoDialog<TaskAndProject >(MainFrame.getInstance(), iceCream, false, new HashMap<Class, Object>(), "Edit new ",new TaskPanelIntegrityChecker());
		autoDialog.setVisible(true);
		// The factories are removed right after setVisible returns and before the cancel check, so
		// they are gone on both paths.
		ValueEditorsRegistry.getInstance().unregisterValueEditorFactory(FloatingDate.class);
		ValueEditorsRegistry.getInstance().unregisterValueEditorFactory(SubProject.class);
		if (!autoDialog.wasCanceled())
		{
			try
			{
				TaskAndProject instance = autoDialog.getInstance();
				// instance.getProject() can differ from the sub project read earlier if it was
				// changed in the dialog, and the save uses the edited one.
				ProjectTaskManagementServiceImpl.getInstance().updateTask( SelectionManager.getCurrentProjectSelection(), instance, instance.getProject());
				// A failure of either kind skips the refresh and shows its own message.
				XecutiveTableModel.getInstance().refresh(xTask,false);
			} catch (DataValidationException x)
			{
				JOptionPane.showMessageDialog(MainFrame.getInstance(), "A data validation error made it impossible to update the project: " + x.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} catch (UnableToUpdateTaskException x)
			{
				JOptionPane.showMessageDialog(MainFrame.getInstance(), "A technical error made it impossible to update the project: " + x.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public void selectionChanged(Object selection)
	{
		// Kept as given, null included, and validateActivation treats null as no task selected.
		selectedTasks = (Set<Task>)selection;
		setEnabled( validateActivation() );
	}

	private boolean validateActivation()
	{
		return tasksPanelVisible && selectedTasks!=null && selectedTasks.size()==1;
	}


}
