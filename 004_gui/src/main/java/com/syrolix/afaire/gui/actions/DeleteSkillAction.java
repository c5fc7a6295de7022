/*
 * Follows the ProfileWrapper selection and enables "Remove skill" while a non-empty set is
 * selected, remembering that set's first element; actionPerformed has an empty body.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.hr.ProfileWrapper;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class DeleteSkillAction extends AbstractAction {
	
	/**
	 * The first element of the latest non-empty selection set, or null when that set is empty.
	 */
	private ProfileWrapper profileWrapper;
	
	public DeleteSkillAction() {
		super ("Remove skill");
		putValue(Action.SMALL_ICON, IconFactory.getInstance().getIcon("lightbulb_delete.png"));
		SelectionManager.getInstance().addListener(ProfileWrapper.class, new SelectionChangeListener () {

			// A null or HumanResource selection disables the action without clearing
			// profileWrapper; non-Set objects of other types are ignored.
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
					Set selection = (Set) selectedObject;
					setEnabled (selection.size()>0);
					profileWrapper = (selection.size()<=0) ? null : (ProfileWrapper) selection.toArray()[0];
				}
			}
		});
	}

	public void actionPerformed(ActionEvent e) {
	}

}
