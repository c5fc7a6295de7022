/*
 * Removes the selected rate from the first selected profile's price history after a confirmation
 * dialog owned by the window that contains the table. The profile is then saved and the rates
 * table refreshed. A listener keeps profilePrice in step with the ProfilePrice selection and
 * enables the action only while a rate is selected. Focus goes back to the table afterwards,
 * whether or not the user confirmed.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.datamodel.v1.objects.ProfilePrice;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.profiles.ProfilePricesTableModel;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.jdesktop.swingx.JXTable;

/**
 * Action for removing a rate from the list of rates of a profile.
 */
public class DeleteProfilePriceAction extends AbstractAction {

	// The rate currently selected in the rates table
	private ProfilePrice profilePrice; 
	/**
	 * The rates table; used to find the owning window for the dialog and to get focus back.
	 */
	private JXTable parent;

	public DeleteProfilePriceAction(JXTable parent) {
    	super ("Delete rate", IconFactory.getInstance().getIcon("money_delete.png")); 
		this.parent = parent;
    	putValue(Action.SHORT_DESCRIPTION, "Enter a new price for this work type");
    	// Delete with no modifier, stored under a custom key rather than Action.ACCELERATOR_KEY.
    	putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0));
    	// The initial selection is remembered, but the action stays disabled until the listener
    	// reports a selection.
    	profilePrice = (ProfilePrice) SelectionManager.getInstance().getSelection(ProfilePrice.class);
    	setEnabled(false);
    	
    	SelectionManager.getInstance().addListener(ProfilePrice.class, new SelectionChangeListener () {

			public void selectionChanged(Object selectedObject) {
				profilePrice = (ProfilePrice) selectedObject;
	    		setEnabled(profilePrice != null);
			}
    		
    	});
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	public void actionPerformed(ActionEvent e) {
		// Walks up the container chain until it reaches a Frame or a Dialog; the table must sit
		// inside one of them.
		Object parentContainer = parent.getParent();
		while ((!(parentContainer instanceof Frame)) && !(parentContainer instanceof Dialog)) {
			parentContainer = ((Container) parentContainer).getParent();
		}
		Frame parentFrame = null;
		Dialog parentDialog = null;;
		if (parentContainer instanceof Frame) {
			parentFrame = (Frame) parentContainer;
		} else {
			parentDialog = (Dialog) parentContainer;
		}
		// 0 is YES_OPTION; any other answer skips the removal.
		int confirmed = parentFrame!=null ?
				JOptionPane.showConfirmDialog  (parentFrame, "Are you sure you want to remove the selected rate?", "Please confirm",JOptionPane.YES_NO_OPTION) :
				JOptionPane.showConfirmDialog  (parentDialog, "Are you sure you want to remove the selected rate?", "Please confirm",JOptionPane.YES_NO_OPTION);
		
		if (confirmed==0) {
			// Only the first profile of the selection set is changed, and the price entry is
			// removed by the selected rate's date.
			Profile profile = (Profile) ((Set)SelectionManager.getInstance().getSelection(Profile.class)).toArray()[0];
			profile.getPriceHistory().remove(profilePrice.getDate());
			ProjectTaskManagementServiceImpl.getInstance().updateProfile(SelectionManager.getCurrentProjectSelection(), profile);
			ProfilePricesTableModel.getInstance().refresh();
		}
		// Deferred so that focus is requested after the modal dialog has closed.
		EventQueue.invokeLater(new Runnable () {
		    public void run() {
		    	parent.requestFocusInWindow();
		    }
		});
		
	}
	

	
}
