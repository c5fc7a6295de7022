/*
 * Shows numeric cell values as right-aligned percentages in the default locale's format, so 0.25
 * appears as 25%. Non-numeric values, including null, become an empty string.
 */
package com.syrolix.afaire.gui.views.tasks.cellrenderers;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class PercentCellRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		
		JLabel label = (JLabel)super.getTableCellRendererComponent( table, value instanceof Number ? NumberFormat.getPercentInstance().format(value ) : "", 
				                 isSelected, hasFocus, row, column );
		
		label.setHorizontalAlignment( SwingConstants.RIGHT );
		return label;
	}

}
