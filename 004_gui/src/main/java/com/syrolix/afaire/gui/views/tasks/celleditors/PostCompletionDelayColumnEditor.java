/*
 * Edits the whole-number post-completion delay in a text field, formatting the stored number for
 * display and parsing the text back when editing ends.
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
 * @ClassName: PostCompletionDelayColumnEditor
 * @Description: Editor for the postCompletionDelay
 * @Filename: PostCompletionDelayColumnEditor
 *
 */
public class PostCompletionDelayColumnEditor extends DefaultCellEditor implements TableCellEditor {

	private static final NumberFormat NUMBER_INSTANCE = NumberFormat.getIntegerInstance();
	
	public PostCompletionDelayColumnEditor() {
		super(new JFormattedTextField(NUMBER_INSTANCE));
	}
	
	@Override
	public Object getCellEditorValue() {
		// the entered value
		String val = (String)super.getCellEditorValue();
		try {
			// Parsing is integer-only, so 12 gives 12 and 3.7 gives 3; text that cannot be parsed
			// as a number gives 0.0.
			Number number = NUMBER_INSTANCE.parse(val);
			return number.intValue();
		} catch (ParseException e) {
			return 0.0;
		}		
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		String str;
		// The integer format rounds any fraction for display.
		str = NUMBER_INSTANCE.format(value);
		// set a default value in there
		JFormattedTextField textField =(JFormattedTextField)super.getTableCellEditorComponent(table, str, isSelected, row, column);
		// Selected so that typing replaces the old delay.
		textField.selectAll();
		return textField;
	}
	
	
}
