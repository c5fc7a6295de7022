package com.syrolix.afaire.gui.components.autouieditors;

import java.awt.Component;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits an amount of money shown by CurrencyCellRenderer: the text is a plain number, and the
 * value is a Double.
 */
public class CurrencyTableCellEditor extends DefaultCellEditor implements TableCellEditor {

	private static final NumberFormat NUMBER_INSTANCE = NumberFormat.getNumberInstance();

	public CurrencyTableCellEditor() {
		super(new JFormattedTextField());
	}

	@Override
	public Object getCellEditorValue() {
		String val = (String) super.getCellEditorValue();
		try {
			return NUMBER_INSTANCE.parse(val.trim()).doubleValue();
		} catch (ParseException e) {
			// Unparseable text becomes 0, as in PercentCellEditor.
			return new Double(0);
		}
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		String str = value == null ? "" : NUMBER_INSTANCE.format(value);
		JFormattedTextField textField = (JFormattedTextField) super.getTableCellEditorComponent(table, str, isSelected, row, column);
		textField.selectAll();
		return textField;
	}
}
