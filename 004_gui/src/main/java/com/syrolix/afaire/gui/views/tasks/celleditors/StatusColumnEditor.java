/*
 * Edits a TaskStatus cell with a combo box of all enum constants, built anew for each edit. The
 * cell value is selected before the item listener is attached, so only a later choice by the user
 * ends editing. That stop is posted to the event queue, so the combo box first finishes its own
 * selection handling. Typing searches the constants by enum name, and on macOS Enter also ends
 * editing.
 */
package com.syrolix.afaire.gui.views.tasks.celleditors;

import com.jidesoft.swing.ComboBoxSearchable;
import com.syrolix.afaire.datamodel.v1.objects.TaskStatus;
import com.syrolix.afaire.gui.main.Afaire;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class StatusColumnEditor extends CustomizedTableCellEditor implements TableCellEditor {

	private JComboBox comboBox;

	@Override
	public Object getCellEditorValue() {
		return comboBox.getSelectedItem();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Any value that is not a TaskStatus throws ClassCastException here; null clears the
		// selection.
		TaskStatus ts = (TaskStatus) value;
		comboBox = new JComboBox(TaskStatus.values()) {
			public void processKeyEvent(KeyEvent e) {
				if(Afaire.isMacOS()) {
					if(e.getKeyCode() == KeyEvent.VK_ENTER)	{
						stopCellEditing();
					} else {
						super.processKeyEvent(e);
					}
				} else {
					super.processKeyEvent(e);
				}
			}
		};
		comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
		// Focus is requested only after the table has installed the returned component, so
		// keystrokes reach the combo box.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				comboBox.requestFocusInWindow();
			}
		});


		comboBox.setSelectedItem(ts);
		comboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent e) {
				if(e.getStateChange() == ItemEvent.SELECTED) {
					// Deferred so that stopCellEditing runs after the selection event has
					// finished.
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							stopCellEditing();
						}
					});
				}
			}
		});

		// Matches typed text against the constant names, not against what the combo box displays.
		new ComboBoxSearchable(comboBox) {
			@Override
			protected String convertElementToString(Object object) {
				TaskStatus type = (TaskStatus) object;
				return type.name();
			}
		};


		return comboBox;
	}


}
