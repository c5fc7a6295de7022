/*
 * Edits a Task cell's short description through a new text field for each edit and returns the
 * plain text, not the Task. All of the text starts selected, so typing replaces it.
 */
package com.syrolix.afaire.gui.views.tasks.celleditors;

import com.syrolix.afaire.datamodel.v1.objects.Task;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class TaskShortDescriptionColumnEditor extends CustomizedTableCellEditor implements TableCellEditor {

	JTextField textField;
	
	@Override
	public Object getCellEditorValue() {
		return this.textField.getText();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// A value that is not a Task throws ClassCastException here, and null fails on the next
		// line.
		Task task = (Task)value;
		textField = new JTextField(task.getShortDescription());
		textField.selectAll();
		return textField;
	}

}
