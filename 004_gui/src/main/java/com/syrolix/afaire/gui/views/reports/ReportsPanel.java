/*
 * Hosts each report as a tab and keeps the reports fed with the selected project's tasks. A single
 * instance, created on the first getInstance call, builds the tabs from getReportPanels and binds
 * a print key to each report's table. Tab changes call activate. Project selection, project data
 * events and updateFilter each schedule refreshReportsLater on the WorkQueue. That job reloads the
 * tasks, applies the current filter and calls refreshReport on every report in list order.
 */
package com.syrolix.afaire.gui.views.reports;

import com.jidesoft.swing.JideTabbedPane;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadTaskException;
import com.syrolix.afaire.datamodel.v1.services.XtendedTask;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleListener;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.actions.PrintTableAction;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.tasks.filters.FilterConfiguration;
import com.syrolix.uitools.worker.WorkQueue;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 
 * ReportsPanel is the main view for generating reports
 * 
 */
public class ReportsPanel extends JPanel {
	/**
	 * Created lazily; getInstance is synchronized, so concurrent first calls still build only one
	 * instance.
	 */
	private static ReportsPanel INSTANCE;
	private JTabbedPane viewsTabbedPane;
	private FilterConfiguration filterConfiguration;
	/**
	 * The project that the last queued refresh ran with; it is set inside the job, so it changes
	 * only when that job runs, and data events reuse it.
	 */
	private Project project;

	/**
	 * Created on first use by getReportPanels; the list order is also the tab order, which
	 * activate relies on.
	 */
	private ArrayList<ReportPanel> reportPanels;

