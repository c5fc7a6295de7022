package com.syrolix.afaire.gui.views.tasks;

import com.syrolix.afaire.gui.actions.AddDependentTaskAction;
import com.syrolix.afaire.gui.actions.RemoveDependentTaskAction;
import com.syrolix.afaire.gui.views.tasks.cellrenderers.TaskIdCellRenderer;
import com.syrolix.afaire.gui.views.tasks.cellrenderers.TaskProfileCellRenderer;
import com.syrolix.uitools.tables.VersatileTable;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;

/**
 * Tabelle zur Anzeige der Aufgaben, die abhaengig von einer anderen Aufgabe
 * sind.
 * 
 * 
 */
public class DependentTasksTable extends VersatileTable {
	/**
	 * Built once when the class loads; the constructor binds it to the DependentTasksTableModel
	 * singleton.
	 */
	private static DependentTasksTable INSTANCE = new DependentTasksTable();

	/**
	 * Aktion, um eine neue Abhaengigkeit hinzuzufuegen
	 */
	private AddDependentTaskAction addDependentTaskAction;

	/**
	 * Aktion, um eine Abhaengigkeit zu loeschen
	 */
	private RemoveDependentTaskAction removeDependentTaskAction;

	/**
	 * Hole die Instanz der Tabelle.
	 * 
	 * @return DependentTasksTable
	 */
	public static DependentTasksTable getInstance() {
		return INSTANCE;
	}

	/**
	 * Erzeuge eine Instanz der Tabelle.
	 */
	private DependentTasksTable() {
		// initialize with local tablemodel
		setModel(DependentTasksTableModel.getInstance());

		// apply the renderers
		TableColumnModel cm = getColumnModel();
		// Columns are looked up by the model's index constants, which match view positions only
		// while no column has been moved.
		cm.getColumn(DependentTasksTableModel.COLUMN_ID).setCellRenderer(
				new TaskIdCellRenderer());
		cm.getColumn(DependentTasksTableModel.COLUMN_PROFILE).setCellRenderer(
				new TaskProfileCellRenderer());
		cm.getColumn(DependentTasksTableModel.COLUMN_STARTDATE);
		packAll();

		// force selection of the first entry
		getModel().addTableModelListener(new TableModelListener() {

			// After every model change, row 0 is selected later on the event thread, once the
			// table has handled the same event. This runs whatever the new row count is.
			public void tableChanged(TableModelEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						DependentTasksTable.this.getSelectionModel()
								.setSelectionInterval(0, 0);

					}
				});

			}
		});
	}

	/**
	 * the action to remove a task from the dependencies
	 * 
	 * @return RemoveDependentTaskAction
	 */
	public RemoveDependentTaskAction getRemoveDependentTaskAction() {
		return removeDependentTaskAction;
	}

	/**
	 * the action to add a new task to the dependent tasks
	 * 
	 * @return AddDependentTaskAction
	 */
	public AddDependentTaskAction getAddDependentTaskAction() {
		return addDependentTaskAction;
	}

	/**
	 * Erzeuge alle noetigen Aktionen.
	 * 
	 * @return Action
	 */
	protected Action[] createActions() {
		// The two getters return null until this has run. Both actions receive this table.
		removeDependentTaskAction = new RemoveDependentTaskAction(this);
		addDependentTaskAction = new AddDependentTaskAction(this);
		Action[] actions = new Action[] { addDependentTaskAction,
				removeDependentTaskAction };
		return actions;
	}

}
