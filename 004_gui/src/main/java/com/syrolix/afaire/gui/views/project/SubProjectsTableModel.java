/*
 * Table model of extended sub projects for the current portfolio, read from the project service on
 * each refresh. It reloads on Project selection changes and on SubProject or Task lifecycle
 * events, except events flagged suppressRefresh. Updates call refresh with false, while creation,
 * removal, bulk changes and selection changes pass true. Edits in columns 0 and 1 are saved back
 * through the underlying SubProject.
 */
package com.syrolix.afaire.gui.views.project;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.services.XtendedSubProject;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleListener;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.tables.ObjectTableModel;

import java.util.List;

class SubProjectsTableModel extends ObjectTableModel<XtendedSubProject> {

	public SubProjectsTableModel() {
		super(XtendedSubProject.class);
		DataLifecycleTracker.getInstance().addDataLifeCycleListener(SubProject.class, new DataLifecycleListener<SubProject>() {

			@Override
			public void objectCreated(SubProject project, boolean suppressRefresh) {
				if (suppressRefresh) {
					return;
				}
				refresh(null, true);
			}

			@Override
			public void objectRemoved(SubProject project, boolean suppressRefresh) {
				if (suppressRefresh) {
					return;
				}
				refresh(null, true);
			}

			@Override
			public void objectUpdated(SubProject project, boolean suppressRefresh) {
				if (suppressRefresh) {
					return;
				}
				refresh(null, false);
			}

			public void allObjectsChanged() {
				refresh(null, true);
			}
		});
		// Task events reload the rows too, because the rows come from getExtendedSubProjects
		// rather than from the SubProject objects alone.
		DataLifecycleTracker.getInstance().addDataLifeCycleListener(Task.class, new DataLifecycleListener<Task>() {

			@Override
			public void objectCreated(Task task, boolean suppressRefresh) {
				if (suppressRefresh) {
					return;
				}
				refresh(null, true);

			}

			@Override
			public void objectRemoved(Task task, boolean suppressRefresh) {
				if (suppressRefresh) {
					return;
				}
				refresh(null, true);

			}

			@Override
			public void objectUpdated(Task task, boolean suppressRefresh) {
				if (suppressRefresh) {
					return;
				}
				refresh(null, false);

			}

			public void allObjectsChanged() {
				refresh(null, true);

			}
		});
		SelectionManager.getInstance().addListener(Project.class, new SelectionChangeListener() {

			@Override
			public void selectionChanged(Object selection) {
				refresh(null, true);
			}
		});
	}

	public List<XtendedSubProject> fetchContent() {
		// Reads the current project selection at call time rather than storing it, so each refresh
		// follows the latest selection.
		return ProjectTaskManagementServiceImpl.getInstance().getExtendedSubProjects(SelectionManager.getCurrentProjectSelection());
	}

	@Override
	protected boolean updateBackendData(XtendedSubProject project, int columnIndex) {
		// Columns 0 and 1 share one save call; other columns write nothing, yet the method returns
		// true for every column.
		switch (columnIndex) {
		case 0:
		case 1:
			ProjectTaskManagementServiceImpl.getInstance().updateSubProject(SelectionManager.getCurrentProjectSelection(), project.getSubProject());
		}
		return true;
	}


}
