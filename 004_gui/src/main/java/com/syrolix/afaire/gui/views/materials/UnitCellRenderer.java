/*
 * Renders a `Unit` cell as its label, and renders an empty cell as an empty string. The default
 * renderer's look and selection colours are kept.
 */
package com.syrolix.afaire.gui.views.materials;

import com.syrolix.afaire.datamodel.v1.objects.Unit;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class UnitCellRenderer extends DefaultTableCellRenderer {
	/**
	 * @{inheritDoc
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// The cell value must be a `Unit` or null. Any other type fails this cast.
		Unit unit = (Unit) value;
		return (JComponent) super.getTableCellRendererComponent(table, unit==null?"":unit.getLabel(), isSelected, hasFocus, row, column);
	}
}
