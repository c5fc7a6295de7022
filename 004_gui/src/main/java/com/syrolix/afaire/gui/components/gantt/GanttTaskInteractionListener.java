/*
 * Callback set on a GanttPannel to receive mouse events on task bars, and on day cells along with
 * the day's type.
 */
package com.syrolix.afaire.gui.components.gantt;

import java.awt.event.MouseEvent;
import java.util.Date;

public interface GanttTaskInteractionListener {
	void taskRolledOver(GanttTask task, MouseEvent e);
	void taskDragged(GanttTask task, MouseEvent e);
	void taskClicked(GanttTask task, MouseEvent e);
	void dayClicked (Date day, DayType dayType, MouseEvent e);
}
