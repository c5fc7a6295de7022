/*
 * Edits a task's human resource cell with a combo box listing the current project's human
 * resources, shown and searched by nickname. Choosing an entry ends editing on the next
 * event-queue turn, and on macOS Enter ends it too; the table then takes the combo's selected item
 * as the new value.
 */
package com.syrolix.afaire.gui.views.tasks.celleditors;

import com.jidesoft.swing.ComboBoxSearchable;
import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.uiservices.SelectionManager;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class HumanResourceCellEditor extends CustomizedTableCellEditor implements TableCellEditor {

	
	/**
	 * the editor component that pops up
	 */
	private JComboBox comboBox;

	@Override
	public Object getCellEditorValue() {
		return comboBox.getSelectedItem();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		HumanResource currentSelection = (HumanResource) value;
		// fetch the project
		final Project project = SelectionManager.getCurrentProjectSelection();
		// fetch the list of available human resources
		comboBox = new JComboBox(ProjectTaskManagementServiceImpl.getInstance().findHumanResources(project).toArray()) {
			@Override
			public void processKeyEvent(KeyEvent e) {
				// on macOS, the enter key stops the editing
				if ( Afaire.isMacOS()) {
					if ( e.getKeyCode()==KeyEvent.VK_ENTER) {
						// Enter is handled here and never reaches the combo's own key handling.
						stopCellEditing();
					} else {
						super.processKeyEvent(e);
					}
				} else {
					super.processKeyEvent(e);
				}
			}
		};
		// add searchable
		new ComboBoxSearchable(comboBox) {
			protected String convertElementToString(Object object) {
				HumanResource hr = (HumanResource) object;
				return hr.getNickName();
			}
		};
		
		// set the list cell renderer to the human ressource nickName
		comboBox.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				// A null entry is passed on as null, so the cast is skipped and an empty row is
				// drawn.
				Component list2 = super.getListCellRendererComponent(list, value==null ? null : ((HumanResource)value).getNickName(), index, isSelected,
						cellHasFocus);
				return list2;
			}
		});
	
		comboBox.putClientProperty("JComboBox.isTableCellEditor", true);
		// if you want the combobox to appear immediately with focus, then
		// you must call requestFocusInWindow() after the combobox is dispayed
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				comboBox.requestFocusInWindow();
			}
		});
		// Set before the item listener is added, so the initial selection does not end the edit at
		// once.
		comboBox.setSelectedItem(currentSelection);
		comboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if ( e.getStateChange()==ItemEvent.SELECTED) {
					// Deferred so the combo finishes handling the selection before the editor
					// stops and the table reads the value.
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							stopCellEditing();
						}
					});
				}
			}
		});
		return comboBox;
	}

}
