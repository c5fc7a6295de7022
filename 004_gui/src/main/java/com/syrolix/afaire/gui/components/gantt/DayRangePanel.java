package com.syrolix.afaire.gui.components.gantt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jdesktop.swingx.JXPanel;

/**
 * Specific panel that will display the gantt day intervals
 * 
 */
class DayRangePanel extends JXPanel {

	private GanttPannel parent;

	private Dimension dimension;

	private GanttUnit unit;

	/** the tooltip builder */
	private TaskTooltipBuilder tooltipBuilder;

	/** a map to quickly access the panels of each task */
	private Map<Date, TaskPanel> panelsIndex;

	public DayRangePanel(GanttPannel parent, GanttUnit unit, TaskTooltipBuilder tooltipBuilder) {
		super();
		this.parent = parent;
		this.unit = unit;
		this.tooltipBuilder = tooltipBuilder;
		setBackgroundPainter(new TaskLinePainter<DayRangePanel>(parent, Color.GRAY, parent.getWorkdayColor()));
		// With no layout manager, child panels keep their explicit bounds, and this panel's size
		// is set directly in configure.
		setLayout(null);
	}

	/**
	 * Called by the gantt panel to configure the range panel state
	 */
	public void configure(int preferredHeight, GanttUnit unit) {
		this.unit = unit;
		// Clear the previous task and day panels so repeated configure calls do not stack new ones
		// on top of them.
		removeAll();
		dimension = computeDimension();
		// Stretch to at least the visible height so the day background fills the view when there
		// are few tasks.
		if (dimension.height < preferredHeight) {
			dimension.height = preferredHeight;
		}
		setMinimumSize(dimension);
		setPreferredSize(dimension);
		setSize(dimension.width, dimension.height);
		// layout all the tasks within the pane
		layoutTasks();
		// layout the day panes that form the background of the pane
		layoutDays();
		revalidate();
		repaint();
	}

	/**
	 * lazily instantiate the task index
	 */
	private Map<Date, TaskPanel> getPanelsIndex() {
		if (panelsIndex == null) {
			panelsIndex = new HashMap<Date, TaskPanel>();
		}
		return panelsIndex;
	}

	/**
	 * Create all the task panels and add them
	 */
	private void layoutTasks() {
		getPanelsIndex().clear();
		// place all the tasks
		ArrayList<GanttTask> tasks = parent.getGanntTasks();
		int tasksCount = tasks.size();
		int unitLenght = parent.getUnitLenght();
		int taskHeight = parent.getTaskHeight();
		int verticalSpacing = parent.getVerticalTaskSpacing();
		for (int taskIndex = 0; taskIndex < tasksCount; taskIndex++) {
			GanttTask task = tasks.get(taskIndex);
			Date startDate = task.getStartDate();
			int startOffset = parent.getDayOffset(startDate);
			int durationInNonDelays = task.getNotLateDaysCount();
			int durationInLate = task.getLateDaysCount();
			TaskPanel taskPanel = TaskPanel.makeTaskPanel(tooltipBuilder, task, unit, this, durationInNonDelays,
					durationInLate, taskIndex, unitLenght, taskHeight, verticalSpacing, startOffset);
			// The index is keyed by start date, so when two tasks share a start date only the last
			// one remains findable.
			getPanelsIndex().put(task.getStartDate(), taskPanel);
		}
	}

	private void layoutDays() {
		// the panel to put in the background is equal to a grid
		// the end date is included
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTime(parent.getEndDate());
		int unitIndex = 0;
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.setTime(parent.getStartDate());
		// Steps one unit at a time, as the time header does; the call after the loop adds the end
		// unit, and when start and end are the same unit exactly one panel is made.
		while (!unit.equal(currentCalendar, endCalendar)) {
			GanttPannel.makeUnitPanel(parent, unit, this, dimension, currentCalendar, unitIndex);
			currentCalendar.add(unit.getCalendarIncrement(), 1);
			unitIndex++;
		}
		GanttPannel.makeUnitPanel(parent, unit, this, dimension, currentCalendar, unitIndex);
	}

	/**
	 * Compute the panel's dimension
	 */
	private Dimension computeDimension() {
		// one line per task
		int tasksCount = parent.getGanntTasks().size();
		int unitCount = GanttPannel.countUnits(parent.getStartDate(), parent.getEndDate(), unit);
		// Example: 3 tasks, height 20, spacing 5 give 3*20 + 2*5 = 70. With no tasks the height is
		// negative, and configure raises it to preferredHeight.
		Dimension dimension = new Dimension(unitCount * parent.getUnitLenght(), tasksCount * parent.getTaskHeight()
				+ (tasksCount - 1) * parent.getVerticalTaskSpacing());
		return dimension;
	}

	public GanttPannel getGanttPanel() {
		return parent;
	}

	/**
	 * Returns null unless a task starts at exactly this Date, compared to the millisecond.
	 */
	public Rectangle getTaskBounds(Date date) {
		TaskPanel tp = getPanelsIndex().get(date);
		if (tp != null) {
			return tp.getBounds();
		}
		return null;
	}

}
