/*
 * Breaks dependencies between the task currently selected in the tasks view and the precedent
 * tasks selected in a precedent table. The action listens to the precedent table's selection so
 * that it is enabled only while rows are selected. On confirmation it maps the selected view rows
 * to model rows and collects the matching tasks from the shared precedent model. It asks the
 * service to remove them as precedents of the current task, refreshes and resizes the precedent
 * table, then selects the tasks table's earlier row again.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.tasks.PrecedentTasksTableModel;
import com.syrolix.afaire.gui.views.tasks.TasksView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXTable;

public class RemovePrecedentTasksAction extends AbstractAction implements
		ListSelectionListener {

	private JXTable precedentTable;
	
	public RemovePrecedentTasksAction(JXTable precedentTable) {
		super("Remove",IconFactory.getInstance().getIcon("cross.png"));
		this.putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		putValue(SHORT_DESCRIPTION, "Break this dependency");
		this.precedentTable = precedentTable;
		precedentTable.getSelectionModel().addListSelectionListener(this);
		// The initial state mirrors any selection the table already has.
		setEnabled(precedentTable.getSelectedRows().length>0);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		
		if (JOptionPane.showConfirmDialog(this.precedentTable, "Are you sure you want to remove the selected precedent tasks?", "Please confirm", JOptionPane.YES_NO_OPTION)
				!= JOptionPane.YES_OPTION) return;
		
		Task targetTask = SelectionManager.getCurrentTaskSelection();
		Project project = SelectionManager.getCurrentProjectSelection();
		// Remembered so that the same tasks table row can be selected again once the update is
		// done.
		int currentSelection = TasksView.getInstance().getTable().getSelectedRow();
		int[] rows = this.precedentTable.getSelectedRows();
		// Converted in place so that sorting cannot mismatch rows; for example, view rows {0, 2}
		// might become model rows {3, 1}.
		for (int i = 0; i < rows.length; i++) {
			rows[i] = this.precedentTable.convertRowIndexToModel(rows[i]);
		}
		Set<Task> precedents = PrecedentTasksTableModel.getInstance().getTasks(rows);
		ProjectTaskManagementServiceImpl.getInstance().removePrecedentTasks(project, precedents, targetTask);		
		PrecedentTasksTableModel.getInstance().refresh();
		this.precedentTable.packAll();
		TasksView.getInstance().getTable().getSelectionModel().setSelectionInterval(currentSelection, currentSelection);
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) return;
		// The model's row count is also checked, so a refreshed, empty model disables the action.
		setEnabled(precedentTable.getModel().getRowCount() > 0 && precedentTable.getSelectedRows().length >0);
	}
}
