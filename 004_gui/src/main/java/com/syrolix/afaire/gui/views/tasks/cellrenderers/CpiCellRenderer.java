/*
 * Shows a Double cell value right-aligned with exactly two fraction digits in the default locale's
 * number format, and shows an empty cell for null.
 */
package com.syrolix.afaire.gui.views.tasks.cellrenderers;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class CpiCellRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		
		
		String text = null;
		
		if( value != null ) {
			// format the value
			NumberFormat nf = NumberFormat.getInstance();
			// Minimum and maximum are both 2, so 1.5 becomes 1.50 and 0.987 becomes 0.99 in a
			// locale with a dot separator.
			nf.setMaximumFractionDigits( 2 );
			nf.setMinimumFractionDigits( 2 );
			// Any non-null value must be a Double, or the cast throws.
			text = nf.format( (Double)value);
		}
		
		
		JLabel label = (JLabel)super.getTableCellRendererComponent( table, text, isSelected, hasFocus, row, column );
		label.setHorizontalAlignment( SwingConstants.RIGHT );
		return label;
	}

}
