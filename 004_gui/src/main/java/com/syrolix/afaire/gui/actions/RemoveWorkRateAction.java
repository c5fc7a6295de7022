/*
 * Deletes the work rate selected in the UI from a human resource's rates and saves that resource
 * through the project service. The constructor registers a WorkRate selection listener, so the
 * action is enabled only while a rate is selected. actionPerformed reads the WorkRate selection
 * and the HumanResource selection from the shared SelectionManager, then updates the resource
 * within the current project.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.WorkRate;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class RemoveWorkRateAction extends AbstractAction {

	public RemoveWorkRateAction() {
		super("Delete rate", IconFactory.getInstance().getIcon("money_delete.png"));
		putValue(SHORT_DESCRIPTION, "Delete rate");
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		SelectionManager.getInstance().addListener(WorkRate.class, new SelectionChangeListener() {
			@Override
			public void selectionChanged(Object newSelection) {
				setEnabled(newSelection != null);
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		WorkRate selectedRate=(WorkRate)SelectionManager.getInstance().getSelection(WorkRate.class);
		if(selectedRate!=null) {
			// The HumanResource selection arrives as a Set, and only its first element is used, so
			// a resource selection must exist whenever a rate is selected.
			HumanResource hr=(HumanResource)((Set)SelectionManager.getInstance().getSelection(HumanResource.class)).iterator().next();
			// Rates are removed by the rate's date, so the rate collection is keyed by date.
			hr.getRates().remove(selectedRate.getDate());
			ProjectTaskManagementServiceImpl.getInstance().updateHumanResource(SelectionManager.getCurrentProjectSelection(), hr);
		}
	}

}
