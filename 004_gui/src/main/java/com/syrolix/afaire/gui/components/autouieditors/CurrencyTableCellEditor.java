package com.syrolix.afaire.gui.components.autouieditors;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.gui.uiservices.SelectionManager;

import java.awt.Component;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits an amount of money shown by CurrencyCellRenderer: the text is a plain number, or the
 * amount in the project's currency as the cell shows it ("$30.00"), and the value is a Double.
 */
public class CurrencyTableCellEditor extends DefaultCellEditor implements TableCellEditor {

	private static final NumberFormat NUMBER_INSTANCE = NumberFormat.getNumberInstance();

	public CurrencyTableCellEditor() {
		super(new JFormattedTextField());
	}

	@Override
	public Object getCellEditorValue() {
		String val = ((String) super.getCellEditorValue()).trim();
		NumberFormat shown = NumberFormat.getCurrencyInstance();
		Project project = SelectionManager.getCurrentProjectSelection();
		if (project != null) {
			shown.setCurrency(project.getCurrency());
		}
		Number amount = shown.parse(val, new ParsePosition(0));
		try {
			return (amount != null ? amount : NUMBER_INSTANCE.parse(val)).doubleValue();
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
