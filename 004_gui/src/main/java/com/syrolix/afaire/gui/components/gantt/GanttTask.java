package com.syrolix.afaire.gui.components.gantt;

import java.util.Date;
import java.util.List;

import javax.swing.Icon;

/**
 * Start and end dates are compared directly, and the label's length is read, so these must not
 * return null.
 */
public interface GanttTask {

	public abstract Date getStartDate();

	public abstract Date getEndDate();

	public abstract String getLabel();

	public abstract String getTooltip();

	public abstract String getManager();

	public abstract String getId();

	public abstract int getCompletion();

	public abstract String getStatus();

	public abstract boolean isCompleted();

	public abstract Icon getIcon();

	/**
	 * Number of days added to the end date when the chart's end is computed.
	 */
	public int getPostCompletionDelay();

	public abstract int getLate() ;

	public abstract List<GanttTask> getDependents();

	/**
	 * Counts the number of days in this task which are not late.
	 */
	public int getNotLateDaysCount();

	/**
	 * Counts the number of days in this task which are late.
	 */
	public int getLateDaysCount();

}
