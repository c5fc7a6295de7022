/*
 * Draws field combo entries as column names from XecutiveTableModel, and the value -1 as "None".
 */
package com.syrolix.afaire.gui.views.tasks;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the combo selecting the sorting field
 */
class SortingChooserFieldChooserRenderer extends DefaultListCellRenderer
{
	
	@Override
	public Component getListCellRendererComponent(final JList list, final Object value, final int index,
			final boolean isSelected, final boolean cellHasFocus)
	{
		Integer intValue = (Integer)value;
		return super.getListCellRendererComponent(list, intValue == -1 ? "None" : XecutiveTableModel.getInstance().getColumnName( intValue), index,
				isSelected, cellHasFocus);
	}
}
