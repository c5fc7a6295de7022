/*
 * Makes every flagged task a precedent of one selected task, called the master. Three pieces of
 * state set the enabled state: the flagged set pushed by XecutiveTableModel, the master taken from
 * a single-task selection, and whether the tasks view is visible. When fired, it rereads the
 * selected task and calls addPrecedentTasks, which fills a set with the tasks it could not link.
 * It then refreshes the precedents table, clears all flags, restores the table row selection and
 * warns if any task failed.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.tasks.PrecedentTasksTableModel;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.afaire.gui.views.tasks.XecutiveTableModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Adds the flagged tasks as precedent of the selected one.
 */
public class AddPrecedentTasksAction extends AbstractAction implements XecutiveTableModel.FlaggedTasksSetListener {
	/** The flagged tasks. */
	private Set<Task>			flagged;
	/** The parent component of the displayed messages. */
	private Component parent;
	/** The master task to which add the flaggeds as precedent, the selected task. */
	private Task				master;

	/**
	 * Constructor of the {@link AddPrecedentTasksAction} class.
	 */
	public AddPrecedentTasksAction(Component parent) {
		super("Add flagged tasks as precedents", IconFactory.getInstance().getIcon("add.png"));
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
		putValue(Action.SHORT_DESCRIPTION, "Add flagged tasks as precedents of the selected one");
		this.parent = parent;
		// Registering returns the current flagged set, which becomes the initial value.
		// validateActivation calls flagged.size(), so it relies on this value being non-null.
		flagged= XecutiveTableModel.getInstance().addFlaggedSetListener(this);
		SelectionManager.getInstance().addListener(Task.class, selectionChangeListener);
		SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void selectionChanged(Object selection)
			{
				if (selection == null)
					tasksPanelVisible = false;
				else
				{
					TasksView tasksView = TasksView.getInstance();
					Set<View> views = (Set<View>) selection;
					tasksPanelVisible = views.contains(tasksView);
				}
				setEnabled(validateActivation());
			}
		});
		// The enabled state is computed only after all three sources are wired in. It starts false
		// because tasksPanelVisible is false.
		setEnabled(validateActivation());
	}

	/** {@inheritDoc} */
	@Override
	public void actionPerformed(ActionEvent event) {
		// The master is reread from the current task selection here rather than trusted from the
		// listener; null means no task is selected, and an error message is shown instead.
		master=SelectionManager.getCurrentTaskSelection();
		if (master==null)
		{
			JOptionPane.showMessageDialog(parent, "<html><center>You didn't select any dependent task. Please select one to which<br>to add the flagged ones as precedents and try again.</center></html>", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		Project project=SelectionManager.getCurrentProjectSelection();
		// The selected row is captured before the update and reapplied afterwards, so the same row
		// index stays selected after the refresh and the flag clearing.
		int selectedRow=TasksView.getInstance().getTable().getSelectedRow();
		// The service adds to this set any flagged task it could not link. An empty set after the
		// call means every link was made.
		Set<Task> problems=new HashSet<Task>();
		ProjectTaskManagementServiceImpl.getInstance().addPrecedentTasks(project, flagged, master, problems);
		PrecedentTasksTableModel.getInstance().refresh();
		// Flags are cleared after every run, including runs where some tasks failed.
		XecutiveTableModel.getInstance().clearFlagged();
		TasksView.getInstance().getTable().getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
		// The warning describes the flagged tasks in general and does not list which ones are in
		// the problems set.
		if (problems.size()>0)
		{
			String text="<html><center>The flagged tasks couldn't be added as precedent of task #"+master.getId()+" because<br>they are already related either as precedent or as dependent, directly or indirectly</center></html>";
			JOptionPane.showMessageDialog(parent, text, "Unable to fully complete operation", JOptionPane.WARNING_MESSAGE);
		}
	}
	
	/** The selected task change listener. */
	SelectionChangeListener selectionChangeListener=new SelectionChangeListener()
	{
		/** {@inheritDoc} */
		@SuppressWarnings("unchecked")
		@Override
		public void selectionChanged(Object selection)
		{
			// A null set or a set of any size other than one clears master and disables the
			// action. Example: selecting two tasks disables it, while selecting exactly one makes
			// that task the master.
			Set<Task> tasks=(Set<Task>)selection;	
			if (tasks==null)
			{
				master = null;
				setEnabled(false);
				return;
			}
			if (tasks.size()!=1)
			{
				master=null;
				setEnabled(false);
				return;
			}
			master=tasks.toArray(new Task[0])[0];
			setEnabled(validateActivation());
		}
	};

	/** {@inheritDoc} */
	@Override
	public void notifyChanged(Set<Task> flagged)
	{
		// The new set replaces the old one, and the enabled state is recomputed at once.
		this.flagged=flagged;
		setEnabled(validateActivation());
	}
	
	private boolean tasksPanelVisible=false;
	private boolean validateActivation()
	{
		// All three must hold: the tasks view is visible, at least one task is flagged, and a
		// single master task is selected.
		return tasksPanelVisible && flagged.size()>0 && master!=null;
	}
}
