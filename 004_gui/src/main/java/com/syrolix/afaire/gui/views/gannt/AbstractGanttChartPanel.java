/*
 * Builds a Swing view around a Gantt chart. It puts a GanttPannel in a scroll pane with a time
 * header, a task header, a controller corner and a toolbar of zoom and resolution actions.
 * Subclasses supply the chart rows, the mouse handler and the bounds of a selected entity. Project
 * selection, filter changes and project lifecycle events all go through resetChart, which replaces
 * the panel's tasks on the event thread. Selecting an object of the subclass's entity type scrolls
 * the chart to that object's bar. Day colours and day tooltips come from the inner provider, which
 * reads the calendar of the currently selected project.
 */
package com.syrolix.afaire.gui.views.gannt;

import com.syrolix.afaire.datamodel.v1.objects.CalendarDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.HolidayDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.services.XtendedTask;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleListener;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.datamodelimpl.xml.services.ReferenceDataServiceImpl;
import com.syrolix.afaire.gui.components.gantt.DayInformationProvider;
import com.syrolix.afaire.gui.components.gantt.DayType;
import com.syrolix.afaire.gui.components.gantt.GanttControllerPanel;
import com.syrolix.afaire.gui.components.gantt.GanttPannel;
import com.syrolix.afaire.gui.components.gantt.GanttTask;
import com.syrolix.afaire.gui.components.gantt.GanttTaskInteractionListener;
import com.syrolix.afaire.gui.components.gantt.GanttUnit;
import com.syrolix.afaire.gui.components.gantt.TaskTooltipBuilder;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.tasks.filters.FilterConfiguration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import org.jdesktop.swingx.painter.MattePainter;

/**
 * T only types the Class that decides which selections make the chart scroll.
 */
