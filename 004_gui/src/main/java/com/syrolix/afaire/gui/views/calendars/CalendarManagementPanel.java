/*
 * Builds the single holidays view: a table of a project's holidays with a toolbar of define and
 * remove actions in the center, and a tab holding the non-working week days panel on the east
 * side. It listens for project selections and pushes the selected project into both the shared
 * table model and the week days panel. When that project is deleted it clears it from the table
 * model.
 */
package com.syrolix.afaire.gui.views.calendars;

import com.jidesoft.swing.JideTabbedPane;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleListener;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * The view for editing a calendar
 * 
 *
 */
@SuppressWarnings("serial")
public class CalendarManagementPanel extends View implements
		SelectionChangeListener, DataLifecycleListener<Project> {

	/**
	 * Created when the class is initialized, so the constructor below, with its listener
	 * registrations, runs exactly once.
	 */
	private static final CalendarManagementPanel INSTANCE = new CalendarManagementPanel();

	private static final int MINIMAL_WIDTH = 350;

	private HolidaysTable holidaysTable;
	private CalendarTableModel holidaysTableModel;

	private Project project;

	private FreeWeekDaysPanel freeWeekDaysPanel = new FreeWeekDaysPanel();

	/**
	 * get the singleton
	 * 
	 * @return a view to add/edit calendars and holidays
	 */
	public static CalendarManagementPanel getInstance() {
		return INSTANCE;
	}

	/**
	 * constructor
	 */
	private CalendarManagementPanel() {
		// the tabel on the left side
		holidaysTable = new HolidaysTable();
		// Must follow the table's creation: the table's constructor initializes this model
		// singleton, and the no-argument getInstance throws IllegalStateException if called
		// earlier.
		holidaysTableModel = CalendarTableModel.getInstance();
		// generate the tabbed pane
		JTabbedPane tabbedPane = Afaire.makeTabbedPane();
		tabbedPane.setTabPlacement(JTabbedPane.TOP);
		// tab for managing the free week days
		if (!Afaire.isMacOS())
			((JideTabbedPane) tabbedPane).setTabShape(8);
		tabbedPane.setTabPlacement(JTabbedPane.TOP);
		tabbedPane.add("Non working days", freeWeekDaysPanel);
		// Sizes the tab column to one and a half times the label's width; with a label 120 pixels
		// wide, the pane asks for 180 by 100.
		tabbedPane.setMinimumSize(new Dimension(
				(int) (new JLabel("Non working days").getPreferredSize().width * 1.5),
				100));
		tabbedPane.setPreferredSize(new Dimension(
				(int) (new JLabel("Non working days").getPreferredSize().width * 1.5),
				100));

		// The toolbar takes the define and remove actions read back from the table's getters.
		JComponent toolBar = Afaire.makeToolBar(
				holidaysTable.getDefineHolidayAction(),
				holidaysTable.getRemoveHolidayAction());

		// create a panel that hosts the tool bar and the holidays table
		// (to the left)
		JPanel calendarsPanel = new JPanel() {
			{
				setLayout(new BorderLayout());
				add(toolBar, BorderLayout.NORTH);
				add(new JScrollPane(holidaysTable), BorderLayout.CENTER);
			}
		};

		setLayout(new BorderLayout());
		add(calendarsPanel, BorderLayout.CENTER);
		add(tabbedPane, BorderLayout.EAST);

		// Selection of Project objects drives this view, and lifecycle events let it drop a
		// project that gets deleted.
		SelectionManager.getInstance().addListener(Project.class, this);
		DataLifecycleTracker.getInstance()
				.addDataLifeCycleListener(Project.class, this);
	}

	@Override
	public String getName() {
		return "Holidays";
	}

	@Override
	public Icon getIcon() {
		return IconFactory.getInstance().getIcon("date.png");
	}

	@Override
	public JTable getTableToPrint() {
		return getHolidaysTable();
	}

	public HolidaysTable getHolidaysTable() {
		return holidaysTable;
	}

	@Override
	public void selectionChanged(Object selection) {
		// Null or an empty set leaves the current project shown.
		if (selection == null)
			return;

		Set<Object> selected = (Set<Object>) selection;
		if (selected.size() == 0)
			return;

		// Only the first element of the set's array is used, so with several projects selected the
		// one shown depends on the set's iteration order.
		project = (Project) selected.toArray()[0];
		holidaysTableModel.setProject(project);
		freeWeekDaysPanel.applyDescriptorToPanel(project);

	}

	@Override
	public void objectCreated(Project newObject, boolean isImport) {

	}

	@Override
	public void objectRemoved(Project deletedObject, boolean isClose) {
		// Compared with equals; only the table model is reset here, which empties the holidays
		// list.
		if (this.project != null && this.project.equals(deletedObject)) {
			this.project = null;
			holidaysTableModel.setProject(null);
		}
	}

	@Override
	public void objectUpdated(Project modifiedObject, boolean isImport) {

	}

	public void allObjectsChanged() {

	}
}
