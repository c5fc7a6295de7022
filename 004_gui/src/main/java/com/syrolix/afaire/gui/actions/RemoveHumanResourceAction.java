/*
 * Removes the participant selected in the human resources table from the current project after a
 * confirmation, then refreshes the participants model. Enabling combines the inherited selection
 * check, installed for HumanResource selections, with a view listener that tracks whether the
 * human resources panel is shown. Whatever the answer, focus is handed back to the table
 * afterwards.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.hr.HumanResourcesManagementPanel;
import com.syrolix.afaire.gui.views.hr.HumanResourcesTableModel;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.jdesktop.swingx.JXTable;

@SuppressWarnings("serial")
public class RemoveHumanResourceAction extends HumanResourceSelectionAction {

	private JXTable parent;

	// enabled only when hr panel is visible
	private boolean hrPanelVisible = false;

	public RemoveHumanResourceAction(JXTable parent) {
		super(parent, "Remove participant", IconFactory.getInstance().getIcon("user_delete.png"));
		
		SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void selectionChanged(Object selection) {
				if (selection == null) {
					hrPanelVisible = false;
				} else {
					HumanResourcesManagementPanel hrPanel = HumanResourcesManagementPanel.getInstance();
					Set<View> set = (Set<View>) selection;
					hrPanelVisible = set.contains(hrPanel);
				}
				setEnabled(validateActivation());
			}
		});

		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		putValue(Action.SHORT_DESCRIPTION, "Remove the selected participant from the project.");
		this.parent = parent;
		// Starts disabled, so only the selection and view listeners can enable it.
		setEnabled(false);
		installSelectionListener(HumanResource.class);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		HumanResource hr = getHumanResource();
		int result = JOptionPane.showConfirmDialog(parent, "Are you sure you want to remove participant " + hr.getNickName() + "?", "Please confirm",
				JOptionPane.YES_NO_OPTION);
		// A no answer or a closed dialog skips the deletion but still falls through to the focus
		// request below.
		if (result != JOptionPane.YES_OPTION)
			;
		else {
			ProjectTaskManagementServiceImpl.getInstance().deleteHumanResource(getProject(), hr);
			HumanResourcesTableModel.getInstance().refresh(null, true);
		}
		// Deferred to the event queue so the focus request runs after the current event, including
		// the table refresh, has been processed.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				parent.requestFocusInWindow();
			}
		});
	}

	@Override
	protected boolean validateActivation() {
		// Both the inherited check and the panel flag must hold; hrPanelVisible stays false until
		// the view listener first reports the panel.
		return super.validateActivation() && hrPanelVisible;
	}
}
