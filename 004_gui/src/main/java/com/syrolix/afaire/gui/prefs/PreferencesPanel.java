/*
 * Tabbed container that holds the general settings panel and the task table column panel.
 * applyPreferences and getPreferences pass the work to both panels: the general panel builds the
 * Preferences object and this class adds the column descriptor to it.
 */
package com.syrolix.afaire.gui.prefs;

import com.syrolix.afaire.gui.main.Afaire;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class PreferencesPanel extends JPanel {

	GeneralPreferencesPanel generalPreferencesPanel = new GeneralPreferencesPanel();
	UsageProfilePanel usageProfilePanel = new UsageProfilePanel();

	public PreferencesPanel() {
		JTabbedPane tabs = Afaire.makeTabbedPane();
		tabs.add("General", generalPreferencesPanel);
		tabs.add("Task Table Columns", usageProfilePanel);
		setLayout(new GridLayout(1, 1));
		add(tabs);
	}

	public void applyPreferences(Preferences preferences) {
		generalPreferencesPanel.applyPreferences(preferences);
		TasksTableColumnsDescriptor descriptor = preferences.getColumnsDescriptor();
		if (descriptor==null) {
			descriptor = new TasksTableColumnsDescriptor();
		}
		usageProfilePanel.setDescriptor(descriptor);
	}
	
	public Preferences getPreferences() {
		Preferences preferences = generalPreferencesPanel.getPreferences();
		// Replaces the default descriptor that the general panel's new Preferences would otherwise
		// carry.
		preferences.setColumnsDescriptor(usageProfilePanel.getDescriptor());
		return preferences;
	}
}
