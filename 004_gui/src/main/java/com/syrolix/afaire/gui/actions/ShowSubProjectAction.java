/*
 * Jumps from the selected sub-project to the tasks view, filtered to that sub-project. Two
 * selection listeners keep the action enabled only while the sub-projects view is the selected
 * View and a SubProject is selected. The panelVisible field carries the view state between these
 * listeners.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.project.SubProjectsView;
import com.syrolix.afaire.gui.views.tasks.TaskFiltersPanel;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class ShowSubProjectAction extends AbstractAction {
	
	/**
	 * True while the first element of the View selection is a SubProjectsView. It starts false, so
	 * the action stays disabled until that view is shown.
	 */
	private boolean panelVisible;
	
	public ShowSubProjectAction() {
		super("Show Tasks", IconFactory.getInstance().getIcon("magnifier.png"));
		putValue(SHORT_DESCRIPTION, "Show tasks that belong to this project");
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, Afaire.getPlatformShiftCommandModifier()));
		SelectionManager.getInstance().addListener(SubProject.class, new SelectionChangeListener() {
			@Override
			public void selectionChanged(Object newSelection) {
				// A SubProject selection alone is not enough; the sub-projects view must also be
				// visible.
				setEnabled(panelVisible && newSelection!=null);
			}
		});
		setEnabled(validateActivation());
		SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener() {
			@Override
			public void selectionChanged(Object newSelection) {
				if (newSelection==null)
					panelVisible=false;
				else 
					panelVisible=(((Set)newSelection).toArray()[0] instanceof SubProjectsView);

				setEnabled(validateActivation());
			}
		});
	}
	
	private boolean validateActivation() {
		return panelVisible && (SelectionManager.getInstance().getSelection(SubProject.class)!=null);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The sub-project is captured now, before the deferred view switch runs.
		final SubProject subProject=(SubProject)SelectionManager.getInstance().getSelection(SubProject.class);
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The tasks view is selected first and the filter applied after it, both later on
				// the event queue once the current event has finished.
				MainFrame.getInstance().getSelectTasksViewAction().actionPerformed(null);
				TaskFiltersPanel.getInstance().filterForProject(subProject);
			}
		});
	}

}
