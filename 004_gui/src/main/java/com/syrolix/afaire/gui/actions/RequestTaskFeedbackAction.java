/*
 * Exports feedback request spreadsheets for the selected tasks, or for every project task when
 * none is selected, into a feedback directory. It first checks, on the event thread, that at least
 * one task of the project has a manager. It then takes the output directory from preferences,
 * prompting with a folder chooser when confirmation is configured or the directory is missing, and
 * writes the chosen folder back to preferences. Generation runs through the WorkQueue, and every
 * result dialog is posted back to the event thread with EventQueue.invokeLater.
 */
package com.syrolix.afaire.gui.actions;

import com.jidesoft.swing.FolderChooser;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadTaskException;
import com.syrolix.afaire.datamodel.v1.services.XtendedTask;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.prefs.Preferences;
import com.syrolix.afaire.gui.prefs.PreferencesManager;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.worker.WorkQueue;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class RequestTaskFeedbackAction extends FeedbackImpexAction {

	public RequestTaskFeedbackAction() {
		super("Request feedback", IconFactory.getInstance().getIcon("email_go.png"));
		putValue(SHORT_DESCRIPTION, "<html>Export feedack request spreadsheet to be sent to<br>managers of the selected tasks or to all managers if no task is selected.</html>");
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		final Project project=SelectionManager.getCurrentProjectSelection();
		Set<Task> allTasks;
		
		try {
			// managed becomes true at the first extended task that has a manager, and the scan
			// stops there. The check covers all tasks of the project, not only the selected ones.
			boolean managed=false;
			// All tasks are copied into a HashSet here so they can stand in for the selection
			// later when nothing is selected.
			allTasks=new HashSet<Task>(ProjectTaskManagementServiceImpl.getInstance().getAllTasks(project));
			// The service's list is cast through a raw List so it can be iterated as XtendedTask.
			for(XtendedTask task:(List<XtendedTask>)(List)ProjectTaskManagementServiceImpl.getInstance().getAllExtendedTasks(project)) {
				if (task.getManager()!=null) {
					managed=true;
					break;
				}
			}
			if (!managed) {
				JOptionPane.showMessageDialog(
						MainFrame.getInstance(), 
						"<html>No feedback request was generated as none<br>of the selected tasks has a designated manager</html>.", 
						"Warning", JOptionPane.WARNING_MESSAGE);
				return;
			}
		} catch (UnableToReadTaskException e1) {
			// A failure to read the tasks is reported with the same warning as the no-manager case
			// and ends the action.
			JOptionPane.showMessageDialog(
					MainFrame.getInstance(), 
					"<html>No feedback request was generated as none<br>of the selected tasks has a designated manager</html>.", 
					"Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		File feedbackDir=new File(PreferencesManager.getPreferences().getFeedbackRepository());
		// The chooser opens when preferences ask to confirm the repository every time, or when the
		// configured path does not exist on disk.
		if (PreferencesManager.getPreferences().isConfirmFeedbackRepository() || (!feedbackDir.exists())) {
			FolderChooser fc=new FolderChooser();
			fc.setSelectedFile(feedbackDir);
			int confirm=fc.showOpenDialog(MainFrame.getInstance());
			// Cancelling the chooser ends the action without generating anything.
			if (confirm!=JFileChooser.APPROVE_OPTION)
				return;
			feedbackDir=fc.getSelectedFolder();
			Preferences newPrefs=PreferencesManager.getPreferences();
			newPrefs.setFeedbackRepository(feedbackDir.getAbsolutePath());
			// The IOException is swallowed, so the chosen folder is still used for this export
			// even if the preferences could not be written.
			try {
				PreferencesManager.save(newPrefs);
			} catch (IOException ioe) {}
		}
		
		// Copied into a final local so the anonymous Runnable can capture it.
		final File finalDirectory=feedbackDir;
		
		// collect information to export
		
		Set selection=SelectionManager.getFullCurrentTaskSelection();
		// With no task selected, every task's manager is asked, as the tooltip says.
		final Set fullCurrentTaskSelection=(selection==null || selection.isEmpty()) ? allTasks : selection;
		
		// Runs through WorkQueue rather than on the event thread, so every dialog inside is posted
		// back with EventQueue.invokeLater.
		Runnable operation=new Runnable() {
			@Override
			public void run() {
				try {
					// The returned count decides the message: 0 shows the no-manager warning, and
					// any other value shows the success notice.
					int nbOfRequest=ProjectTaskManagementServiceImpl.getInstance().generateFeedbackRequests(project, fullCurrentTaskSelection, finalDirectory);
					if (nbOfRequest==0) {
						EventQueue.invokeLater(new Runnable() {
							@Override
							public void run() {
								JOptionPane.showMessageDialog(
										MainFrame.getInstance(), 
										"<html>No feedback request was generated as none<br>of the selected tasks has a designated manager</html>.", 
										"Warning", JOptionPane.WARNING_MESSAGE);
							}
						});
						
					} else {
						EventQueue.invokeLater(new Runnable() {
							@Override
							public void run() {
								JOptionPane.showMessageDialog(
										MainFrame.getInstance(), 
										"<html>Feedback request spreadsheets were generated in the configured directory.</html>.", 
										"Feedback Requested", JOptionPane.INFORMATION_MESSAGE);
							}
						});
					}
				} catch (final IOException ioe) {
					// ioe is declared final so this inner Runnable can put its message into the
					// HTML error text.
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							JOptionPane.showMessageDialog(
									MainFrame.getInstance(), 
									"<html>An error occured while generating feedback requests:<br>"+ioe.getMessage()+"</html>", 
									"Unable to request feedback", JOptionPane.ERROR_MESSAGE);
						}
					});
				}
			}
		};
		WorkQueue.getInstace().schedule(operation);
		
	}
}
