/*
 * Removes the sub-project held by the selection manager, together with its tasks as the
 * confirmation text warns, after a warning dialog. A SubProject listener enables the action for
 * any non-null selection while the panel flag is set. A View listener sets that flag when any
 * visible view is a SubProjectsView instance and then recomputes validateActivation.
 * actionPerformed reads both the current project and the sub-project from the selection manager at
 * click time, then refreshes the shared XecutiveTableModel.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.project.SubProjectsView;
import com.syrolix.afaire.gui.views.tasks.XecutiveTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class RemoveSubProjectAction extends AbstractAction {

	/**
	 * Starts false, so the action stays disabled until a view change reports a SubProjectsView.
	 */
	private boolean panelVisible;
	
	public RemoveSubProjectAction() {
		super("Remove Project",IconFactory.getInstance().getIcon("folder_delete.png"));
		putValue(SHORT_DESCRIPTION, "Remove the selected project");
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		SelectionManager.getInstance().addListener(SubProject.class, new SelectionChangeListener() {
			@Override
			public void selectionChanged(Object arg) {
				// A sub-project change enables the action on a non-null selection only while
				// the sub-projects panel is visible.
				RemoveSubProjectAction.this.setEnabled(panelVisible && arg != null);
			}
		});
		// panelVisible is still false here, because only the View listener below sets it, so this
		// call disables the action.
		setEnabled(validateActivation());
		SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener() {
			@Override
			public void selectionChanged(Object arg) {
				// A null view set means no visible views, so the flag is cleared.
				if (arg == null)
					panelVisible = false;
				else{				
					Set<Object> views = (Set<Object>) arg;
					// Every element of the view set is tested. The flag is set when any visible
					// view is the sub-projects view.
					RemoveSubProjectAction.this.panelVisible = false;
					for (Object view : views)
						if (view instanceof SubProjectsView)
							RemoveSubProjectAction.this.panelVisible = true;
				}
				setEnabled(validateActivation());
			}
		});
	}

	private boolean validateActivation(){
		// Reads the selection manager's stored SubProject selection directly, not an event
		// argument.
		return this.panelVisible && SelectionManager.getInstance().getSelection(SubProject.class) != null;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String message = "<html>Remmoving a project will also remove all associated tasks.<br>Are you sure you want to proceed?</html>";
		// Only an explicit Yes proceeds, while No, Cancel and closing the dialog all return.
		if (JOptionPane.showConfirmDialog(MainFrame.getInstance(), message, "Please confirm", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)
    	!= JOptionPane.YES_OPTION) return;
		// The stored SubProject selection is cast to a single SubProject, not to a set.
		ProjectTaskManagementServiceImpl.getInstance().removeSubProject(
				SelectionManager.getCurrentProjectSelection(), 
				(SubProject)SelectionManager.getInstance().getSelection(SubProject.class));
		XecutiveTableModel.getInstance().refresh(null,true);
	}

}
