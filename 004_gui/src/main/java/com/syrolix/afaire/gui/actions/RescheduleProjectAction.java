/*
 * Recomputes the schedule of the currently selected project through the service, then refreshes
 * the task table, and reports failure in an error dialog. A Project selection listener, which
 * receives the selection as a Set, enables the action only while that set is non-empty.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateProjectException;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.tasks.TasksView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class RescheduleProjectAction extends AbstractAction {

	public RescheduleProjectAction() {
		super("Reschedule projects", IconFactory.getInstance().getIcon("date_go.png"));
		putValue(SHORT_DESCRIPTION, "<html>Reschedules all projects considering current holidays,<br>non-working days and task dependencies</html>");
		// Shortcut is R with the platform command modifier, stored under the custom accelerator
		// key.
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_R, Afaire.getPlatformCommandModifier()));
		SelectionManager.getInstance().addListener(Project.class, new SelectionChangeListener() {
			@Override
			public void selectionChanged(Object newSelection) {
				// Both null and an empty set disable the action. Selecting two projects gives size
				// 2 and enables it, although actionPerformed uses only
				// getCurrentProjectSelection().
				if (newSelection==null)
					setEnabled(false);
				else if (((Set)newSelection).size()==0)
					setEnabled(false);
				else
					setEnabled(true);
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			Project project=SelectionManager.getCurrentProjectSelection();
			ProjectTaskManagementServiceImpl.getInstance().rescheduleProject(project);
			// The refresh comes after rescheduling so the table shows the recomputed schedule. If
			// rescheduleProject throws, the refresh is skipped and the error dialog is shown
			// instead.
			TasksView.refreshTable(null, false);
		} catch (UnableToUpdateProjectException e1) {
			JOptionPane.showMessageDialog(
					MainFrame.getInstance(), 
					"An error occured while rescheduling the proiject", 
					"Rescheduling error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
