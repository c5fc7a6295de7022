/*
 * Lays out a Gantt chart as one scrollable panel whose horizontal axis is split into day, week or
 * month units, each dayLenght pixels wide. Setting tasks, zooming or changing resolution all run
 * reconfigure. It derives a padded date range from the tasks, counts the units and builds the
 * key-to-offset map that getDayOffset reads. It then configures the range panel and both headers
 * later on the event queue. Zoom level and resolution are read from and written back to the
 * GanttStateManager entry for ganttId, so GanttStateManager.init must have run before
 * construction. print draws the lazily created headers around the chart.
 */
package com.syrolix.afaire.gui.components.gantt;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdesktop.swingx.painter.Painter;

public class GanttPannel extends JXPanel implements Scrollable {

	private static final GanntTaskComparator GANNT_TASK_COMPARATOR = new GanntTaskComparator();

	private static final int DEFAULT_TASK_HEIGHT = 20;
	private static final int DEFAULT_VERTICAL_TASK_SPACING = 6;

		// various computed parameters
	private GanttUnit ganttUnit;
		/**
		 * Amount of pixels per day/month/week
		 */
	private int dayLenght;
	/**
	 * Task height plus spacing gives the row pitch, 26 px by default, that GanttTasksHeader uses
	 * to place labels.
	 */
	private int taskHeight = DEFAULT_TASK_HEIGHT;
	private int verticalTaskSpacing = DEFAULT_VERTICAL_TASK_SPACING;

	/**
	 * The panel's only child; it draws the unit cells and is asked for task bounds.
	 */
	private DayRangePanel daysPanel;

	/**
	 * Number of units from startDate to endDate counted inclusively by countUnits;
	 * createDatesMapping's largest offset is one less.
	 */
	private int dayCount;
	/**
	 * Maps the dateKey of each unit in the range to its zero-based index; cleared and refilled on
	 * every reconfigure.
	 */
	private Map<String, Integer> dateOffsets;

	private ArrayList<GanttTask> ganttTasks;

	private Date startDate;
	private Date endDate;
	/**
	 * Reused by reconfigure for the padding arithmetic and created on first use.
	 */
	private Calendar utilityCalendar;

	private GanttTasksHeader ganttTasksHeader;
	private GanttTimeHeader ganttTimeHeader;

		///////////////////////////////////////////////////////////////////
		// visual configuration hooks

	private DayInformationProvider dayInformationProvider;
	private GanttTaskInteractionListener interactionListener;

	private Color workdayColor = new Color(0xF5, 0xF5, 0xF5);
	private Color weekendColor = new Color(0xD7, 0xD7, 0xD7);
	private Color holidayColor = new Color(0xE1, 0xE1, 0xE1);

	private Painter monthPainter = new MattePainter(workdayColor);
	private Painter workDayPainter = new MattePainter(workdayColor);
	private Painter weekEndPainter = new MattePainter(weekendColor);
	private Painter companyHolidayPainter = new MattePainter(holidayColor);
	private Painter publicHolidayPainter = new MattePainter(holidayColor);
	private Painter otherHolidayPainter = new MattePainter(holidayColor);

	private Painter taskBackgroudPainter = new MattePainter(workdayColor);

	private static final int MIN_DAY_LENGTH = 6;

	/**
	 * Key into GanttStateManager; the state container accepts only "tasks" and "projects".
	 */
	private String ganttId;



	/**
	 * Builds a string naming the unit a date falls in, so dates in the same unit share a key. The
	 * month field is zero-based, so any day in March keys as year/2/day at DAY resolution and
	 * year/2 at MONTH.
	 */
	private static String dateKey (Calendar calendar, GanttUnit resolution) {
		switch (resolution) {
			case DAY:
				return ""+calendar.get(Calendar.YEAR) + "/" + calendar.get(Calendar.MONTH) +
				"/" + calendar.get(Calendar.DAY_OF_MONTH);
			case MONTH:
				return ""+calendar.get(Calendar.YEAR) + "/" + calendar.get(Calendar.MONTH);
			case WEEK:
				// the week's own year, which differs from the date's around New Year
				return ""+calendar.getWeekYear() + "/" + calendar.get(Calendar.WEEK_OF_YEAR);
		}
		// Reached only for a resolution the switch does not list.
		throw new IllegalStateException();
	}

	/**
	 * Counts units inclusively by stepping a calendar from startDate one unit at a time until
	 * GanttUnit.equal says it matches endDate's unit. Equal dates give 1, and Monday to the
	 * following Wednesday at DAY resolution gives 3.
	 */
	public static int countUnits(Date startDate, Date endDate, GanttUnit resolution) {
		if (startDate.after(endDate)) {
			throw new IllegalStateException (GanttPannel.class.getName() + ".countUnits - startDate after endDate");
		}
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(endDate);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDate);

