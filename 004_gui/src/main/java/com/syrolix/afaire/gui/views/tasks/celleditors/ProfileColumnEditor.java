/*
 * Lets a table cell pick one of the currently selected project's profiles, or none, from a combo
 * box whose first entry is the "Undefined" text. getTableCellEditorComponent builds a new
 * ProfileChooser on every edit, preselects the cell value and ends editing as soon as the user
 * selects an entry. getCellEditorValue turns the text entry back into null. Typing searches the
 * entries by profile name, and on macOS Enter also ends editing.
 */
package com.syrolix.afaire.gui.views.tasks.celleditors;

import com.jidesoft.swing.ComboBoxSearchable;
import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.uiservices.SelectionManager;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ProfileColumnEditor extends CustomizedTableCellEditor implements TableCellEditor {

	/**
	 * Replaced on every call to getTableCellEditorComponent, so getCellEditorValue reads the most
	 * recent editor and needs one to have been built first.
	 */
	private JComboBox comboBox;

	/**
	 * The entry for "no profile"; because it is a String and not a Profile, getCellEditorValue can
	 * tell it apart from real profiles.
	 */
	private static final String UNDEFINED = "Undefined";

	@Override
	public Object getCellEditorValue() {
		Object ret = comboBox.getSelectedItem();
		// The only String in the list is the placeholder, so choosing it yields null, which means
		// no profile.
		if(ret instanceof String) ret = null;
		return ret;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		comboBox = new ProfileChooser();
		comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
		// A null cell value selects the placeholder; a Profile is selected only if the list holds
		// an equal item.
		comboBox.setSelectedItem(value != null?value : UNDEFINED);
		// The listener is attached after the initial selection, so preselecting does not end the
		// edit at once; only a later choice by the user does.
		comboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.SELECTED) {
					stopCellEditing();
				}
			}
		});
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				comboBox.requestFocusInWindow();
			}
		});
		// The searchable attaches itself to the combo box and needs no reference; the conversion
		// has to handle both the String placeholder and Profile items.
		new ComboBoxSearchable(comboBox) {
			@Override
			protected String convertElementToString(Object object) {
				return object instanceof String?(String)object:((Profile) object).getName();
			}
		};

		return comboBox;
	}



	/**
	 * Lists the profiles that the service returns for the project selected when the chooser is
	 * built, after the placeholder.
	 */
	class ProfileChooser extends JComboBox {

		public ProfileChooser() {
			putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);

			ProjectTaskManagementServiceImpl pserv = ProjectTaskManagementServiceImpl.getInstance();
			Project project = SelectionManager.getCurrentProjectSelection();
			List<Profile> profileList = pserv.getProfiles(project);
			addItem(UNDEFINED);
			for(Profile p : profileList) {
				addItem(p);
			}
		}
		
		/**
		 * On macOS Enter ends editing instead of getting the default combo box handling; all other
		 * keys, and every key on other systems, go to the default handling.
		 */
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

	}


}
