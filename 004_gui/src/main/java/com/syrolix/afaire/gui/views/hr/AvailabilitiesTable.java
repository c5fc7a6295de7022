/*
 * Single-selection table listing the availability periods held by AvailabilitiesTableModel. Its
 * constructor gives the first two columns date renderers and editors and the third column percent
 * ones. It then publishes each settled selection to SelectionManager as a set of
 * ResourceAvailability. createActions builds the add and delete actions that the two getters hand
 * out. The only instance is created when the class loads, and creating it also creates the shared
 * model.
 */
package com.syrolix.afaire.gui.views.hr;

import com.syrolix.afaire.datamodel.v1.objects.ResourceAvailability;
import com.syrolix.afaire.gui.actions.AddAvailabilityAction;
import com.syrolix.afaire.gui.actions.DeleteAvailabilityAction;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.DateCellRenderer;
import com.syrolix.afaire.gui.views.tasks.celleditors.DateCellEditor;
import com.syrolix.afaire.gui.views.tasks.celleditors.PercentCellEditor;
import com.syrolix.afaire.gui.views.tasks.cellrenderers.PercentCellRenderer;
import com.syrolix.uitools.tables.VersatileTable;

import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class AvailabilitiesTable extends VersatileTable {

	private static AvailabilitiesTable INSTANCE = new AvailabilitiesTable();

	public static AvailabilitiesTable getInstance() {
		return INSTANCE;
	}

	private AvailabilitiesTable() {
		super(AvailabilitiesTableModel.getInstance());

		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		TableColumnModel cm = getColumnModel();
		int nbCol = cm.getColumnCount();

		// adjust column renderer/editor
		for (int icol = 0; icol < nbCol; icol++) {
			TableColumn column = cm.getColumn(icol);
			DefaultTableCellRenderer cellRenderer = null;
			TableCellEditor cellEditor = null;
			// Columns past index 2 keep the table's default renderer and editor.
			switch (icol) {
			case 0:
			case 1:
				cellRenderer = new DateCellRenderer();
				cellEditor = new DateCellEditor();
				break;
			case 2:
				cellEditor = new PercentCellEditor();
				cellRenderer = new PercentCellRenderer();
				break;

			}

			if (cellRenderer != null) {
				column.setCellRenderer(cellRenderer);
			}
			if (cellEditor != null) {
				column.setCellEditor(cellEditor);
			}

		}

		// handles selections
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				// Intermediate events fired while the user drags the selection are skipped, so
				// only the final row is published.
				if (e.getValueIsAdjusting())
					return;
				int rowInView = getSelectedRow();
				// With no row selected an empty set is still published, which clears the
				// availability selection for listeners.
				Set<Object> userObj = new HashSet<Object>();
				if (rowInView != -1) {
					// The view index is mapped to the model index because sorting or filtering can
					// reorder the rows on screen.
					int row = convertRowIndexToModel(rowInView);
					Object obj = AvailabilitiesTableModel.getInstance().getObjectAt(row);
					userObj.add((ResourceAvailability) obj);
				}
				SelectionManager.getInstance().publishSelection(ResourceAvailability.class, userObj);
			}
		});
	}

	/**
	 * Set only by createActions, so both getters return null until it has run.
	 */
	private AbstractAction addAvailabilityAcAction;
	private AbstractAction deleteAvailabilityAcAction;

	/**
	 * Creates the actions available on this table.
	 * 
	 * @return the actions of this table.
	 */
	protected Action[] createActions() {
		addAvailabilityAcAction = new AddAvailabilityAction();
		deleteAvailabilityAcAction = new DeleteAvailabilityAction();
		return new Action[] { addAvailabilityAcAction, deleteAvailabilityAcAction };
	}

	/**
	 * @return the addAvailabilityAcAction
	 */
	public AbstractAction getAddAvailabilityAction() {
		return addAvailabilityAcAction;
	}

	/**
	 * @return the deleteAvailabilityAcAction
	 */
	public AbstractAction getDeleteAvailabilityAcAction() {
		return deleteAvailabilityAcAction;
	}

}
