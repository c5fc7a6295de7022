/*
 * Lets the user choose the skills of the selected human resource from the project's profiles in an
 * ItemChooserDialog, stores the choice through the service, and refreshes the skills,
 * available-resources and task tables. The HumanResource selection listener caches the first
 * resource of the selection set in a field and enables the action only for a non-empty set.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.hr.AvailableHumanResourcesTableModel;
import com.syrolix.afaire.gui.views.hr.ItemChooserDialog;
import com.syrolix.afaire.gui.views.hr.SkillsTableModel;
import com.syrolix.afaire.gui.views.tasks.TasksView;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class SkillsSelectionAction extends AbstractAction {
	
	/**
	 * Resource whose skills are edited, taken from the last non-empty Set selection. A null or
	 * single-object selection disables the action but leaves this value unchanged.
	 */
	private HumanResource humanResource;
	
	public SkillsSelectionAction() {
		super("Add skill");
        putValue(Action.SMALL_ICON, IconFactory.getInstance().getIcon("lightbulb_add.png"));
		SelectionManager.getInstance().addListener(HumanResource.class, new SelectionChangeListener() {
			@Override
			public void selectionChanged(Object newSelection) {
				if (newSelection==null)
					setEnabled(false);
				else if (newSelection instanceof HumanResource) {
					// A selection delivered as a single HumanResource, rather than a Set, disables
					// the action.
					setEnabled(false);
				} else if (newSelection instanceof Set) {
					Set set=(Set)newSelection;
					boolean sel=set.size()>0;
					setEnabled(sel);
					// With several resources selected, only the first in the set's iteration order
					// is edited; an empty set clears the field.
					humanResource=sel ? (HumanResource)set.toArray()[0] :null;
				}
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		List selectedValues=ProjectTaskManagementServiceImpl.getInstance().getHumanResourceSkills(
				SelectionManager.getCurrentProjectSelection(), 
				humanResource);
		List values=ProjectTaskManagementServiceImpl.getInstance().getProfiles(SelectionManager.getCurrentProjectSelection());
		// All project profiles are offered, with the resource's current skills preselected.
		ItemChooserDialog dialog=new ItemChooserDialog(values, selectedValues);
		// The result is read on the next lines, so setVisible must block until the user closes the
		// dialog.
		dialog.setVisible(true);	
		
		if (dialog.isCancelled())
			return;
		selectedValues=dialog.getSelectedItems();
		// The whole list of chosen items is passed to the service for this resource.
		ProjectTaskManagementServiceImpl.getInstance().setSkillToHumanResource(
				SelectionManager.getCurrentProjectSelection(), 
				humanResource, selectedValues);
		SkillsTableModel.getInstance().refresh(null, true);
		AvailableHumanResourcesTableModel.getInstance().refresh(null, true);
		// The skills, available-resources and task tables are refreshed so they reflect the new
		// skills.
		TasksView.refreshTable(null, false);
	}
}
