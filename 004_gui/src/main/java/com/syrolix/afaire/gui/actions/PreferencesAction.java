/*
 * Opens the preferences dialog on the current preferences and, unless the user cancels, saves the
 * edited preferences and reapplies their column layout to the tasks table; a failed save is
 * reported in an error dialog.
 */
package com.syrolix.afaire.gui.actions;

import com.jidesoft.swing.JideSwingUtilities;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.prefs.PreferencesDialog;
import com.syrolix.afaire.gui.prefs.PreferencesManager;
import com.syrolix.afaire.gui.views.tasks.TasksTable;
import com.syrolix.afaire.gui.views.tasks.TasksView;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public class PreferencesAction extends AbstractAction {
	public PreferencesAction() {
		super("Preferences");
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The dialog starts from the stored preferences, and its result is read back through
		// getPreferences after setVisible returns.
		PreferencesDialog dialog = new PreferencesDialog(PreferencesManager
				.getPreferences());
		dialog.pack();
		JideSwingUtilities.centerWindow(dialog);
		dialog.setVisible(true);
		// Saving comes first, so an IOException skips the column profile update and the table
		// keeps its previous layout.
		if (!dialog.wasCancelled()) {
			try {
				PreferencesManager.save(dialog.getPreferences());
				TasksView tasksView = TasksView.getInstance();
				TasksTable tasksTable = (TasksTable) (tasksView.getTable());
				tasksTable.applyColumnProfile(dialog.getPreferences()
						.getColumnsDescriptor());
			} catch (IOException e) {
				JOptionPane.showMessageDialog(MainFrame.getInstance(),
						"<html>A technical error prevented us from saving your preferences.<br>"
								+ e.getMessage() + "</html>", "Error",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

}
