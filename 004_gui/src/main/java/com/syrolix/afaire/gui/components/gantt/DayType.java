package com.syrolix.afaire.gui.components.gantt;

/**
 * Enumeration for the different types of day than can be encountered
 */

public enum DayType {
	/**
	 * Week ends are kept apart from the three kinds of holiday.
	 */
	WEEK_DAY, WEEK_END, PUBLIC_HOLIDAY, COMPANY_HOLIDAY, OTHER_HOLIDAY
}
