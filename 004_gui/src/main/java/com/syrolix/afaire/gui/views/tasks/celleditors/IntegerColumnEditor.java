package com.syrolix.afaire.gui.views.tasks.celleditors;

import com.syrolix.afaire.gui.main.MainFrame;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableCellEditor;

/**
 * 
 * @ClassName: IntegerColumnEditor
 * @Description: Spinner based editor for integer columns
 * @Filename: IntegerColumnEditor
 *
 */
public abstract class IntegerColumnEditor  extends DefaultSpinnerEditor implements TableCellEditor {
	
	// min value
	private final int min;
	
	// max value
	private final int max;
	
	// step value
	private final int step;
	
	// keep the initial value for the restore operation
	private int initialValue;
	
	/**
	 * message shown in the confirmation dialog
	 */
	private String message;
	
	public IntegerColumnEditor(int min, int max, int step) {
		this.min = min;
		this.max = max;
		this.step = step;
	}
	
	@Override
	public Object getCellEditorValue() {
		// An empty spinner counts as 0.
		Integer value = (Integer)spinner.getValue(); 
		if ( value==null) {
			value = 0;
		}
		// A value that triggers other changes needs confirmation; answering No restores the
		// clamped initial value.
		if ( triggersOtherChanges(value)) {
			if ( JOptionPane.showConfirmDialog(MainFrame.getInstance(), message, 
					"Please confirm", JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
				return value;
			} else {
				return initialValue;
			}
		}
		return value;
	}
	

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// The value must be a non-null Integer. It is clamped because SpinnerNumberModel rejects a
		// start outside the range, e.g. min 0, max 100 and 120 start at 100.
		initialValue = ((Integer)value).intValue();
		if ( initialValue<min) {
			initialValue = min;
		}
		if ( initialValue>max) {
			initialValue=max;
		}
		SpinnerNumberModel model = new SpinnerNumberModel(initialValue, min, max, step);
		spinner = new JSpinner(model);
		selectText(new Integer(initialValue));
		return spinner;
	}
	
	/**
	 * set the message 
	 * @param message
	 */
	protected void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * returns true, if the editor triggers other changes and
	 * the GUI has to display a dialog
	 * 
	 * @param newValue
	 * @return
	 */
	protected abstract boolean triggersOtherChanges(int newValue);
	
}
