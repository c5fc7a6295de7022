/*
 * Removes one leave from the first selected human resource after the user confirms, then saves
 * that resource, reschedules the project and refreshes both HR tables. Two selection listeners
 * share state: the Leave listener stores the selected leave set and its first element, and the
 * View listener records whether the HR management panel is among the visible views. The action is
 * enabled only when both hold.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.Leave;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.hr.HumanResourcesManagementPanel;
import com.syrolix.afaire.gui.views.hr.HumanResourcesTable;
import com.syrolix.afaire.gui.views.hr.HumanResourcesTableModel;
import com.syrolix.afaire.gui.views.hr.LeavesTable;
import com.syrolix.afaire.gui.views.hr.LeavesTableModel;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

public class DeleteLeaveAction extends AbstractAction {
	
	/**
	 * The first element of the latest leave selection set; only this one leave is removed, even
	 * when several are selected.
	 */
	private Leave leave;
	private boolean hrPanelVisible; 
	private Set selectedLeavesSet;
	
	public DeleteLeaveAction () {
		super ("Delete Leave");
		putValue(Action.SMALL_ICON, IconFactory.getInstance().getIcon("calendar_delete.png"));
		SelectionManager.getInstance().addListener(Leave.class, new SelectionChangeListener () {

			// A null or HumanResource selection disables the action but leaves selectedLeavesSet
			// and leave unchanged; other non-Set objects are ignored.
			public void selectionChanged(Object selectedObject) {
				if (selectedObject == null) {
					setEnabled(false);
					return;
				}
				if (selectedObject instanceof HumanResource) {
					setEnabled(false);
					return;
				}
				if (selectedObject instanceof Set) {
					selectedLeavesSet = (Set) selectedObject;
					setEnabled (validateActivation());
					// Which leave counts as first depends on the set's iteration order.
					leave = (selectedLeavesSet == null || selectedLeavesSet.size()<=0) ? null : (Leave) selectedLeavesSet.toArray()[0];
				}
			}
		});
		SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener () {

			public void selectionChanged(Object selectedObject) {
				if (selectedObject == null) {
					hrPanelVisible = false;
				} else {
					View hrPanel = HumanResourcesManagementPanel.getInstance();
					// The View selection is a Set of visible views, so membership of the HR panel
					// singleton decides visibility.
					hrPanelVisible = ((Set) selectedObject).contains(hrPanel);
				}
				setEnabled(validateActivation());				
			}

		});
	}

	
	private boolean validateActivation () {
		return (selectedLeavesSet!=null && selectedLeavesSet.size()>0 && hrPanelVisible);
	}
	
	public void actionPerformed(ActionEvent e) {
		// showConfirmDialog returns 0 only for Yes; No, Cancel or closing the dialog all abort.
		if (JOptionPane.showConfirmDialog(MainFrame.getInstance(), "Are you sure you want to remove the selected leave?", "Please conform", JOptionPane.YES_NO_CANCEL_OPTION)!=0) {
			return;
		}
		// Committing any pending cell edit first keeps an open editor from writing into a row that
		// the refresh below replaces.
		if (LeavesTable.getInstance().getCellEditor()!=null) {
			LeavesTable.getInstance().getCellEditor().stopCellEditing();
		}
		// Assumes the HumanResource selection is a non-empty Set and takes its first element as
		// the leave's owner.
		final HumanResource hr = (HumanResource) ((Set) SelectionManager.getInstance().getSelection(HumanResource.class)).toArray()[0];
		hr.getLeaves().remove(leave);
		// The resource is saved before rescheduling, so the rescheduled plan sees the leave
		// already gone.
		ProjectTaskManagementServiceImpl.getInstance().updateHumanResource(SelectionManager.getCurrentProjectSelection(), hr);
		RescheduleProjectAction rescheduleProjectAction = new RescheduleProjectAction ();
		rescheduleProjectAction.actionPerformed(e);
		HumanResourcesTableModel.getInstance().refresh(null,false);
		LeavesTableModel.getInstance().refresh(null, true);
		// Reselection is deferred until the queued table refresh events have been handled.
		EventQueue.invokeLater(new Runnable () {
		    public void run() {
		    	HumanResourcesTable.getInstance().selectObject(hr);
		    }
		});
	}
	

}
