/*
 * Removes all materials from a single selected task after confirmation, through the management
 * service, and then refreshes the tasks table. One listener sets task only when exactly one task
 * is selected. Another records whether the Tasks view is visible. validateActivation enables the
 * action only when that view is visible and the task has at least one material.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.tasks.TasksView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.jdesktop.swingx.JXTable;

/**
 * Action that removes all materials from the selected task.
 */
public class DropAllTaskMaterialsAction extends AbstractAction {

	/**
	 * Package-private; null unless exactly one task is selected.
	 */
	Task task = null;
	// The parent component for the confirmation dialog
	private JXTable parent;
	// Is the task panel visible
	private boolean tasksPanelVisible = false; 


	/**
	 * As a field initializer it is created before the constructor body runs, so it is ready when
	 * registered below.
	 */
	SelectionChangeListener selectionChangeListener = new SelectionChangeListener () {

		@SuppressWarnings("unchecked")
		public void selectionChanged(Object selectedObject) {
			Set selection = (Set)selectedObject;
			if (selection==null) {
				DropAllTaskMaterialsAction.this.task = null;
				setEnabled(false);
				return;
			}
			// For example, two selected tasks clear task and disable the action, just as a null
			// selection does.
			if (selection.size()!=1) {
				DropAllTaskMaterialsAction.this.task = null;
				setEnabled(false);
				return;
			}
			DropAllTaskMaterialsAction.this.task = (Task) selection.toArray()[0];
			setEnabled (validateActivation());
		}
		
	};

	private boolean validateActivation () {
		// The material count is read when a selection or view change arrives, not when the action
		// is invoked.
		return tasksPanelVisible && (task!=null && task.getPlaningData().getMaterials().size()>0);
	}
	
	public DropAllTaskMaterialsAction(JXTable parentComponent) {
		super("Clear materials",IconFactory.getInstance().getIcon("brick_delete.png"));
    	// Delete with the platform command modifier.
    	putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,Afaire.getPlatformCommandModifier()));
    	this.parent = parentComponent;
    	// Evaluates to false here, since task is null and the panel flag starts false.
    	setEnabled(validateActivation());
		SelectionManager.getInstance().addListener(Task.class, selectionChangeListener);
		SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener () {

			public void selectionChanged(Object selectedObject) {
				if (selectedObject == null) {
					tasksPanelVisible = false;
				} else {
					View tasksView = TasksView.getInstance();
					tasksPanelVisible = ((Set) selectedObject).contains(tasksView);
				}
	    		setEnabled (validateActivation());				
			}
			
		});
	}
	
	public void actionPerformed(ActionEvent e) {

    	String question = "Are you sure you want to remove all materials from task '"+
    			task.getShortDescription()+
    			"'?";
		// The table doubles as the dialog's parent; any answer but Yes cancels.
		if (JOptionPane.showConfirmDialog(parent, question, "Please confirm", JOptionPane.YES_NO_OPTION)!=0) {
			return;
		}
		ProjectTaskManagementServiceImpl.getInstance().dropAllMaterials(SelectionManager.getCurrentProjectSelection(), task);
		// Refreshes the table this action is bound to.
		TasksView.refreshTable(parent, false);
		
	}
}
