/*
 * Renders the profile column of the cost report as the profile's name. When a row has no profile,
 * it shows "Undefined" only if column 0 of that model row holds the TASK line type, and leaves
 * other line types blank. The table must be a JXTable, because the cast on the view-to-model row
 * conversion fails otherwise.
 */
package com.syrolix.afaire.gui.views.tasks.cellrenderers;

import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.datamodel.v1.objects.reports.ReportLineType;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdesktop.swingx.JXTable;

/**
 * Renderer for the profile column on the cost report.
 * 
 *
 */
public class CostReportTaskProfileCellRenderer extends DefaultTableCellRenderer{
	

	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		Profile profile = (Profile)value;

           
		String text = null;
		// The view index differs from the model index once the table is sorted or filtered, so it
		// is converted before column 0 is read from the model.
		int modelRow = ((JXTable)table).convertRowIndexToModel(row);
		ReportLineType reportType = (ReportLineType)table.getModel().getValueAt(modelRow,0);

		// write task profiles

	    if ( value != null ) {
	    	text = profile.getName();
	    } else if ( reportType == ReportLineType.TASK ) {
	        text = "Undefined";
	   } 		

	    
		return super.getTableCellRendererComponent( table, text, isSelected, hasFocus, row, column );
	}


}
