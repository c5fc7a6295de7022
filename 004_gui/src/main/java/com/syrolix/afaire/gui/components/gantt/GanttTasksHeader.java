/*
 * Draws the column of task labels beside the chart, one right-aligned label per task, in the
 * parent's task order. configure rebuilds the contents from the parent's current task list, so it
 * has to follow setTasks; GanttPannel calls it after each reconfigure.
 */
package com.syrolix.afaire.gui.components.gantt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.border.MatteBorder;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;

public class GanttTasksHeader extends JXPanel {

	private GanttPannel parent;

	private static final int MIN_TASK_LABEL_WIDTH = 180;


	public GanttTasksHeader(GanttPannel parent) {
		super();
		this.parent = parent;
		int taskHeight = parent.getTaskHeight() + parent.getVerticalTaskSpacing();
		setBackgroundPainter(new TaskLinePainter<JXPanel>(parent, Color.GRAY, parent.getWorkdayColor()));
		this.setLayout(new GridLayout(1, 1));
	}

	public void configure() {
		reconfigure();
	}

	/**
	 * Every label gets the width of the label with the most characters plus padding, but at least
	 * 180 px, so all labels share one right edge.
	 */
	private void reconfigure() {
		this.removeAll();

		JXPanel tasks = new JXPanel(null);
		tasks.setBackgroundPainter(parent.getWorkDayPainter());
		tasks.setAlpha(0.8f);
		tasks.setBorder(new MatteBorder(0, 0, 0, 1, Color.GRAY));
		int i = 0;

		int maxLabelWidth = 0;
		int taskHeight = parent.getTaskHeight() + parent.getVerticalTaskSpacing();

		String longest = "";
		for (GanttTask task : parent.getGanntTasks()) {
			if (task.getLabel().length() > longest.length()) {
				longest = task.getLabel();
			}
		}
		maxLabelWidth = new JXLabel(longest + "   ").getPreferredSize().width;
		if (maxLabelWidth < MIN_TASK_LABEL_WIDTH) {
			maxLabelWidth = MIN_TASK_LABEL_WIDTH;
		}
		for (GanttTask task : parent.getGanntTasks()) {
			JXLabel label = new JXLabel(task.getLabel() + "   ");
			label.setHorizontalAlignment(JXLabel.RIGHT);
			int x = 0;
			// Rows follow the parent's row pitch, task height plus spacing, offset by half the
			// spacing; with the defaults, row 2 starts at y 55.
			int y = i * taskHeight + (parent.getVerticalTaskSpacing() / 2);
			int width = maxLabelWidth;
			int height = label.getPreferredSize().height;

			if (width > maxLabelWidth) maxLabelWidth = width;

			label.setBounds(x, y, width, height);
			label.setOpaque(false);
			tasks.add(label);
			i++;
		}

		if (maxLabelWidth < MIN_TASK_LABEL_WIDTH) {
			maxLabelWidth = MIN_TASK_LABEL_WIDTH;
		}

		// Height matches the parent's preferred height, and width is the shared label width.
		tasks.setPreferredSize(new Dimension (maxLabelWidth, parent.getPreferredSize().height));
		tasks.setSize(maxLabelWidth, parent.getPreferredSize().height);
		this.add(tasks);

		this.revalidate();
		this.repaint();
	}





}
