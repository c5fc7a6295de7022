/*
 * Swing action that applies one chosen work-type profile to every selected task. An inner listener
 * stores the Task selection set, and an anonymous listener tracks whether the tasks view is
 * active. Both recompute enablement, which requires the tasks view to be visible and the selection
 * to be non-empty. When triggered, it lists the project's profiles in an ObjectSelector, applies
 * the chosen profile to each task through the task management service, and refreshes the tasks
 * table.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.uitools.autoui.ObjectSelector;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;

/**
 * Lets the user select a work type and applies it to the selected tasks
 * 
 *
 */
public class ApplyProfileToTaskAction extends AbstractAction {

	/**
	 * Set published by SelectionManager for Task.class; it stays null until the first task
	 * selection event.
	 */
	private Set<Task> selectedTasks;
	private boolean tasksPanelVisible = false;
	
	private class TaskSelectionListener implements SelectionChangeListener
	{
		@SuppressWarnings("unchecked")
		@Override
		public void selectionChanged(Object selection) {
			selectedTasks = (Set<Task>)selection;
			setEnabled(validateActivation());
		}
	}
	
	public ApplyProfileToTaskAction() {
		super("Apply work type", (IconFactory.getInstance().getIcon("lightbulb.png")));
		SelectionManager.getInstance().addListener(Task.class, new TaskSelectionListener());
		SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void selectionChanged(Object selection) {
				if (selection == null)
				{
					tasksPanelVisible = false;
				}
				else
				{
					TasksView panel = TasksView.getInstance();
					Set<View> activeViews = (Set<View>)selection;
					tasksPanelVisible = activeViews.contains(panel);
				}
				setEnabled(validateActivation());
			}
		});
		// Computed after registration; before any events arrive, tasksPanelVisible is false, so
		// the action starts disabled.
		setEnabled(validateActivation());
	}
	
	@Override
	public void actionPerformed(ActionEvent p0) {

		Project project = SelectionManager.getCurrentProjectSelection();
		List<Profile> profiles = ProjectTaskManagementServiceImpl.getInstance().getProfiles(project);
		ObjectSelector objectSelector = 
    		new ObjectSelector(MainFrame.getInstance(), "Work types",
    												"Select the work type to apply to the selected task", profiles);
		objectSelector.setVisible(true);
		if (objectSelector.wasCancelled())
			return;
		
		// The selector returns the chosen Profile from the project's list; cancellation has
		// already returned.
		Profile selectedProfile = (Profile)objectSelector.getSelectedOject();
		
		// Every selected task receives the same profile, one service call per task.
		for (Task task : selectedTasks)
		{
			ProjectTaskManagementServiceImpl.getInstance().applyProfile(project, task, selectedProfile);
		}
    	
    	// The table is refreshed once, with a null parent component, after all tasks are updated.
    	TasksView.refreshTable(null, false);
	}
	
	/**
	 * All three conditions must hold; a null or empty selection, or a hidden tasks view, disables
	 * the action.
	 */
	private boolean validateActivation()
	{
		return tasksPanelVisible && selectedTasks != null && selectedTasks.size() > 0;
	}

}
