/*
 * Renders a status cell with the default text for its value but centred horizontally. The
 * alignment is set on the returned label during every call.
 */
package com.syrolix.afaire.gui.views.tasks.cellrenderers;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class TaskStatusCellRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		
		JLabel label = (JLabel)super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
		label.setHorizontalAlignment( SwingConstants.CENTER );
		return label;
	}

}
