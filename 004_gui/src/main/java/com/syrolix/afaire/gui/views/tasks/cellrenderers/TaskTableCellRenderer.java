/*
 * Renders a task cell as the task's short description. When the rendered component is a
 * JComponent, it attaches an HTML tool tip built from the task's full description. The tool tip
 * comes from a synchronized static method that reuses one buffer shared by all instances.
 */
package com.syrolix.afaire.gui.views.tasks.cellrenderers;

import com.syrolix.afaire.datamodel.v1.objects.Task;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * CellRenderer for the task table.
 * 
 * Provides a tool tip with the task description.
 * 
 *
 */
public class TaskTableCellRenderer extends DefaultTableCellRenderer {
	
	
	/**
	 * Cleared at the start of each tool tip build. Holding the class lock in getHTMLToolTip keeps
	 * concurrent callers from mixing their contents.
	 */
	private static StringBuffer stringBuffer = new StringBuffer( 1024 );
	
	/**
	 * A null or empty description falls back to "No description available", so the tool tip always
	 * contains a body paragraph.
	 */
	private static synchronized String getHTMLToolTip( Task t ) {
		
		String description = t.getDescription();
		if ( description == null ) description = "No description available";
		if ( description.length() == 0) description = "No description available";
		stringBuffer.setLength( 0);
		stringBuffer.append( "<html>" );
		stringBuffer.append( "<p>" );
		stringBuffer.append( "<body><strong>Task Description</strong></p><p>" );    
		stringBuffer.append( description);
		stringBuffer.append( "</p></body></html>" );
		return stringBuffer.toString();
	}

	@Override
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
		// The value must be a non-null Task, because its short description and description are
		// read from it directly.
		Task t = (Task)value;
		
		Component c = super.getTableCellRendererComponent( table, t.getShortDescription(), isSelected, hasFocus, row, column );
		
		if ( c instanceof JComponent ) {
			if ( t.getDescription() == null ) {
				String text = "No description available";
			}
			((JComponent)c).setToolTipText( getHTMLToolTip( t ));
		}
		
		return c;
	}
	

}
