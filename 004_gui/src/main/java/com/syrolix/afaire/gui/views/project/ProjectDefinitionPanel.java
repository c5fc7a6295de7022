/*
 * Stacks the project information panel above the shared sub-project view, which fills the
 * remaining space.
 */
package com.syrolix.afaire.gui.views.project;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class ProjectDefinitionPanel extends JPanel {

	public ProjectDefinitionPanel() {
		setLayout(new BorderLayout());
		add(new ProjectInfoPanel(), BorderLayout.NORTH);
		add(SubProjectsView.getInstance(), BorderLayout.CENTER);
	}
}
