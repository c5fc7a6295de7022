package com.syrolix.afaire.gui.views.tasks.celleditors;

import javax.swing.table.TableCellEditor;

/**
 * 
 * @ClassName: DefaultIntegerColumnEditor
 * @Description: Integer column editor that never triggers other changes
 * @Filename: DefaultIntegerColumnEditor
 */
public class DefaultIntegerColumnEditor extends IntegerColumnEditor implements TableCellEditor {

	/**
	 * 
	 * @param min
	 * @param max
	 * @param step
	 */
	public DefaultIntegerColumnEditor(int min, int max, int step) {
		super(min, max, step);
	}

	@Override
	protected boolean triggersOtherChanges(int value) {
		return false;
	}

}
