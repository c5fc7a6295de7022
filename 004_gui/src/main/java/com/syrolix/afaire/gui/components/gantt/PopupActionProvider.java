/*
 * Supplies the actions for a context menu on a task or on a date.
 */
package com.syrolix.afaire.gui.components.gantt;

import java.util.Calendar;

import javax.swing.Action;

public interface PopupActionProvider {

	public Action[] getPopupActions(GanttTask task);
	
	public Action[] getPopupActions(Calendar c);
}
