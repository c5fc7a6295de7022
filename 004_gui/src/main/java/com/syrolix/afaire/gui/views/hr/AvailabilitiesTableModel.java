/*
 * Table model for the partial availabilities of the human resource selected in SelectionManager. A
 * selection listener accepts null, a single resource or a set, stores the resource and reloads the
 * rows; fetchContent then reads that resource's list. When a row is edited, updateBackendData
 * copies the edit onto the matching stored availability and saves the resource. It then
 * reschedules the current project, refreshes the tasks table and queues reselection of the
 * resource and the edited row.
 */
package com.syrolix.afaire.gui.views.hr;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.ResourceAvailability;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateProjectException;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.uitools.tables.ObjectTableModel;

import java.awt.EventQueue;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

public class AvailabilitiesTableModel extends ObjectTableModel<ResourceAvailability> {

	/**
	 * Created on the first getInstance call; AvailabilitiesTable's static field makes that call
	 * when that class loads.
	 */
	private static AvailabilitiesTableModel INSTANCE = null;

	public static AvailabilitiesTableModel getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AvailabilitiesTableModel();
		}
		return INSTANCE;
	}

	private HumanResource humanResource;

	private AvailabilitiesTableModel() {
		super(ResourceAvailability.class);
		SelectionManager.getInstance().addListener(HumanResource.class, new SelectionChangeListener() {
			public void selectionChanged(Object sel) {
				if (sel == null) {
					setHumanResource(null);
					return;
				}
				if (sel instanceof HumanResource) {
					setHumanResource((HumanResource) sel);
					return;
				}
				// Selections of any other type are ignored and keep the current resource.
				if (sel instanceof Set) {
					Set<?> selSet = (Set<?>) sel;
					if (selSet.size() == 0) {
						setHumanResource(null);
						return;
					}
					setHumanResource((HumanResource) selSet.toArray()[0]);
				}
			}
		});
	}

	private void setHumanResource(HumanResource hr) {
		this.humanResource = hr;
		// Every change of resource reloads the rows.
		refresh(null, true);
	}

	/**
	 * Fetch the content for the table.
	 * 
	 * @return a nonNull list of objects.
	 */
	public List<ResourceAvailability> fetchContent() {
		// With no resource selected the list is empty, so the table shows no rows.
		List<ResourceAvailability> out = humanResource == null ? Collections.<ResourceAvailability> emptyList()
				: humanResource.getPartialAvailabilities();
		return out;
	}

	/**
	 * Updates the edited value in the backend.
	 * 
	 * @param pcd
	 *            the edited availability
	 * @param row
	 *            the row of the edited availability
	 */
	@Override
	protected boolean updateBackendData(final ResourceAvailability pcd, int row) {

		// Needs a selected resource, which is the case whenever rows exist. Matching is by primary
		// key, not by identity, so the edited copy finds its stored counterpart.
		for (final ResourceAvailability partial : humanResource.getPartialAvailabilities()) {
			if (partial.getPk().equals(pcd.getPk())) {
				partial.setAvailability(pcd.getAvailability());
				partial.setStartDate(pcd.getStartDate());
				partial.setEndDate(pcd.getEndDate());

				// time to reschedule the project
				Project p = SelectionManager.getCurrentProjectSelection();
				// The resource is saved before rescheduling, so the new availability is counted in
				// the schedule.
				ProjectTaskManagementServiceImpl.getInstance().updateHumanResource(p, humanResource);
				try {
					ProjectTaskManagementServiceImpl.getInstance().rescheduleProject(p);
					TasksView.refreshTable(null, false);
				} catch (UnableToUpdateProjectException e) {
					// A failed reschedule is reported in a dialog, and the fields copied above
					// stay changed.
					JOptionPane.showMessageDialog(MainFrame.getInstance(), e.getMessage(),
							"Unable to reschedule project", JOptionPane.ERROR_MESSAGE);
				}

				// Both reselections are queued on the event thread in this order, the resource
				// first and then the edited availability, so they run after the current edit has
				// finished.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						HumanResourcesTable.getInstance().selectObject(humanResource);
					}
				});
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						AvailabilitiesTable.getInstance().selectObject(pcd);
					}
				});

			}

		}

		// false is returned in every case, whether or not a matching availability was found.
		return false;
	}

}
