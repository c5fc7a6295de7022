/*
 * Shows a human resource cell as its nick name, or an empty cell when the value is null. Any
 * non-null value must be a HumanResource, or the cast fails.
 */
package com.syrolix.afaire.gui.views.tasks.cellrenderers;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a human resource on an appropriate way
 * 
 *
 */
public class HumanResourceCellRenderer extends DefaultTableCellRenderer{

	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		return super.getTableCellRendererComponent( table, value == null ? null : ((HumanResource)value ).getNickName(), isSelected, hasFocus, row, column );
	}

}
