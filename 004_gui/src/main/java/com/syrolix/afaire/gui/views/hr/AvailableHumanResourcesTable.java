/*
 * Table of the human resources that could still join the selected task, backed by
 * AvailableHumanResourcesTableModel and created on the first getInstance call. Each selection
 * change publishes the selected row's HumanResourceSummary under HumanResourceSummary.class, or
 * null when nothing is selected. Unlike the availability table, it publishes the bare object
 * rather than a set, and it also publishes during adjusting events.
 */
package com.syrolix.afaire.gui.views.hr;

import com.syrolix.afaire.gui.actions.AddWorkerToTaskAction;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.tables.VersatileTable;

import javax.swing.Action;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AvailableHumanResourcesTable extends VersatileTable {

	private static AvailableHumanResourcesTable INSTANCE;

	public static AvailableHumanResourcesTable getInstance() {
		if (INSTANCE == null)
			INSTANCE = new AvailableHumanResourcesTable();
		return INSTANCE;
	}

	private AvailableHumanResourcesTable() {
		super(AvailableHumanResourcesTableModel.getInstance());

		// handles selections
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				int rowInView = getSelectedRow();
				int row = rowInView == -1 ? -1 : convertRowIndexToModel(rowInView);
				HumanResourceSummary hr = row == -1 ? null : (HumanResourceSummary) AvailableHumanResourcesTableModel
						.getInstance().getObjectAt(row);
				SelectionManager.getInstance().publishSelection(HumanResourceSummary.class, hr);
			}
		});
	}

	private AddWorkerToTaskAction addWorkerToTaskAction;

	/**
	 * Creates the actions available on this table.
	 * 
	 * @return the actions of this table.
	 */
	protected Action[] createActions() {
		addWorkerToTaskAction = new AddWorkerToTaskAction(this);
		return new Action[] { addWorkerToTaskAction };
	}

	/**
	 * Returns null until createActions has run, because the field is set only there.
	 */
	public AddWorkerToTaskAction getAddHumanResourceUsageAction() {
		return addWorkerToTaskAction;
	}

}
