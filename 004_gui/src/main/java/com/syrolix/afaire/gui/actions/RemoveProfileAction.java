/*
 * Deletes the selected work type (a Profile) from the current project after confirmation. The
 * Profile selection listener stores the first selected profile and enables the action whenever one
 * is present. On its first event it also registers a view listener, which records whether the
 * profiles management panel is visible and recomputes via validateActivation, which further needs
 * the superclass check and a selected table row. actionPerformed deletes through the service,
 * refreshes the profiles model and the table, and selects the first row if any remain. It shows an
 * update failure in an error dialog and always queues a focus request back to the table.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateProjectException;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.profiles.ProfilesManagementPanel;
import com.syrolix.afaire.gui.views.profiles.ProfilesTableModel;
import com.syrolix.afaire.gui.views.tasks.TasksView;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.jdesktop.swingx.JXTable;

public class RemoveProfileAction extends AbstractProjectSelectionAction {
	
	private JXTable table;
	private Profile profile;
	/**
	 * Stays false until the view listener registered by profileSelectionListener receives a view
	 * change.
	 */
	private boolean profilesPanelVisible=false;	
	/**
	 * Guards the one-time registration of that view listener.
	 */
	private boolean viewListenerAdded=false;
	
	SelectionChangeListener profileSelectionListener = new SelectionChangeListener() {
		
		@Override
		public void selectionChanged(Object arg0) {
			Set<Profile> selectedProfiles = (Set<Profile>)arg0;
			// A null or empty selection clears the profile, and with several selected the first
			// element of the set's array is used, so the pick depends on the set's iteration
			// order.
			RemoveProfileAction.this.profile = selectedProfiles == null ? null : 
												selectedProfiles.size() > 0 ?
												(Profile)selectedProfiles.toArray()[0]:null;
			// This check looks only at the stored profile, while later view changes recompute
			// through validateActivation.
			RemoveProfileAction.this.setEnabled(RemoveProfileAction.this.profile != null);
			// View visibility is tracked only after the first profile selection arrives. Until
			// then profilesPanelVisible stays false. The view listener is registered only once.
			if (!viewListenerAdded){
			viewListenerAdded = true;
			SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener() {
				@Override
				public void selectionChanged(Object arg) {
					if (arg == null)
						profilesPanelVisible = false;
					else{
						ProfilesManagementPanel pmp = ProfilesManagementPanel.getInstance();
						Set<Object> views = (Set<Object>) arg;
						profilesPanelVisible = views.contains(pmp);
					}
					setEnabled(validateActivation());

				}
			});			
			}
		}
	};
	
	public RemoveProfileAction(JXTable table){
		super(table, "Delete work type",IconFactory.getInstance().getIcon("lightbulb_delete.png"));
		this.putValue(SHORT_DESCRIPTION, "Remove the currently selected work type.");
		this.table = table;
		this.profile = null;
		this.setEnabled(false);
		this.putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		SelectionManager.getInstance().addListener(Profile.class, profileSelectionListener);
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0) {
		// The profile is null until a non-empty Profile selection arrives, and reaching this point
		// without one throws.
		if (this.profile == null)
		    throw new IllegalStateException();
		if (JOptionPane.showConfirmDialog(getParent(), "Are you sure you want to delete task type "+this.profile.getName() , "Please confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
			try{
				ProjectTaskManagementServiceImpl.getInstance().deleteProfile(this.getProject(), this.profile);				
				ProfilesTableModel.getInstance().refresh(null, true);
				TasksView.refreshTable(this.table, false);
				// The count comes from the refreshed profiles model, and when it is positive the
				// first row is selected so that a profile stays selected.
				if (ProfilesTableModel.getInstance().getRowCount() > 0){
					this.table.getSelectionModel().setSelectionInterval(0, 0);
				}
			}
			catch(UnableToUpdateProjectException ex){
				// When the service throws this, its message is shown and the refresh and
				// reselection steps above are skipped.
				JOptionPane.showMessageDialog(getParent(), ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		// Queued in every case, whether the user confirmed, declined or hit an error, so focus
		// returns after the dialogs close.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				table.requestFocusInWindow();
			}
		});
	}

	protected boolean validateActivation(){
		if (this.table == null) return false;
		// All three must hold: the profiles panel is visible, the superclass check passes, and the
		// table has a selected row.
		return this.profilesPanelVisible && super.validateActivation() && this.table.getSelectedRow() != -1;
	}
}
