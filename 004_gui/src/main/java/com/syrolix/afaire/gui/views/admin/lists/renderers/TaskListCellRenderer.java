/*
 * Renders each list entry, which must be a Task, as its short description.
 */
package com.syrolix.afaire.gui.views.admin.lists.renderers;

import com.syrolix.afaire.datamodel.v1.objects.Task;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class TaskListCellRenderer extends DefaultListCellRenderer {
	public TaskListCellRenderer() {
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {

		// The list must hold only Task objects, as TaskListModel does; anything else fails this
		// cast.
		Task aTask = (Task)value;
		return super.getListCellRendererComponent(list, 
				aTask.getShortDescription(), 
				index, isSelected, cellHasFocus);
	}
}
