package com.syrolix.afaire.gui.components.autouieditors;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * A specific cell editor for editing a string, selecting the whole text when editing starts
 * 
 */
public class StringTableCellEditor extends DefaultCellEditor implements TableCellEditor {

	public StringTableCellEditor() {
		super(new JTextField());
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		JTextField comp = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row,
				column);

		// Selecting the whole value when editing starts means the first keystroke replaces the old
		// text instead of being appended to it.
		comp.selectAll();
		return comp;
	}

}
