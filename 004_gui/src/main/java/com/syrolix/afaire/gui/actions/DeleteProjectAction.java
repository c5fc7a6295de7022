/*
 * Deletes every selected project after one confirmation that lists their names. Failures are
 * collected per project and reported together in a single error dialog. The class is its own
 * Project selection listener: it holds the latest selection set and is enabled when that set is
 * non-empty. The default project opens if at least one deletion succeeded, and the task table is
 * refreshed at the end even when the user declines.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.services.UnableToDeleteProjectException;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.tasks.XecutiveTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class DeleteProjectAction extends AbstractAction implements SelectionChangeListener {
	
	// The projects that are currently selected in the projects table
	private Set <Project> selectedProjects; 

    public DeleteProjectAction() {
        super("Delete project",IconFactory.getInstance().getIcon("building_delete.png"));
        putValue(Action.SHORT_DESCRIPTION, "<html>Delete the currectly selected project and all associated tasks and resorces.<br>All data will be lost. This operation cannot be undone.</html>");
    	// Shift plus the platform command modifier plus Delete.
    	putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,Afaire.getPlatformCommandModifier()|KeyEvent.SHIFT_DOWN_MASK));
    	SelectionManager.getInstance().addListener(Project.class, this);
    }

    public void actionPerformed(ActionEvent evt) {
    	// Still guarded here, since the action can be invoked with no projects selected; a warning
    	// is shown and nothing is deleted.
    	if (selectedProjects==null || selectedProjects.size()==0) {
    		JOptionPane.showMessageDialog(MainFrame.getInstance(), "Unable to delete prjdetails because none is selected. Please select the project(s) you want to delete and try again!", "An error has occured", JOptionPane.WARNING_MESSAGE);
    		return;
    	}
    	// Joins the names with ", ", so projects Alpha and Beta give "Alpha, Beta".
    	String projectsNames = "";
    	String separator = "";
    	for (Project project:selectedProjects) {
    		projectsNames = projectsNames + separator + project.getName();
    		separator = ", ";
    	}
    	boolean hasItems = selectedProjects.size()>1;
    	// "project" is pluralised only when more than one project is selected.
    	String question = "Are you sure you want to delete project"+(hasItems ? "s \"" : "\" ")+projectsNames+"?";
    	if (JOptionPane.showConfirmDialog(MainFrame.getInstance(), question, "Please confirm", JOptionPane.YES_NO_OPTION)==0) {
    		// Each project whose deletion throws is recorded with its exception, and the loop
    		// carries on with the remaining projects.
    		Map <Project, UnableToDeleteProjectException> failures = new HashMap <Project, UnableToDeleteProjectException> (); 
    		for (Project project: selectedProjects) {
    			try {
					ProjectTaskManagementServiceImpl.getInstance().deleteProject(project);
				} catch (UnableToDeleteProjectException e) {
					failures.put(project, e);
				}
    		}
    		// the deleted portfolio gives way to the default one, as at the start
    		if (failures.size() < selectedProjects.size()) {
    			// True when at least one deletion succeeded, e.g. 3 selected with 1 failure gives
    			// 1 < 3; when every deletion fails, the current project stays open.
    			Afaire.openDefaultProject();
    		}
    		if (failures.size()>0) {
    			hasItems = failures.size()>1;
    			String title = "An error has occured";
    			String failuresList = "It was not possible to delete the following project"+(hasItems ? "s due the following errors:" : "");
    			// HashMap key order is unspecified, so failures may be listed in a different order
    			// from the selection.
    			for (Project project: failures.keySet()) {
    				failuresList= failuresList+"\n"+project.getName()+" - "+(failures.get(project)).getMessage();  
    			}
    			JOptionPane.showMessageDialog(MainFrame.getInstance(), failuresList , title, JOptionPane.ERROR_MESSAGE);
    		}
    	}
   		// Runs whether the user confirmed or declined.
   		XecutiveTableModel.getInstance().refresh(null, true);
    }

	@SuppressWarnings("unchecked")
	public void selectionChanged(Object selectedObject) {
		// An unchecked cast of the published selection; null or empty disables the action.
		selectedProjects = (Set) selectedObject;
		setEnabled(selectedProjects!=null && selectedProjects.size()>0);
	}
}
