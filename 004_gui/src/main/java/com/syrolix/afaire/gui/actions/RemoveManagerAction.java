package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.services.XtendedTask;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.afaire.gui.views.tasks.XecutiveTableModel;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.Action;

import org.jdesktop.swingx.JXTable;

/**
 * Applies to the selected task in the tasks views : removes the manager of
 * the selected task.
 * <p>
 * Is activated only when a task is selected in the tasks view
 * 
 */
@SuppressWarnings("serial")
public class RemoveManagerAction extends HumanResourceSelectionAction {

	// the table the action is attached to
	private JXTable parent;

	// enabled only when the tasks panel is visible
	private boolean tasksPanelVisible = false;

	public RemoveManagerAction(JXTable parent) {
		super(parent, "Unassign manager", IconFactory.getInstance().getIcon("phone_delete.png"));

		putValue(Action.SHORT_DESCRIPTION, "Unassign the manager from the selected task.");
		this.parent = parent;
		// Disabled until a task selection and the tasks view together satisfy validateActivation.
		setEnabled(false);
		installSelectionListener(Task.class);
		SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void selectionChanged(Object selection) {
				if (selection == null) {
					tasksPanelVisible = false;
				} else {
					TasksView tasksPanel = TasksView.getInstance();
					Set<View> set = (Set<View>) selection;
					tasksPanelVisible = set.contains(tasksPanel);
				}
				setEnabled(validateActivation());
			}
		});
	}

	@Override
	protected boolean validateActivation() {
		// Requires the tasks view to be shown in addition to the base condition.
		return super.validateActivation() && tasksPanelVisible;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// get the currently selected task
		final Task task = SelectionManager.getCurrentTaskSelection();
		ProjectTaskManagementServiceImpl ptms = ProjectTaskManagementServiceImpl.getInstance();

		// unassign the task manager
		ptms.setTaskManager(SelectionManager.getCurrentProjectSelection(), task, null);
		// The sub-project is looked up now and captured for the deferred table update.
		final SubProject sp = ptms.getSubProject(getProject(), task);

		// give the focus back to the table
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Runs after pending events, so focus returns to the table once this event has
				// been handled.
				parent.requestFocusInWindow();
			}
		});

		// update the xecutive table
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The project is read when this runs, not when the manager was removed; task and
				// sp are the values captured above.
				XtendedTask xTask = new XtendedTask(task, SelectionManager.getCurrentProjectSelection(), sp, null);
				XecutiveTableModel.getInstance().refresh(xTask, false);
			}
		});
	}
}