public abstract class AbstractGanttChartPanel<T> extends View implements
		SelectionChangeListener, DataLifecycleListener<Project> {

	private GanttPannel ganttPanel;
	private JScrollPane ganntScrollPane;
	/**
	 * Null means no filtering: filterTasks then keeps every task.
	 */
	private FilterConfiguration filter;
	/**
	 * Set to the updated project and cleared when a project is removed.
	 */
	private Project currentProject;
	private GanttControllerPanel controllerPanel;

	/**
	 * getInteractionListener is called inside this constructor, before subclass instance fields
	 * are initialised, so implementations must not depend on them.
	 */
	protected AbstractGanttChartPanel(String id, String name, Class<T> clazz,
			TaskTooltipBuilder tooltipBuilder) {
		this.ganttPanel = new GanttPannel(id, new AfaireDayInformationProvider(), tooltipBuilder);
		getGanttPanel().setInteractionListener(getInteractionListener());
		// Selections of the entity type only scroll the view, while Project selections (registered
		// next) rebuild the whole chart.
		SelectionManager.getInstance().addListener(clazz,
				new SelectionChangeListener() {

					@Override
					public void selectionChanged(Object selection) {
						scrollGanttToRect(getEntityBounds(selection));
					}
				});
		SelectionManager.getInstance().addListener(Project.class, this);
		// listen for data lifecycle events
		DataLifecycleTracker.getInstance().addDataLifeCycleListener(Project.class, this);
		// listen for component size and position changes
		addComponentListener(new ComponentListener() {

			@Override
			public void componentShown(ComponentEvent e) {
				reconfigureGanttPanel();
			}

			@Override
			public void componentResized(ComponentEvent e) {
				reconfigureGanttPanel();
			}

			@Override
			public void componentMoved(ComponentEvent e) {
				reconfigureGanttPanel();
			}

			@Override
			public void componentHidden(ComponentEvent e) {
			}
		});
		// wrap the gantt panel and its headers in a scroll pane
		this.ganntScrollPane = new JScrollPane(ganttPanel);
		ganntScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		ganntScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// As column and row header views, the time and task headers scroll with the chart along
		// one axis and stay fixed along the other.
		ganntScrollPane.setColumnHeaderView(ganttPanel.getTimeHeader());
		ganntScrollPane.setRowHeaderView(ganttPanel.getTasksHeader());
		// configure the header to match the gantt panel
		Color backgroudColor = ganttPanel.getWorkdayColor();
		// Using the workday colour for every background makes empty viewport areas look like plain
		// chart cells.
		ganntScrollPane.getViewport().setBackground(backgroudColor);
		ganntScrollPane.getRowHeader().setBackground(backgroudColor);
		ganntScrollPane.getColumnHeader().setBackground(backgroudColor);
		controllerPanel = new GanttControllerPanel(ganttPanel, name);
		// configure the controller panel to match the gantt panel
		controllerPanel.setBackgroundPainter(new MattePainter(backgroudColor));
		ganntScrollPane.setBackground(backgroudColor);
		ganntScrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, controllerPanel);
		// builde the toolbar
		JComponent toolBar = Afaire.makeToolBar(controllerPanel.getZoomInAction(), controllerPanel.getZoomToFitAction(),
				controllerPanel.getZoomOutAction(), null, 
				controllerPanel.getShowDaysAction(), controllerPanel.getShowWeeksAction(), controllerPanel.getShowMonthsAction() );
		// add the components
		setLayout(new BorderLayout());
		add(toolBar, BorderLayout.NORTH);
		add(ganntScrollPane, BorderLayout.CENTER);
	}

	public void zoomIn () {
		this.ganttPanel.zoomIn();
	} 

	public void zoomOut () {
		this.ganttPanel.zoomOut();
	} 

	public void zoomToFit () {
		this.ganttPanel.zoomToFit();
	}

	/**
	 * Both the panel and the controller are updated so that the controller shows the same
	 * resolution the panel draws.
	 */
	public void showDays () {
		this.ganttPanel.setResolutionToDays();
		this.controllerPanel.setRezolution(GanttUnit.DAY);
	} 

	public void showWeeks () {
		this.ganttPanel.setResolutionToWeeks();
		this.controllerPanel.setRezolution(GanttUnit.WEEK);
	} 

	public void showMonths () {
		this.ganttPanel.setResolutionToMonths();
		this.controllerPanel.setRezolution(GanttUnit.MONTH);
	} 
	
	public Action getPrintAction() {
		return controllerPanel.getPrintAction();
	}
	
	/**
	 * The three isShowing methods read the panel's resolution, so they also reflect changes made
	 * through the controller's own actions.
	 */
	public boolean isShowingDays () {
		return this.ganttPanel.getResolution() == GanttUnit.DAY;
	} 

	public boolean isShowingMonths () {
		return this.ganttPanel.getResolution() == GanttUnit.MONTH;
	} 
	
	public boolean isShowingWeeks () {
		return this.ganttPanel.getResolution() == GanttUnit.WEEK;
	} 

	
	protected GanttPannel getGanttPanel() {
		return ganttPanel;
	}

	public JScrollPane getGanntScrollPane() {
		return ganntScrollPane;
	}

	/**
	 * Off the event thread the work is queued. On it, the work runs at once, so the panel is
	 * reconfigured before the component listener returns.
	 */
	protected void reconfigureGanttPanel() {
		Runnable run = new Runnable() {
			public void run() {
				ganttPanel.reconfigure(false);
			}
		};
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(run);
		} else {
			run.run();
		}
	}

	/**
	 * The work is always queued, even on the event thread, so each call rebuilds the chart later
	 * from whatever is selected then. With no project selected an empty list clears the chart, and
	 * fetchGanttTasks is not called.
	 */
	protected void resetChart() {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				List<GanttTask> tasks = SelectionManager.getCurrentProjectSelection() == null  ? 
						new ArrayList() : fetchGanttTasks();
				ganttPanel.setTasks(tasks);
			}
		});
	}

	/**
	 * Returns a new list in input order and leaves the argument untouched. For example, with
	 * filter null and 3 tasks all 3 come back, and with a filter that rejects one of them 2 come
	 * back.
	 */
	protected List<XtendedTask> filterTasks(List<XtendedTask> scheduledTasks) {
		Iterator<XtendedTask> tasIter = scheduledTasks.listIterator();
		ArrayList accepted = new ArrayList<XtendedTask>();
		while (tasIter.hasNext()) {
			XtendedTask xtasks = tasIter.next();
			if (filter != null && !filter.accept(xtasks)) {
				continue;
			}
			accepted.add(xtasks);
		}
		return accepted;
	}

	/**
	 * Replacing the filter is enough to trigger a rebuild; there is no need to call resetChart
	 * separately.
	 */
	public void updateFilter(FilterConfiguration newFilter) {
		this.filter = newFilter;
		resetChart();
	}

	/**
	 * Called on the event thread and only while a project is selected.
	 */
	protected abstract List<GanttTask> fetchGanttTasks();

	protected abstract GanttTaskInteractionListener getInteractionListener();

	public void objectCreated(Project t, boolean batchZmode) {
		// no need to refresh the chart for a project creation
	}

	/**
	 * Events flagged as batch mode change nothing here, so a batch of removals does not trigger a
	 * redraw for each item.
	 */
	public void objectRemoved(Project t, boolean batchZmode) {
		if (batchZmode) {
			return;
		}
		currentProject = null;
		resetChart();
	}

	public void objectUpdated(Project t, boolean batchZmode) {
		if (batchZmode) {
			return;
		}
		currentProject = t;
		resetChart();
	}

	/**
	 * Reached when every tracked Project may have changed, so the chart is rebuilt from scratch.
	 */
	public void allObjectsChanged() {
		resetChart();
	}

	/**
	 * Registered for Project selections in the constructor, so any change of current project
	 * rebuilds the chart.
	 */
	public void selectionChanged(Object selection) {
		// dont skip, let the reset change take place;
		resetChart();
	}

	/**
	 * Scrolls the gannt chart so that the specified <code>rect</code> is fully
	 * visible.
	 * 
	 * @param rect
	 *            the rectangle to make visible.
	 */
	protected void scrollGanttToRect(Rectangle rect) {
		// Only the top-left corner of rect is tested against the visible area. On each axis, the
		// view jumps to rect's coordinate only when it lies a viewport extent or more past the
		// current position. It is clamped so the view does not run past its end. An axis where the
		// corner lies before the view goes back to 0; otherwise that axis keeps its position.
		// Example: viewport 800x600 at (0,0), view 2000x1500, rect at (1500,100). X: 1500 > 800,
		// and 1500+800 exceeds 2000, so scrollX = 1200. Y: 100 is not > 600, so scrollY stays 0.
		if (rect == null) { // avoid NPE
			return;
		}
		int rectX = rect.x;
		int rectY = rect.y;
		JViewport viewport = getGanntScrollPane().getViewport();
		Point viewPos = viewport.getViewPosition();
		Dimension vSize = viewport.getViewSize();
		Dimension exSize = viewport.getSize();
		// The visible area expressed in view coordinates, which is the same space as rect.
		Rectangle vRect = new Rectangle(viewPos.x, viewPos.y, exSize.width, exSize.height);
		if (rect != null && !vRect.contains(rectX, rectY)) {
			int scrollY = rectY < viewPos.y ? 0 : viewPos.y;
			if (rectY - viewPos.y >= exSize.height) {
				scrollY = rectY;
				if (scrollY + exSize.height > vSize.height) {
					scrollY = vSize.height - exSize.height;
				}
			}
			int scrollX = rectX < viewPos.x ? 0 : viewPos.x;
			if (rectX - viewPos.x >= exSize.width) {
				scrollX = rectX;
				if (scrollX + exSize.width > vSize.width) {
					scrollX = vSize.width + -exSize.width;
				}
			}
			viewport.setViewPosition(new Point(scrollX, scrollY));
		}
	}

	/**
	 * Returning null means there is nothing to show, and scrollGanttToRect then leaves the view
	 * where it is.
	 */
	protected abstract Rectangle getEntityBounds(Object o);

	/**
	 * The panel queries this provider for each day. When no project is selected, every day is a
	 * plain weekday and its description is just the date.
	 */
	private class AfaireDayInformationProvider implements DayInformationProvider {
		/**
		 * A long-style date in the default locale, used for every description this provider
		 * builds.
		 */
		private final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.LONG);
		@SuppressWarnings("synthetic-access")
		public DayType getDayType(Calendar date) {
			if (SelectionManager.getCurrentProjectSelection() == null) {
				return DayType.WEEK_DAY;
			}
			CalendarDescriptor cal = ProjectTaskManagementServiceImpl.getInstance().getCalendarDescriptor(
					SelectionManager.getCurrentProjectSelection());
			ReferenceDataServiceImpl serv = ReferenceDataServiceImpl.getInstance();
			if (serv.isNotWorkingDay(cal, date)) {
				return DayType.WEEK_END;
			}
			if (serv.isPublicHolliday(cal, date)) {
				return DayType.PUBLIC_HOLIDAY;
			}
			if (serv.isCompanyHolliday(cal, date)) {
				return DayType.COMPANY_HOLIDAY;
			}
			if (serv.isHolliday(cal, date)) {
				return DayType.OTHER_HOLIDAY;
			}
			return DayType.WEEK_DAY;
		}
		

		/**
		 * Wrapped in HTML so the holiday name can sit on a second line under the date.
		 */
		public String getDayDescripion(Calendar date) {
			if (SelectionManager.getCurrentProjectSelection() == null) {
				return "<html>" + DATE_FORMAT.format(date.getTime()) + "</html>";
			}
			CalendarDescriptor cal = ProjectTaskManagementServiceImpl.getInstance().getCalendarDescriptor(
					SelectionManager.getCurrentProjectSelection());
			// The descriptor is looked up before the type is known. Its name is used only in the
			// three holiday branches.
			HolidayDescriptor descriptor = cal.getHolidayDescriptor(date);
			DayType type = getDayType(date);
			// These branches mirror the precedence in getDayType, so a description never
			// contradicts the day's colour.
			if (type == DayType.WEEK_END) {
				return "<html>" + DATE_FORMAT.format(date.getTime()) + "<br>non working day</html>";
			}
			if (type == DayType.COMPANY_HOLIDAY) {
				return "<html>" + DATE_FORMAT.format(date.getTime()) + "<br>" + descriptor.getName() + ": company holiday</html>";
			}
			if (type == DayType.PUBLIC_HOLIDAY) {
				return "<html>" + DATE_FORMAT.format(date.getTime()) + "<br>" + descriptor.getName() + ": public holiday</html>";
			}
			if (type == DayType.OTHER_HOLIDAY) {
				return "<html>" + DATE_FORMAT.format(date.getTime()) + "<br>" + descriptor.getName() + ": holiday</html>";
			}
			return "<html>" + DATE_FORMAT.format(date.getTime()) + "</html>";
		}		
	}
}
