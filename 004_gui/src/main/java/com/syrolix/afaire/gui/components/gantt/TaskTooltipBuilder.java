/*
 * Builds a task panel's tooltip text from the task and its completion.
 */
package com.syrolix.afaire.gui.components.gantt;

public interface TaskTooltipBuilder {

	public StringBuffer makeToolTip(GanttTask task, int completion);
}
