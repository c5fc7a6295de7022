/*
 * An action that lets the user pick an .xls file in the feedback folder from preferences and
 * imports it into the selected portfolio. After a successful import it refreshes the task table
 * and confirms with a dialog. An IOException or IllegalStateException ends in an error dialog,
 * which shows the cause's message when there is one.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.prefs.PreferencesManager;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.tasks.TasksView;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Imports a feedback request spreadsheet filled in by a manager into the current portfolio.
 */
public class ImportTaskFeedbackAction extends FeedbackImpexAction {

	public ImportTaskFeedbackAction() {
		// Label and spreadsheet icon, with an HTML tooltip below.
		super("Import feedback", IconFactory.getInstance().getIcon("page_excel.png"));
		putValue(SHORT_DESCRIPTION, "<html>Import a feedback request spreadsheet<br>filled in by a manager.</html>");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The portfolio is taken before the dialog opens.
		Project project = SelectionManager.getCurrentProjectSelection();
		JFileChooser chooser = new JFileChooser(PreferencesManager.getPreferences().getFeedbackRepository());
		chooser.setFileFilter(new FileNameExtensionFilter("Feedback spreadsheets (*.xls)", "xls"));
		// Cancelling or closing the dialog ends the action with nothing changed.
		if (chooser.showOpenDialog(MainFrame.getInstance()) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		// try-with-resources closes the stream whether the import succeeds or throws.
		try (InputStream in = new FileInputStream(file)) {
			ProjectTaskManagementServiceImpl.getInstance().importFeedbackRequest(project, in);
			// Reached only after the import returns normally, so a refused sheet never refreshes
			// the table.
			TasksView.refreshTable(null, true);
			JOptionPane.showMessageDialog(MainFrame.getInstance(), "<html>The feedback of " + file.getName() + " was imported.</html>",
					"Feedback imported", JOptionPane.INFORMATION_MESSAGE);
		} catch (IOException | IllegalStateException ex) {
			// the service wraps the import's own refusal (e.g. a sheet of another portfolio)
			String message = ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage();
			// As the import test shows, the wrapped cause reads e.g. "…does not contain tasks from
			// project Other."
			JOptionPane.showMessageDialog(MainFrame.getInstance(), "<html>The feedback could not be imported:<br>" + message + "</html>",
					"Unable to import feedback", JOptionPane.ERROR_MESSAGE);
		}
	}
}
