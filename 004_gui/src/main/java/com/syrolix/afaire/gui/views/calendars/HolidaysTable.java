/*
 * Holds the holidays of the current project in an editable single-selection table backed by the
 * shared CalendarTableModel. Its constructor creates that model singleton, so only one table can
 * be built; a second constructor call throws IllegalStateException. It also owns the define and
 * remove holiday actions that the holidays view places in its toolbar.
 */
package com.syrolix.afaire.gui.views.calendars;

import com.syrolix.afaire.datamodel.v1.objects.FreeDayTypes;
import com.syrolix.afaire.gui.actions.DefineHolidayAction;
import com.syrolix.afaire.gui.actions.RemoveHolidayAction;
import com.syrolix.afaire.gui.views.DateCellRenderer;
import com.syrolix.afaire.gui.views.tasks.celleditors.DateCellEditor;
import com.syrolix.uitools.ActionsManager;
import com.syrolix.uitools.tables.VersatileTable;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The tabel showing the holidays for the a calendar
 * 
 *
 */
@SuppressWarnings("serial")
public class HolidaysTable extends VersatileTable {

	private DefineHolidayAction defineHolidayAction;
	private RemoveHolidayAction removeHolidayAction;

	/**
	 * constructor
	 */
	public HolidaysTable() {
		// Passing this lets the model select the first row after a project change.
		setModel(CalendarTableModel.getInstance(this));
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		TableColumnModel tcm = getColumnModel();
		TableColumn column;
		for (int columnIndex = 0, len = tcm.getColumnCount(); columnIndex < len; columnIndex++) {
			column = tcm.getColumn(columnIndex);
			TableCellEditor columnCellEditor = null;
			TableCellRenderer columnCellRenderer = null;

			// Columns follow the model's column constants; the name column keeps the default
			// renderer and editor.
			switch (columnIndex) {

			case CalendarTableModel.COLUMN_DATE:
				// date renderer
				columnCellRenderer = new DateCellRenderer();
				columnCellEditor = new DateCellEditor();
				break;
			case CalendarTableModel.COLUMN_TYPE:
				// The type column is edited through a combo box listing every FreeDayTypes value.
				JComboBox cb = new JComboBox(FreeDayTypes.values());
				cb.putClientProperty("ComboBox.isTableCellEditor", true);
				columnCellEditor = new DefaultCellEditor(cb);
				break;
			}

			if (columnCellRenderer != null) {
				column.setCellRenderer(columnCellRenderer);
			}
			if (columnCellEditor != null)
				column.setCellEditor(columnCellEditor);
		}

		putClientProperty("JTable.autoStartsEdit", true);
		setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
	}

	/**
	 * Builds both actions, registers them with the ActionsManager for this table and returns them;
	 * the getters below return null until this has run.
	 */
	protected Action[] createActions() {
		this.defineHolidayAction = new DefineHolidayAction(this);
		this.removeHolidayAction = new RemoveHolidayAction(this);
		// add the actions to the actions manager
		ActionsManager.getInstance().registerActions(
				this,
				new Action[] { defineHolidayAction, removeHolidayAction });
		return new Action[] { defineHolidayAction, removeHolidayAction };
	}

	public DefineHolidayAction getDefineHolidayAction() {
		return defineHolidayAction;
	}

	public RemoveHolidayAction getRemoveHolidayAction() {
		return removeHolidayAction;
	}
}
