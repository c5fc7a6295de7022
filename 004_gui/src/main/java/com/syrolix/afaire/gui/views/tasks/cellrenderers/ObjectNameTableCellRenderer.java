/*
 * Renders a name column that can hold projects, tasks or other values. A project shows its name, a
 * task shows its short description, and anything else, including null, is passed to the default
 * rendering unchanged. A static helper builds an HTML tool tip from a project's description.
 */
package com.syrolix.afaire.gui.views.tasks.cellrenderers;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ObjectNameTableCellRenderer extends DefaultTableCellRenderer {
	
	/**
	 * Shared by all instances and cleared before each use. The helper is synchronized on the class
	 * so that concurrent callers never interleave their writes into it.
	 */
	private static StringBuffer stringBuffer = new StringBuffer( 1024 );
	
	/**
	 * A null or empty description falls back to "No description available", so the tool tip always
	 * has a body. The project must be non-null, since its description is read directly.
	 */
	private static synchronized String getHTMLProjectToolTip( Project p ) {
		
		String description = p.getDescription();
		if ( description == null ) description = "No description available";
		if ( description.length() == 0) description = "No description available";
		stringBuffer.setLength( 0);
		stringBuffer.append( "<html>" );
		stringBuffer.append( "<p>" );
		stringBuffer.append( "<body><strong>Project Description</strong></p><p>" );    
		stringBuffer.append( description);
		stringBuffer.append( "</p></body></html>" );
		return stringBuffer.toString();
	}	

	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		if ( value == null ) {
			return super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
		}
		else if ( value instanceof Project ) {
			return super.getTableCellRendererComponent( table, ((Project) value ).getName() , isSelected, hasFocus, row, column );
		}
		else if ( value instanceof Task ) {
			return super.getTableCellRendererComponent( table, ((Task) value ).getShortDescription() , isSelected, hasFocus, row, column );
		} else {
			return super.getTableCellRendererComponent( table, value , isSelected, hasFocus, row, column );
		}

	}

}
