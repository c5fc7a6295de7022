/*
 * Singleton view titled "Projects" with a folder icon that wraps the singleton sub-project table
 * in a scroll pane filling the view. The same table is returned for printing, and selectProject
 * selects a row through it.
 */
package com.syrolix.afaire.gui.views.project;

import com.syrolix.afaire.datamodel.v1.services.XtendedSubProject;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.View;

import java.awt.GridLayout;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class SubProjectsView extends View {

	private static final SubProjectsView INSTANCE = new SubProjectsView();

	public static SubProjectsView getInstance() {
		return INSTANCE;
	}
	
	private static final String VIEW_NAME = "Projects";
	private static final ImageIcon VIEW_ICON = IconFactory.getInstance().getIcon("folder_wrench.png");
	private SubProjectsTable subProjectsTable;

	private SubProjectsView() {
		super();
		setLayout(new GridLayout(1, 1));
		subProjectsTable = SubProjectsTable.getInstance();
		add(new JScrollPane(subProjectsTable));
	}

	@Override
	public String getName() {
		return VIEW_NAME;
	}

	@Override
	public Icon getIcon() {
		return VIEW_ICON;
	}

	@Override
	public JTable getTableToPrint() {
		return subProjectsTable;
	}
	
	/**
	 * Static helper that lets callers select a row without holding the view; it delegates to the
	 * table's selectObject.
	 */
	public static void selectProject(XtendedSubProject project) {
		SubProjectsTable.getInstance().selectObject(project);
	}

}