	public static synchronized ReportsPanel getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ReportsPanel();
		}
		return INSTANCE;
	}

	private ReportsPanel() {
		// The JideTabbedPane casts in the else branch hold because the same isMacOS check chose
		// the class here.
		this.viewsTabbedPane = Afaire.isMacOS() ? new JTabbedPane() : new JideTabbedPane();
		if (Afaire.isMacOS()) {
			this.viewsTabbedPane.setTabPlacement(SwingConstants.RIGHT);
		} else {
			this.viewsTabbedPane.setTabPlacement(SwingConstants.RIGHT);
			((JideTabbedPane) this.viewsTabbedPane).setTabShape(8);
			((JideTabbedPane) viewsTabbedPane).setColorTheme(2);
		}
		// Fill the tabs with the views
		for (final ListIterator<ReportPanel> it = getReportPanels().listIterator(); it.hasNext();) {
			final ReportPanel p = it.next();
			// Each ReportPanel is also cast to the tab's Component, so every implementation must
			// be a Swing component.
			viewsTabbedPane.addTab(p.getReportName(), p.getIcon(), (Component) p, p.getDescription());

			final JTable table = p.getTable();
			javax.swing.Action printAction = new PrintTableAction();
			((PrintTableAction) printAction).configure(table);
			table.getActionMap().put("PRINT", printAction); //$NON-NLS-1$
			// The accelerator comes from the action's own CUSTOM_ACCELERATOR value and fires while
			// the table or anything inside it has focus.
			table.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put((KeyStroke) printAction.getValue("CUSTOM_ACCELERATOR"), "PRINT"); //$NON-NLS-1$ //$NON-NLS-2$

		}

		this.setLayout(new GridLayout(1, 1));
		this.add(viewsTabbedPane);

		// Switching tabs only hands the new tab's table to the main frame; it does not refresh any
		// report.
		viewsTabbedPane.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent arg0) {
				activate();

			}
		});

		SelectionManager.getInstance().addListener(Project.class, new SelectionChangeListener() {

			@Override
			public void selectionChanged(Object selection) {
				// A selection may arrive as a set, in which case its first element in iteration
				// order is taken, or as a single Project; anything else, including an empty set,
				// passes null.
				Project project = null;
				if (selection instanceof Set<?> && ((Set<?>) selection).size() > 0) {
					project = (Project) ((Set<?>) selection).iterator().next();
				} else if (selection instanceof Project) {
					project = (Project) selection;
				}
				setProject(project);
			}
		});

		DataLifecycleTracker.getInstance().addDataLifeCycleListener(Project.class, new DataLifecycleListener<Project>() {

			@Override
			public void objectCreated(Project object, boolean overwriteMode) {
				// Data events reuse the last refreshed project rather than the event's object, so
				// any project change redraws the reports.
				refreshReportsLater(ReportsPanel.this.project);
			}

			@Override
			public void objectRemoved(Project object, boolean overwriteMode) {
			}

			@Override
			public void objectUpdated(Project object, boolean overwriteMode) {
				refreshReportsLater(ReportsPanel.this.project);
			}

			public void allObjectsChanged() {
				refreshReportsLater(ReportsPanel.this.project);
			}

		});

	}

	private void setProject(Project p) {
		refreshReportsLater(p);

	}

	/**
	 * Both the field update and the reload run later, in queue order, so each event gives its own
	 * refresh, using the project passed when it was queued.
	 */
	void refreshReportsLater(final Project p) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				ReportsPanel.this.project = p;
				refreshReports();
			}
		};
		WorkQueue.getInstace().schedule(r);

	}

	/**
	 * Loads tasks for the project currently selected in SelectionManager, not for the project
	 * field. No selection or a read failure yields an empty list, so the reports show zero totals.
	 * The list is then filtered and passed to every report.
	 */
	private void refreshReports() {
		List<XtendedTask> tasks = null;
		try {
			final Project currentProjectSelection = SelectionManager.getCurrentProjectSelection();
			tasks = currentProjectSelection == null ? Collections.<XtendedTask> emptyList() : ProjectTaskManagementServiceImpl.getInstance().getAllExtendedTasks(currentProjectSelection);
		} catch (UnableToReadTaskException e) {
			tasks = Collections.<XtendedTask> emptyList();
		}

		tasks = filterTasks(tasks);

		for (ReportPanel p : getReportPanels()) {
			p.refreshReport(tasks);
		}
	}

	/**
	 * Returns a new list in the original order; with no filter configured, every task is kept.
	 */
	private List<XtendedTask> filterTasks(List<XtendedTask> tasks) {
		final ArrayList<XtendedTask> result = new ArrayList<XtendedTask>();
		for (XtendedTask t : tasks) {
			if (filterConfiguration != null && !filterConfiguration.accept(t)) {
				continue;
			}
			result.add(t);
		}
		return result;
	}

	/**
	 * Not synchronized; the constructor's first call creates the three panels, and every later
	 * call returns that same list.
	 */
	public List<ReportPanel> getReportPanels() {
		if (reportPanels == null) {
			reportPanels = new ArrayList<ReportPanel>();
			reportPanels.add(new ProjectDashboardPanel());
			reportPanels.add(new MaterialBreakdownPanel());
			reportPanels.add(new WorkTypeBreakdownPanel());
		}
		return reportPanels;
	}

	/**
	 * Asks every report to write into the same workbook, in list order.
	 */
	public void exportReportsToExcel(HSSFWorkbook workBook) {
		final Project currentProjectSelection = SelectionManager.getCurrentProjectSelection();
		try {
			// Export uses the unfiltered task list, unlike refreshReports. A read failure is passed
			// on to the caller.
			final List<XtendedTask> tasks = currentProjectSelection == null ? Collections.<XtendedTask> emptyList() : ProjectTaskManagementServiceImpl.getInstance().getAllExtendedTasks(
					currentProjectSelection);
			for (ReportPanel p : getReportPanels()) {
				p.exportToExcel(tasks, workBook);
			}
		} catch (UnableToReadTaskException e) {
			throw new IllegalStateException(e);
		}
	}

	public void updateFilter(FilterConfiguration filterConfiguration) {
		this.filterConfiguration = filterConfiguration;
		// Through the work queue, as every other refresh: two refreshes at once corrupt the charts'
		// datasets.
		refreshReportsLater(this.project);

	}

	/**
	 * Maps the selected tab index straight to the report at that index, which holds because the
	 * tabs were added in list order.
	 */
	public void activate() {
		MainFrame.getInstance().setMainTable(getReportPanels().get(viewsTabbedPane.getSelectedIndex()).getTable());
	}

	public JTabbedPane getTabbedPane() {
		return this.viewsTabbedPane;
	}
}
