/*
 * Keeps a combo box model in step with the current portfolio: its items are rebuilt whenever the
 * Project selection changes or a SubProject is created, removed, updated or bulk-changed, and the
 * suppressRefresh flag is ignored. The items mix plain strings and SubProject objects, so code
 * that reads the selected item must check its type.
 */
package com.syrolix.afaire.gui.views.project;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleListener;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model listing the sub projects of the currently selected portfolio, preceded by fixed items for ongoing
 * projects, any project and free tasks.
 * 
 */

@SuppressWarnings("unchecked")
public class AnyAndAllProjectsComboModel extends DefaultComboBoxModel {

	public static String PROJECT_ANY = "Any Project";
	public static String PROJECT_ONGOING = "Ongoing  Projects";
	public static String PROJECT_NONE = "Free Tasks";

	/**
	 * Nothing is loaded here; the list stays empty until the first selection or sub-project event.
	 */
	public AnyAndAllProjectsComboModel() {
		SelectionManager.getInstance().addListener(Project.class, new SelectionChangeListener() {

			@Override
			public void selectionChanged(Object selection) {
				loadProjects();
			}
		});
		DataLifecycleTracker.getInstance().addDataLifeCycleListener(SubProject.class, new DataLifecycleListener<SubProject>() {

			@Override
			public void objectCreated(SubProject project, boolean suppressRefresh) {
				loadProjects();
			}

			@Override
			public void objectRemoved(SubProject project, boolean suppressRefresh) {
				loadProjects();
			}

			@Override
			public void objectUpdated(SubProject project, boolean suppressRefresh) {
				loadProjects();
			}

			public void allObjectsChanged() {
				loadProjects();
			}
		});
	}

	private void loadProjects() {
		// DefaultComboBoxModel clears the selection on removeAllElements and selects the first
		// element added to an empty model, so after each rebuild the ongoing-projects entry is
		// selected, whatever was selected before.
		removeAllElements();
		addElement(AnyAndAllProjectsComboModel.PROJECT_ONGOING);
		addElement(AnyAndAllProjectsComboModel.PROJECT_ANY);
		addElement(AnyAndAllProjectsComboModel.PROJECT_NONE);
		Project project = SelectionManager.getCurrentProjectSelection();
		// Without a current project, only the three fixed entries remain.
		if (project == null) {
			return;
		}
		List<SubProject> subs = (List<SubProject>) (List) ProjectTaskManagementServiceImpl.getInstance().getSubProjects(project);
		for (SubProject sub : subs) {
			addElement(sub);
		}

	}

}
