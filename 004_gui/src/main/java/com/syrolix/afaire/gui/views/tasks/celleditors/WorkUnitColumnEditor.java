/*
 * Edits the amount of a WorkUnit as locale-formatted text and keeps its unit. The unit is
 * remembered when editing starts and goes into the new WorkUnit built from the parsed number. A
 * null cell value starts at 0 with a null unit.
 */
package com.syrolix.afaire.gui.views.tasks.celleditors;

import com.syrolix.afaire.datamodel.v1.objects.WorkUnit;

import java.awt.Component;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class WorkUnitColumnEditor extends DefaultCellEditor implements TableCellEditor {

	private String workingUnit; // set when entering cell edition
	
	public WorkUnitColumnEditor() {
		super(new JFormattedTextField());
	}

	@Override
	public Object getCellEditorValue() {
		String s = (String) super.getCellEditorValue();
		try {
			// The parse reads only a leading number, so with US settings "2.5 days" gives 2.5.
			double d = NumberFormat.getNumberInstance().parse(s).doubleValue();
			return new WorkUnit(d,workingUnit,false, true);
		} catch (ParseException e) {
			// unparsable input falls back to 0
		}
		// Text with no leading number gives an amount of 0 in the remembered unit.
		return new WorkUnit(0d, workingUnit,false,true);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		WorkUnit wu = (WorkUnit) value;
		workingUnit = wu != null ? wu.getUnit() : null;
		
		// Example: a null value shows "0", and an amount of 1234.5 shows "1,234.5" with US
		// settings.
		JTextField tf = (JTextField) super.getTableCellEditorComponent(table, NumberFormat.getNumberInstance().format(wu != null?wu.getAmount() : 0d), isSelected, row, column);
		tf.selectAll();
		return tf;
	}

}
