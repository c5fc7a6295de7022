/*
 * Edits a fraction as percent text in a text field and turns the text back into a fraction when
 * editing ends.
 */
package com.syrolix.afaire.gui.views.tasks.celleditors;

import java.awt.Component;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * 
 * @ClassName: PercentCellEditor
 * @Description: A percent cell editor
 * @Filename: PercentCellEditor
 *
 */
public class PercentCellEditor extends DefaultCellEditor implements TableCellEditor {

	public PercentCellEditor() {
		super(new JFormattedTextField());
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.DefaultCellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue() {
		// the percent value
		String val = (String)super.getCellEditorValue();
		try {
			// strip the percent sign
			if ( val.endsWith("%")) {
				val = val.substring(0, val.indexOf("%"));
			}
			// Integer-only parse. For example, 0.25 is shown as 25%, the sign is cut to leave 25,
			// and 25 is returned as 0.25. Text that does not start with a number yields 0.0.
			Number number = NUMBER_INSTANCE.parse(val);
			return number.doubleValue() / 100;
		} catch (ParseException e) {
			e.printStackTrace();
			return new Double(0);
		}
	}
	
	private static final NumberFormat NUMBER_INSTANCE = NumberFormat.getIntegerInstance();
	private static final NumberFormat PERCENT_INSTANCE = NumberFormat.getPercentInstance();
	

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		
		String str;
		// The stored fraction becomes percent text, which the text field then holds.
		str = PERCENT_INSTANCE.format(value);
		// set a default value in there
		JFormattedTextField textField =(JFormattedTextField)super.getTableCellEditorComponent(table, str, isSelected, row, column);
		// Selected so that typing replaces the old figure.
		textField.selectAll();
		return textField;
	}
	

}
