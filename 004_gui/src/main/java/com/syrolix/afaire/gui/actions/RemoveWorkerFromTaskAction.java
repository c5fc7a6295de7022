/*
 * Removes the worker of the selected participation from the currently selected task, then
 * refreshes the available-resources table and reschedules the project. The ParticipationInfo
 * listener caches each new selection in a field and sets enablement from it. actionPerformed
 * therefore relies on that cached value rather than asking SelectionManager again.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.ParticipationInfo;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.hr.AvailableHumanResourcesTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class RemoveWorkerFromTaskAction extends AbstractAction {
	
	/**
	 * Last ParticipationInfo reported by the selection listener; null means nothing is selected
	 * and the action is disabled.
	 */
	private ParticipationInfo participationInfo;
	
	public RemoveWorkerFromTaskAction() {
		super("Remove from task", IconFactory.getInstance().getIcon("user_delete.png"));
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		putValue(SHORT_DESCRIPTION, "Remove the selected worker from the team assigned to the selected task");
		SelectionManager.getInstance().addListener(ParticipationInfo.class, new SelectionChangeListener() {
			@Override
			public void selectionChanged(Object newSelection) {
				participationInfo=(ParticipationInfo) newSelection;
				setEnabled(participationInfo!=null);
			}
		});
		// No selection has been reported yet at this point, so the field is null and the action
		// starts disabled.
		setEnabled(participationInfo!=null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Project project=SelectionManager.getCurrentProjectSelection();
		Task t=SelectionManager.getCurrentTaskSelection();
		HumanResource hr=participationInfo.getHumanResource();
		ProjectTaskManagementServiceImpl.getInstance().removeHumanResourceFromTask(project, t, hr, 0);
		AvailableHumanResourcesTableModel.getInstance().refresh(null, true);
		// A fresh RescheduleProjectAction is run synchronously with the same event, so the project
		// is rescheduled and the task table refreshed after the team change.
		new RescheduleProjectAction().actionPerformed(e);
	}

}
