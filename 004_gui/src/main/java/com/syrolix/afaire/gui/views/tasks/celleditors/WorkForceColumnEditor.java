/*
 * Edits a whole-number work force through a formatted text field. The cell value is shown with the
 * shared integer format and fully selected. When read back, the text is parsed with the same
 * format and returned as an int.
 */
package com.syrolix.afaire.gui.views.tasks.celleditors;

import java.awt.Component;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class WorkForceColumnEditor extends DefaultCellEditor implements TableCellEditor {

	/**
	 * Integer-only parsing stops at the decimal separator, so with US settings "3.7" gives 3 and
	 * "1,234" gives 1234.
	 */
	private static final NumberFormat NUMBER_INSTANCE = NumberFormat.getIntegerInstance();
	
	public WorkForceColumnEditor() {
		super(new JFormattedTextField(NUMBER_INSTANCE));
	}

	@Override
	public Object getCellEditorValue() {
		// DefaultCellEditor returns the text field's contents as a String.
		String s = (String) super.getCellEditorValue();
		try {
			Number number = NUMBER_INSTANCE.parse(s);
			return number.intValue();
		} catch (ParseException e) {
			// unparsable input falls back to 0
		}
		return 0d;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The value is formatted before it is handed on, so the field starts with text such as
		// "1,234".
		JFormattedTextField jftf = (JFormattedTextField) super.getTableCellEditorComponent(table, NUMBER_INSTANCE.format(value), isSelected, row, column);
		jftf.selectAll();
		return jftf;
	}



}
