/*
 * Puts the precedent-tasks panel and the dependent-tasks panel in a horizontally split
 * JideSplitPane and keeps both pointed at the same task. It is registered with the selection
 * manager for Task selections. Each new selection set is reduced to its first task, or to null
 * when it is null or empty, and applyTask hands that value to both panels.
 */
package com.syrolix.afaire.gui.views.tasks;

import com.jidesoft.swing.JideSplitPane;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;

import java.awt.GridLayout;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JTable;

public class TaskDependenciesPanel extends View implements SelectionChangeListener {
	// singleton implementaion
	//***************************
	private static TaskDependenciesPanel INSTANCE = new TaskDependenciesPanel();
	public static TaskDependenciesPanel getInstance() {
		return INSTANCE;
	}
	private TaskDependenciesPanel() {
		super();
		setLayout(new GridLayout(1, 1));
		precedentTasksPanel = PrecedentTasksPanel.getInstance();
		dependentTasksPanel = DependentTasksPanel.getInstance();
		JideSplitPane split = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
		split.add(precedentTasksPanel);
		split.add(dependentTasksPanel);
		add(split);
		
		// Registration comes last, after both child panels are assigned, because selectionChanged
		// reaches them through applyTask.
		SelectionManager.getInstance().addListener(Task.class, this);
	}
	//***************************
	// external functions
	//***************************
	public String getName() {
		return "Task dependencies";
	}
	
	public Icon getIcon() {
		return IconFactory.getInstance().getIcon("arrow_switch.png");
	}

	public JTable getTableToPrint() {
		return null;
	}
	//***************************
	// attributes
	//***************************
	private PrecedentTasksPanel precedentTasksPanel;
	private DependentTasksPanel dependentTasksPanel;
	private MaterialsUsagePanel materialsUsagePanel;
	
	@Override
	public void selectionChanged(Object selection) {
		Set<Task> tasksSelected = (Set<Task>) selection;
		Task selectedTask = null;
		if (tasksSelected != null && !tasksSelected.isEmpty()) {
			// Which task counts as first depends on the set's iteration order, and when several
			// tasks are selected only that one is shown.
			selectedTask = (Task)tasksSelected.toArray()[0];
			applyTask(selectedTask);
		}else {
			applyTask(null);
		}
	}
	
	private void applyTask(Task selectedTask) {
		dependentTasksPanel.setTask(selectedTask);
		precedentTasksPanel.setTask(selectedTask);
	}

}
