/*
 * Lists the ParticipationInfo rows assigned to the currently selected project and task, reloading
 * on every Task selection change. Edits to column 1 are written back by re-assigning the row's
 * human resource with the edited participation. getInstance() creates one shared instance lazily,
 * but the constructor is public, and every instance registers its own selection listener.
 */
package com.syrolix.afaire.gui.views.hr;

import com.syrolix.afaire.datamodel.v1.objects.ParticipationDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.ParticipationInfo;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.tables.ObjectTableModel;

import java.util.List;

@SuppressWarnings("serial")
public class TaskWorkForceTableModel extends ObjectTableModel<ParticipationInfo>{

	private static TaskWorkForceTableModel INSTANCE;
	
	public static TaskWorkForceTableModel getInstance() {
		if ( INSTANCE == null ) {
			INSTANCE = new TaskWorkForceTableModel();
		}
		return INSTANCE;
	}
	public TaskWorkForceTableModel() {
		super(ParticipationInfo.class);
		SelectionManager.getInstance().addListener(Task.class, 
				new SelectionChangeListener() {
			public void selectionChanged(Object selection) {
				// Every published Task selection triggers a refresh, whatever the selection value
				// is.
				refresh(null, true);
			}
		});
	}

	public List<ParticipationInfo> fetchContent() {
		// Both selections are read when the call runs, not when the listener fired; their null
		// handling is left to findAssignedHumanResources.
		Project currentProject = SelectionManager.getCurrentProjectSelection();
		Task task = SelectionManager.getCurrentTaskSelection();
		return ProjectTaskManagementServiceImpl.getInstance().findAssignedHumanResources(currentProject, task);
	}

	
	protected boolean updateBackendData(ParticipationInfo value, int colNdx) {
		// Only column 1, the participation, is written back; any other column index throws
		// IllegalStateException.
		if ( colNdx != 1 ) {
			throw new IllegalStateException();
		}
		Project currentProject = SelectionManager.getCurrentProjectSelection();
		Task task = SelectionManager.getCurrentTaskSelection();
		
		// The descriptor carries only the edited participation as availability, and is sent with
		// the row's human resource for the current project and task.
		ParticipationDescriptor pdesc = new ParticipationDescriptor();
		pdesc.setAvailability(value.getParticipation());
		ProjectTaskManagementServiceImpl.getInstance().assignHumanResourceToTask(currentProject, task, value.getHumanResource(), pdesc);
		
		return false;
	}



}
