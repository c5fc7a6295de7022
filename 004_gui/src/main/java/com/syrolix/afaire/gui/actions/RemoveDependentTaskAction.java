/*
 * Breaks dependencies between the currently selected task and the dependent tasks selected in the
 * given table, after a yes/no confirmation. It listens to that table's row selection to enable
 * itself. On confirmation it resolves the chosen rows to tasks, removes them through the project
 * service, refreshes the dependent list and reselects the task row that was selected before.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.tasks.DependentTasksTableModel;
import com.syrolix.afaire.gui.views.tasks.TasksView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXTable;

/**
 * Removes a task from a task dependency.
 * 
 */
@SuppressWarnings("serial")
public class RemoveDependentTaskAction extends AbstractAction implements
		ListSelectionListener {
	JXTable dependentTable;

	public RemoveDependentTaskAction(JXTable dependentTable) {
		super("Remove", IconFactory.getInstance().getIcon("cross.png"));
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(
				KeyEvent.VK_DELETE, 0));
		putValue(Action.SHORT_DESCRIPTION, "Break this dependency");
		this.dependentTable = dependentTable;
		dependentTable.getSelectionModel().addListSelectionListener(this);
		// Starts enabled only if rows are already selected when the action is built.
		setEnabled(dependentTable.getSelectedRows().length > 0);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		int ret = JOptionPane
				.showConfirmDialog(
						dependentTable,
						"Are you sure you want to remove the selected dependent tasks?",
						"Please confirm", JOptionPane.YES_NO_OPTION);
		if (ret != JOptionPane.YES_OPTION)
			return;
		Task task = SelectionManager.getCurrentTaskSelection();
		Project project = SelectionManager.getCurrentProjectSelection();
		// The tasks table row is captured first so it can be selected again after the dependent
		// model refresh.
		int row = TasksView.getInstance().getTable().getSelectedRow();
		int[] idxs = dependentTable.getSelectedRows();
		// Selected indices are view positions; converting each to a model index keeps the right
		// tasks when the table is sorted or filtered.
		for (int i = 0; i < idxs.length; i++)
			idxs[i] = dependentTable.convertRowIndexToModel(idxs[i]);
		Set<Task> dependentTasks = DependentTasksTableModel.getInstance()
				.getTasks(idxs);
		ProjectTaskManagementServiceImpl.getInstance().removeDependentTasks(
				project, dependentTasks, task);
		DependentTasksTableModel.getInstance().refresh();
		dependentTable.packAll();
		TasksView.getInstance().getTable().getSelectionModel()
				.setSelectionInterval(row, row);
	}

	@Override
	public void valueChanged(ListSelectionEvent event) {
		// Intermediate events of a drag selection are ignored, so only the final state decides the
		// enabled flag.
		if (event.getValueIsAdjusting())
			return;
		setEnabled(dependentTable.getModel().getRowCount() > 0
				&& dependentTable.getSelectedRows().length > 0);
	}
}
