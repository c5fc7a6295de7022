/*
 * Clears the work type (profile) from every selected task. An inner TaskSelectionListener stores
 * the selected task set, and a view listener tracks whether the tasks view is visible. Both
 * recompute validateActivation, which enables the action when the view is visible, at least one
 * task is selected and at least one of those tasks has a profile. actionPerformed calls the
 * service once per task and then refreshes the tasks table.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.tasks.TasksView;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
public class RemoveProfileFromTaskAction extends AbstractAction {
	
	private Set<Task> selectedTasks;
	private boolean tasksPanelVisible = false;

	public RemoveProfileFromTaskAction() {
		super("Clear work type",IconFactory.getInstance().getIcon("lightbulb_off.png"));
		SelectionManager.getInstance().addListener(Task.class, new TaskSelectionListener());
		SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener() {
			@Override
			public void selectionChanged(Object arg) {
				if (arg == null)
					tasksPanelVisible = false;
				else{
					TasksView tv = TasksView.getInstance();
					Set<Object> views = (Set<Object>) arg;
					tasksPanelVisible = views.contains(tv);
				}
				RemoveProfileFromTaskAction.this.setEnabled(validateActivation());
			}
		});
		// Runs after both listeners are registered, and with no task selection yet received
		// selectedTasks is null, so the action starts disabled.
		setEnabled(validateActivation());
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		Project project = SelectionManager.getCurrentProjectSelection();
		// Every selected task is passed, including those without a profile, since enabling only
		// required one of them to have one.
		for (Task task : this.selectedTasks){
			ProjectTaskManagementServiceImpl.getInstance().dropProfile(project, task);
		}
		TasksView.refreshTable(null, false);
	}

	private boolean validateActivation(){
		// Accumulated with OR over the tasks; for example, three tasks whose profiles are null, P
		// and null give true.
		boolean oneProfileAtLeast = false;
		if (this.selectedTasks != null){
			for (Task task : this.selectedTasks){
				oneProfileAtLeast |= (task.getPlaningData().getProfile() != null); 
			}			
		}
		return this.tasksPanelVisible && this.selectedTasks != null && this.selectedTasks.size() > 0 && oneProfileAtLeast;
	}
	
	private class TaskSelectionListener implements SelectionChangeListener{
		@Override
		public void selectionChanged(Object arg) {
			RemoveProfileFromTaskAction.this.selectedTasks = (Set<Task>)arg;
			RemoveProfileFromTaskAction.this.setEnabled(validateActivation());		}
	}
}
