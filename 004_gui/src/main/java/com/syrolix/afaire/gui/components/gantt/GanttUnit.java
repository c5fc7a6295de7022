/*
 * Defines the three time scales of the chart; each carries the Calendar field to step by, the
 * field printed in a unit's label and the field whose change starts a new group band. equal
 * decides whether two calendars fall in the same unit of this scale, which the header loops use as
 * their stop test.
 */
package com.syrolix.afaire.gui.components.gantt;

import java.util.Calendar;

public enum GanttUnit {
	DAY("Day", Calendar.DAY_OF_YEAR, Calendar.DAY_OF_MONTH, Calendar.MONTH),
	WEEK("Week", Calendar.WEEK_OF_YEAR, Calendar.WEEK_OF_YEAR, Calendar.YEAR),
	MONTH("Month", Calendar.MONTH, Calendar.MONTH, Calendar.YEAR);

	
	
	String label;
	int calendarIncrement;
	int calendarResolution;
	int unitGoupResolution;
	private GanttUnit(String label, int calendarIncrement, int calendarResolution, int unitGroupResolution) {
		this.label = label;
		this.calendarIncrement = calendarIncrement;
		this.calendarResolution = calendarResolution;
		unitGoupResolution = unitGroupResolution;
 	}
	
	public String getLabel() {
		return label;
	}
	
	public int getCalendarIncrement() {
		return calendarIncrement;
	}
	
	public int getCalendarResolution() {
		return calendarResolution;
	}
	
	public int getGoupResolution() {
		return unitGoupResolution;
	}
	
	public boolean equal(Calendar c1, Calendar c2) {
		switch (this) {
		case DAY:
			return isSameDay(c1, c2);
		case WEEK:
			return isSameWeek(c1, c2);
		case MONTH:
			return isSameMonth(c1, c2);
		default:
			throw new IllegalStateException();
		}
	}
	

	/**
	 * Adjusts the label number to 1-based display
	 */
	public int getCalendarUnitAdjustment() {
		// Calendar.MONTH is 0-based, so January reads 0 and is shown as 1; day of month and week
		// of year already start at 1 and need no shift.
		switch (this) {
		case DAY:
		case WEEK:
			return 0;
		default:
			return 1;
		}
	}
	

	public boolean isSameDay(Calendar c1, Calendar c2) {
		return sameDay(c1, c2) && sameMonth(c1, c2) && sameYear(c1, c2);
	}

	/**
	 * Weeks are compared by week-based year when both calendars support it, so a week spanning New
	 * Year matches on both sides of it; otherwise by calendar year.
	 */
	public boolean isSameWeek(Calendar c1, Calendar c2) {
		return sameWeek(c1, c2) && (c1.isWeekDateSupported() && c2.isWeekDateSupported()
				? c1.getWeekYear() == c2.getWeekYear() : sameYear(c1, c2));
	}
	
	private boolean isSameMonth(Calendar c1, Calendar c2) {
		return sameMonth(c1, c2) && sameYear(c1, c2);
	}

	
	private boolean sameDay(Calendar c1, Calendar c2){
		return c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
	}

	private boolean sameWeek(Calendar c1, Calendar c2) {
		return c1.get(Calendar.WEEK_OF_YEAR) == c2.get(Calendar.WEEK_OF_YEAR);
	}
	
	private boolean sameMonth(Calendar c1, Calendar c2) {
		return c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
	}

	private boolean sameYear(Calendar c1, Calendar c2) {
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
	}
}
