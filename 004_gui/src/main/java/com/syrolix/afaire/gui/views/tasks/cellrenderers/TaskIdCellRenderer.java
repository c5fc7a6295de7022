/*
 * Shows Integer task ids zero-padded to at least five digits and without grouping separators. For
 * example, 42 appears as 00042 and 123456 stays 123456. A null value renders as an empty cell.
 */
package com.syrolix.afaire.gui.views.tasks.cellrenderers;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TaskIdCellRenderer extends DefaultTableCellRenderer {
	/**
	 * Created lazily on the first render and then reused by this renderer instance for every later
	 * cell.
	 */
	NumberFormat numberFormat;

	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		
		if ( numberFormat == null ) {
		   numberFormat = NumberFormat.getInstance();
		   numberFormat.setMinimumIntegerDigits( 5 );
		   numberFormat.setGroupingUsed(false);
		}
		
		String v = null;
		
		if ( value != null ) v = numberFormat.format( (Integer)value );
		
		
		return super.getTableCellRendererComponent( table, v, isSelected, hasFocus, row, column );
	}

}
