package com.syrolix.afaire.gui.components.gantt;

import java.util.Calendar;

/**
 * A day information provider allows to retrieve the type of a gantt day, i.e. a week day, a holiday, a week end, etc
 */

public interface DayInformationProvider {

	/**
	 * Return the day type corresponding to the specified calendar date
	 */
	public DayType getDayType(Calendar date);

	/**
	 * Return a description of the specified calendar date
	 */
	public String getDayDescripion(Calendar date);

}
