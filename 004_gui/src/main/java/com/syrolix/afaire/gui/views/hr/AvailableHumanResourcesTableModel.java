/*
 * Lists the human resources that have the skills the selected task's profile asks for and are not
 * yet assigned to that task. Any change of task selection reloads the rows. fetchContent reads the
 * current task and project from SelectionManager instead of using the value passed to the
 * listener. Nothing edited in the table reaches the backend.
 */
package com.syrolix.afaire.gui.views.hr;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.ParticipationInfo;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.tables.ObjectTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AvailableHumanResourcesTableModel extends ObjectTableModel<HumanResourceSummary> {

	private static AvailableHumanResourcesTableModel INSTANCE;

	public static AvailableHumanResourcesTableModel getInstance() {
		if (INSTANCE == null)
			INSTANCE = new AvailableHumanResourcesTableModel();
		return INSTANCE;
	}

	private AvailableHumanResourcesTableModel() {
		super(HumanResourceSummary.class);
		SelectionManager.getInstance().addListener(Task.class, new SelectionChangeListener() {
			public void selectionChanged(Object sel) {
				// The selection value is ignored, because fetchContent reads the current task
				// selection itself.
				refresh(null, true);
			}
		});
	}

	private Task task;

	/**
	 * Fetch the content for the table: the skilled resources not yet assigned to the selected task.
	 * 
	 * @return a nonNull list of objects.
	 */
	public List<HumanResourceSummary> fetchContent() {
		Task task = SelectionManager.getCurrentTaskSelection();
		// With no task selected the list is empty.
		if (task == null) {
			return Collections.emptyList();
		}
		Project p = SelectionManager.getCurrentProjectSelection();
		// Candidates are the project's resources that match the task's planning profile.
		List<HumanResource> resources = ProjectTaskManagementServiceImpl.getInstance().getResourcesWithSkills(p,
				task.getPlaningData().getProfile());
		List<ParticipationInfo> participations = ProjectTaskManagementServiceImpl.getInstance()
				.findAssignedHumanResources(p, task);
		List<HumanResourceSummary> summaries = new ArrayList<HumanResourceSummary>();
		// For each candidate the assignment list is scanned; e.g. skilled A, B and C with B
		// already assigned give rows for A and C.
		for (Iterator<HumanResource> it = resources.listIterator(); it.hasNext();) {
			HumanResource hr = it.next();
			boolean isAssigned = false;
			for (ParticipationInfo info : participations) {
				// Compared by primary key, so different objects for the same resource still count
				// as assigned.
				if (info.getHumanResource().getPk().equals(hr.getPk())) {
					isAssigned = true;
					break;
				}
			}
			if (!isAssigned)
				summaries.add(new HumanResourceSummary(hr));
		}

		return summaries;
	}

	/**
	 * Nothing is written to the backend by this model.
	 * 
	 * @return always false
	 */
	@Override
	protected boolean updateBackendData(final HumanResourceSummary updatedHr, int rowInModel) {
		return false;
	}

}
