/*
 * Shows a task's profile by name, and the text "Undefined" when the cell value is null. Non-null
 * values must be Profile instances.
 */
package com.syrolix.afaire.gui.views.tasks.cellrenderers;

import com.syrolix.afaire.datamodel.v1.objects.Profile;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TaskProfileCellRenderer extends DefaultTableCellRenderer{

	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		Profile profile = (Profile)value;
		return super.getTableCellRendererComponent( table, value != null ? profile.getName() : "Undefined", isSelected, hasFocus, row, column );
	}

}