		int days = 1;
		while (!(resolution.equal(calendar, calendar1))) {
			days ++;
			calendar.add(resolution.getCalendarIncrement(), 1);
		}

		return days;
	}


	public static void makeUnitPanel (GanttPannel parent, GanttUnit resolution, Container container,
									  Dimension size, Calendar calendar, int height) {
		makeUnitPanel(parent, resolution, container, size, calendar, height, false);
	}

	/**
	 * At DAY resolution the provider's day type selects the weekend or holiday painter; week and
	 * month cells keep the workday painter, though the day type is still passed on. The cell width
	 * is the parent's current unit length.
	 */
	public static void makeUnitPanel (GanttPannel parent, GanttUnit resolution, Container container,
									  Dimension size, Calendar calendar, int height, boolean highlight) {
		Painter painter = parent.getWorkDayPainter();
		DayInformationProvider dayDescr = parent.getDayInformationProvider();
		DayType dayType = dayDescr.getDayType(calendar);
		if (resolution == GanttUnit.DAY) {
			switch (dayType) {
				case WEEK_DAY: break;
				case WEEK_END: painter = parent.getWeekEndPainter(); break;
				case PUBLIC_HOLIDAY: painter = parent.getPublicHolidayPainter(); break;
				case COMPANY_HOLIDAY: painter = parent.getCompanyHolidayPainter(); break;
				case OTHER_HOLIDAY: painter = parent.getOtherHolidayPainter(); break;
			}
		}

		UnitPanel.makeUnitPanel(calendar, resolution, dayType, painter, dayDescr.getDayDescripion(calendar), height,
					parent.getUnitLenght(), size.height, highlight, container);
	}



	/**
	 * A null provider is replaced by one that treats Saturday and Sunday as weekend and describes
	 * a day in the default locale's long date format. The task list starts empty until setTasks.
	 */
	public GanttPannel(String ganttId, DayInformationProvider dayInformationProvider, final TaskTooltipBuilder tooltipBuilder) {
		this.ganttId = ganttId;
		this.dayLenght = GanttStateManager.getInstance().getState(ganttId).getZoomLevel();
		this.ganttUnit = GanttStateManager.getInstance().getState(ganttId).getResolution();

		this.dayInformationProvider = dayInformationProvider;
		if (this.dayInformationProvider == null) {
			this.dayInformationProvider = new DayInformationProvider() {
				private final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.LONG);
				public DayType getDayType(Calendar calendar) {
					int day = calendar.get(Calendar.DAY_OF_WEEK);
					if (day != Calendar.SATURDAY && day != Calendar.SUNDAY) {
						return DayType.WEEK_DAY;
					}
					return DayType.WEEK_END;
				}

				public String getDayDescripion(Calendar cal) {
					return DATE_FORMAT.format(cal.getTime());
				}
			};
		}

		ganttTasks = new ArrayList<GanttTask>();

		daysPanel = new DayRangePanel(this, ganttUnit, tooltipBuilder);
		// A one-cell GridLayout makes the range panel fill this panel.
		this.setLayout(new GridLayout(1, 1));
		this.add(daysPanel);
	}


	@Override
	public void print(Graphics g) {
		// The time header is drawn shifted right by the task header's width, and the task header
		// is drawn shifted down by the time header's height. The chart is drawn offset by both.
		// Each translation is undone, so the caller's Graphics ends at its original origin. Both
		// headers must already exist through their getters.
		Graphics2D g2d = (Graphics2D) g;
		g2d.translate(ganttTasksHeader.getWidth(), 0);
		ganttTimeHeader.print(g2d);
		g2d.translate(-ganttTasksHeader.getWidth(), 0);
		g2d.translate(0, ganttTimeHeader.getHeight());
		ganttTasksHeader.print(g2d);
		g2d.translate(0, -ganttTimeHeader.getHeight());
		g2d.translate(ganttTasksHeader.getWidth(), ganttTimeHeader.getHeight());
		super.print(g2d);
		g2d.translate(-ganttTasksHeader.getWidth(), -ganttTimeHeader.getHeight());
	}

	public GanttTaskInteractionListener getInteractionListener() {
		return interactionListener;
	}

	public void setInteractionListener(GanttTaskInteractionListener interactionListener) {
		this.interactionListener = interactionListener;
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		// One scroll step is one unit; a block step is seven units, 175 px at the default zoom of
		// 25.
		return dayLenght;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		return dayLenght * 7;
	}

	/**
	 * Copies the references into the panel's own list, so later changes to alltasks are not seen,
	 * then rebuilds without refitting the zoom.
	 */
	public void setTasks (List<GanttTask> alltasks) {
		if (ganttTasks == null) {
			ganttTasks = new ArrayList<GanttTask>();
		}
		ganttTasks.clear();
		ganttTasks.addAll(alltasks);
		reconfigure (false);
	}

	public void reconfigure (boolean fitZoom) {
		if (utilityCalendar == null) utilityCalendar = Calendar.getInstance();

		// Pads the range: a start after the 25th moves back 5 days, an end before the 5th moves
		// forward 5, and the end always gains one more day. Tasks from the 28th to the 2nd of the
		// next month become the 23rd to the 8th.
		computeInitialStartDate();
		utilityCalendar.setTime(startDate);
		if (utilityCalendar.get(Calendar.DAY_OF_MONTH) > 25) {
			utilityCalendar.add(Calendar.DAY_OF_YEAR, -5);
		}
		startDate = utilityCalendar.getTime();

		computeInitialEndDate();
		utilityCalendar.setTime(endDate);
		if (utilityCalendar.get(Calendar.DAY_OF_MONTH) < 5) {
			utilityCalendar.add(Calendar.DAY_OF_YEAR, 5);
		}
		utilityCalendar.add(Calendar.DAY_OF_YEAR, 1);
		endDate = utilityCalendar.getTime();

		// dayCount and dateOffsets are rebuilt together from the same dates and unit, keeping
		// offsets within 0 to dayCount - 1.
		dayCount = GanttPannel.countUnits(startDate, endDate, ganttUnit);
		createDatesMapping();

		// Divides the parent's current width by the unit count, e.g. 1000 px over 40 units gives
		// 25 px. A result under 6 px falls back to the default zoom level. The result is
		// persisted. The panel must have a parent here.
		if (fitZoom) {
			int width = this.getParent().getSize().width;
			if (dayCount > 0) {
				dayLenght = width / dayCount;
			}
			else{
				dayLenght = MIN_DAY_LENGTH;
			}
			if (dayLenght < MIN_DAY_LENGTH) {
				dayLenght = GanttState.getDefaultZoomLevel();
			}
			GanttStateManager.getInstance().getState(ganttId).setZoomLevel(dayLenght);
			GanttStateManager.getInstance().save();
		}


		// Runs later on the event queue, reading the parent's height then, so the panel must still
		// have a parent.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				daysPanel.configure(GanttPannel.this.getParent().getSize().height, ganttUnit);
				getTasksHeader().configure();
				getTimeHeader().configure(ganttUnit);
			}
		});
	}


	/**
	 * Created once and reused; print and the deferred configure both go through these getters.
	 */
	public GanttTasksHeader getTasksHeader() {
		if (ganttTasksHeader == null) {
			ganttTasksHeader = new GanttTasksHeader(this);
		}

		return ganttTasksHeader;
	}


	public GanttTimeHeader getTimeHeader() {
		if (ganttTimeHeader == null) {
			// Gets the resolution current at creation; later changes reach it through configure.
			ganttTimeHeader = new GanttTimeHeader(this, ganttUnit);
		}

		return ganttTimeHeader;
	}



	/**
	 * Walks from startDate to endDate one unit at a time, storing offsets 0, 1, 2 and so on; it
	 * steps exactly as countUnits does.
	 */
	private void createDatesMapping() {
		if (dateOffsets == null) {
			dateOffsets = new HashMap<String, Integer>();
		}
		else {
			dateOffsets.clear();
		}
		Calendar endCal = Calendar.getInstance();
		endCal.setTime(endDate);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDate);
		int i = 0;
		dateOffsets.put(dateKey(calendar, ganttUnit), i);
		while (!(ganttUnit.equal(calendar, endCal))) {
			calendar.add(ganttUnit.getCalendarIncrement(), 1);
			i ++;
			dateOffsets.put(dateKey(calendar, ganttUnit), i);
		}
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	/**
	 * Takes the earliest task start. With no tasks it uses the first day of the current month,
	 * keeping the current time of day.
	 */
	public void computeInitialStartDate() {
		Date earliestDate = null;
		for (GanttTask task : ganttTasks) {
			if (earliestDate == null) {
				earliestDate = task.getStartDate();
			}
			else {
				if (task.getStartDate().before(earliestDate)) {
					earliestDate = task.getStartDate();
				}
			}
		}
		startDate = earliestDate;
		if (startDate != null) {
			return;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		startDate = calendar.getTime();
	}

	/**
	 * Takes the latest task end after adding each task's post-completion delay in days, e.g. an
	 * end on the 10th with delay 3 counts as the 13th. With no tasks it uses the current month's
	 * minimum day of month.
	 */
	public void computeInitialEndDate() {
		Date latestDate = null;
		for (GanttTask task : ganttTasks) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(task.getEndDate());
			calendar.add(Calendar.DAY_OF_YEAR, task.getPostCompletionDelay());

			if (latestDate == null) {
				latestDate = calendar.getTime();
			}
			else {
				if (calendar.getTime().after(latestDate)) {
					latestDate = calendar.getTime();
				}
			}
		}
		endDate = latestDate;
		if (endDate != null) {
			return;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		endDate = calendar.getTime();
	}

	/**
	 * Builds the date's key at the current resolution and looks it up, returning -1 for a date
	 * outside the mapped range. Needs a prior reconfigure.
	 */
	public int getDayOffset(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		String dateStr = dateKey(calendar, ganttUnit);
		Integer offset = dateOffsets.get(dateStr);
		if (offset == null) return -1;
		return offset;
	}

	/**
	 * Returns the live list, so changes by callers affect what is drawn next.
	 */
	public ArrayList<GanttTask> getGanntTasks() {
		return ganttTasks;
	}

	public Map<String, Integer> getDateOffsets() {
		return dateOffsets;
	}

	public int getDayCount() {
		return dayCount;
	}

	/**
	 * The pixel width of one unit at any resolution; getPixelsPerDay returns the same value.
	 */
	public int getUnitLenght() {
		return dayLenght;
	}

	public int getTaskHeight() {
		return taskHeight;
	}

	public int getVerticalTaskSpacing() {
		return verticalTaskSpacing;
	}

	public Color getWorkdayColor() {
		return workdayColor;
	}

	public Painter getMonthPainter() {
		return monthPainter;
	}

	public Painter getWorkDayPainter() {
		return workDayPainter;
	}

	public Painter getWeekEndPainter() {
		return weekEndPainter;
	}

	public Painter getCompanyHolidayPainter() {
		return companyHolidayPainter;
	}

	public Painter getPublicHolidayPainter() {
		return publicHolidayPainter;
	}

	public Painter getOtherHolidayPainter() {
		return otherHolidayPainter;
	}

	public Painter getTaskBackgroudPainter() {
		return taskBackgroudPainter;
	}

	public DayInformationProvider getDayInformationProvider() {
		return dayInformationProvider;
	}

	public void paint(Graphics g) {
		super.paint(g);
	}

	/**
	 * reconfigure(true) runs later on the event queue and reads the parent's width at that point.
	 */
	public void zoomToFit() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				reconfigure (true);
			}
		});
	}

	/**
	 * Zooming changes the unit width by 2 px, persists it and rebuilds. zoomOut only shrinks while
	 * the width is above 6, so 8 becomes 6 and then stops.
	 */
	public void zoomIn() {
		dayLenght += 2;
		GanttStateManager.getInstance().getState(ganttId).setZoomLevel(dayLenght);
		GanttStateManager.getInstance().save();
		reconfigure (false);
	}

	public void zoomOut() {
		if (dayLenght > MIN_DAY_LENGTH) {
			dayLenght -= 2;
			GanttStateManager.getInstance().getState(ganttId).setZoomLevel(dayLenght);
			GanttStateManager.getInstance().save();
			reconfigure (false);
		}
	}

	/**
	 * Each resolution setter stores the unit here and in persisted state, then rebuilds so counts
	 * and keys use the new unit.
	 */
	public void setResolutionToDays() {
		ganttUnit = GanttUnit.DAY;
		GanttStateManager.getInstance().getState(ganttId).setResolution(GanttUnit.DAY);
		GanttStateManager.getInstance().save();
		reconfigure (false);
	}

	public void setResolutionToWeeks() {
		ganttUnit = GanttUnit.WEEK;
		GanttStateManager.getInstance().getState(ganttId).setResolution(GanttUnit.WEEK);
		GanttStateManager.getInstance().save();
		reconfigure (false);
	}

	public void setResolutionToMonths() {
		ganttUnit = GanttUnit.MONTH;
		GanttStateManager.getInstance().getState(ganttId).setResolution(GanttUnit.MONTH);
		GanttStateManager.getInstance().save();
		reconfigure (false);
	}

	/**
	 * Only the task's start date is used to locate it in the range panel.
	 */
	public Rectangle getTaskBounds (GanttTask task) {
		Date startDate = task.getStartDate();
		return daysPanel.getTaskBounds(startDate);
	}

	public GanttUnit getResolution() {
		return ganttUnit;
	}

	public int getPixelsPerDay() {
		return dayLenght;
	}

	private static class GanntTaskComparator implements Comparator<GanttTask> {
		public int compare(GanttTask o1, GanttTask o2) {
			return o1.getStartDate().compareTo(o2.getStartDate());
		}
	}


}
