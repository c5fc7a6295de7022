/*
 * Swing action that resets every task filter held by the TaskFiltersPanel singleton. It is enabled
 * exactly while a project is selected. This is checked once at construction and again on each
 * Project selection event, where the current project is read from SelectionManager rather than
 * from the event argument.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.tasks.TaskFiltersPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * Clears all task filters
 * 
 *
 */
public class ClearFiltersAction extends AbstractAction {
	
	public ClearFiltersAction ()
	{
		super("Clear filters", IconFactory.getInstance().getIcon("magifier_zoom_out.png"));
		putValue(SHORT_DESCRIPTION, "Remove all task filters.");
		// The accelerator combines F with the platform command modifier supplied by Afaire.
		putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_F, Afaire.getPlatformCommandModifier()));
		setEnabled(SelectionManager.getCurrentProjectSelection() != null);
		SelectionManager.getInstance().addListener(Project.class, new SelectionChangeListener()
		{
			@Override
			public void selectionChanged(Object selection) {
				setEnabled(SelectionManager.getCurrentProjectSelection() != null);
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent p0) {
		// Delegates the whole reset to the filters panel singleton.
		TaskFiltersPanel.getInstance().reset();
	}
}
