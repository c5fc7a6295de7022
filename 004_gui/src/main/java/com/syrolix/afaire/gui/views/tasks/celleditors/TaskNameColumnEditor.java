/*
 * Edits a Task's short description in place through a text field and hands the same Task back to
 * the table. DefaultCellEditor fills the field from the value's toString, and on systems other
 * than macOS all of the text starts selected.
 */
package com.syrolix.afaire.gui.views.tasks.celleditors;

import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.gui.main.Afaire;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class TaskNameColumnEditor extends DefaultCellEditor implements TableCellEditor {

	/**
	 * Task captured when editing starts; getCellEditorValue changes it directly and does not copy
	 * it.
	 */
	private Object value;
	
	
	public TaskNameColumnEditor() {
		super(new JTextField());
	}


	@Override
	public Object getCellEditorValue() {
		if(value instanceof Task) {
			Task task = (Task)value;
			task.setShortDescription((String) super.getCellEditorValue());
			return value;
		}
			
		// A null value or any value that is not a Task ends here.
		throw new IllegalStateException();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		this.value = value;
		JTextField tf = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
		// select all text, except on Mac
		if(!Afaire.isMacOS())
			tf.selectAll();
		return tf;
	}

}
