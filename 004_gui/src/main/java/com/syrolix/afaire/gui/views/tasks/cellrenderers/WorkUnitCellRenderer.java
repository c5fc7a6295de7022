/*
 * Shows a work unit right-aligned as a whole number followed by its unit. Calculated amounts get
 * the prefix "= " and stored amounts get "! ". Null values, a missing unit, or an amount of zero
 * or less give an empty cell.
 */
package com.syrolix.afaire.gui.views.tasks.cellrenderers;

import com.syrolix.afaire.datamodel.v1.objects.WorkUnit;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class WorkUnitCellRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		
		String text = null;
		if ( value != null ) {
			WorkUnit wu = (WorkUnit)value;
			if ( wu.getUnit() != null && wu.getAmount() > 0 ) {
				// The unit becomes a literal suffix in the DecimalFormat pattern, so an amount of
				// 8 with unit h formats as "8 h".
				String format = "0 " + wu.getUnit();
				DecimalFormat df = new DecimalFormat(format );
				text = df.format( Math.abs( wu.getAmount() ));
				
				// The calculated flag takes precedence, so the stored marker appears only when the
				// amount is not calculated.
				if ( wu.isCalculatedAmount() )
					text = "= " + text;
				else
					if ( wu.isStoredAmount() )
						text = "! " + text;			
			}
		}
		
		
		JLabel label = (JLabel)super.getTableCellRendererComponent( table, text, isSelected, hasFocus, row, column );
		label.setHorizontalAlignment( SwingConstants.RIGHT );
		return label;
	}

}
