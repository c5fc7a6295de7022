/*
 * Shows a titled banner above a property table of the currently selected Project.
 */
package com.syrolix.afaire.gui.views.project;

import com.jidesoft.dialog.BannerPanel;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.tables.PropertyTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ProjectInfoPanel extends JPanel {

	public ProjectInfoPanel() {
		setLayout(new BorderLayout());
		BannerPanel banner = new BannerPanel("Project Information", "General information about the prooject you currently work on");
		banner.setBackground(Color.WHITE);
		banner.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.BLACK), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		add(banner, BorderLayout.NORTH);
		add(new InfoPanel(), BorderLayout.CENTER);
	}

	/**
	 * Holds one property table for Project objects, filling the panel through a one-cell grid.
	 * Each Project selection change rebinds it to SelectionManager's current project, read at that
	 * moment rather than taken from the event, so the table has no object until the first such
	 * event.
	 */
	private class InfoPanel extends JPanel {

		public InfoPanel() {
			setLayout(new GridLayout(1, 1));
			final PropertyTable table = new PropertyTable(Project.class);
			SelectionManager.getInstance().addListener(Project.class, new SelectionChangeListener() {

				@Override
				public void selectionChanged(Object selection) {
					table.setObject(SelectionManager.getCurrentProjectSelection());
				}
			});
			add(table);
		}

	}
}
