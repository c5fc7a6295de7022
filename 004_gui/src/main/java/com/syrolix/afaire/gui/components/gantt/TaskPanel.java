/*
 * Draws one task as a bar in a day range panel and forwards its mouse events to the chart's
 * interaction listener. configure sets the bar's position and width from the task's dates, then
 * splits the inner width into completed, pending, late and post-completion segments that paint
 * draws as a thin strip over the bar.
 */
package com.syrolix.afaire.gui.components.gantt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Calendar;
import java.util.Date;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.border.DropShadowBorder;
import org.jdesktop.swingx.painter.MattePainter;

class TaskPanel extends JXPanel
{

	private int ndx;

	private int dayWidth;

	private int height;

	private int verticalTaskSpacing;

	private int dayOffset;

	private int dx;

	private TaskTooltipBuilder tooltipBuilder;

	private int taskDaysPixels;
	private int pcdPixels;
	private int latePixels;
	private int notLatePixels;
	private int realizedPixels;
	private int unrealizedPixels;

	private int postCompletionDelay;
	private int daysLate;

	private DayRangePanel parent;
	
	public static TaskPanel makeTaskPanel(TaskTooltipBuilder tooltipBuilder, GanttTask task , GanttUnit unit, DayRangePanel parent, int taskDays, int delay, int ndx, int dayWidth, int height, int vSpace, int offset)
	{
		return new TaskPanel(tooltipBuilder, task, unit, parent, taskDays, delay, ndx, dayWidth, height, vSpace, offset);
	}
	
	private TaskPanel(TaskTooltipBuilder tooltipBuilder, GanttTask task , GanttUnit unit, DayRangePanel parent, int taskDays, int delay, int ndx, int dayWidth, int height, int vSpace, int offset)
	{
		this.tooltipBuilder = tooltipBuilder;
		configure(task, unit, parent, taskDays, delay, ndx, dayWidth, height, vSpace, offset);
	}
	
	/**
	 * Counts units from the start date to the end date pushed forward by the post-completion delay
	 * in days, so the bar also covers that delay.
	 */
	private int getTotalUnitsSpan(GanttTask task, GanttUnit unit) {
		Date startDate = task.getStartDate(); 
		Calendar c = Calendar.getInstance();
		c.setTime(task.getEndDate());
		c.add(Calendar.DAY_OF_YEAR, task.getPostCompletionDelay());
		Date endDate = c.getTime();
		return GanttPannel.countUnits(startDate, endDate, unit);
	}


	private void configure(GanttTask task, GanttUnit unit, DayRangePanel parent, int taskDays, int delay, int ndx, int dayWidth, int height, int vSpace, int offset)
	{
		removeAll();	  
		setLayout(null);
		// initialize fields
		this.parent = parent;
		this.ndx = ndx;
		this.dayWidth = dayWidth;
		this.height = height;
		this.verticalTaskSpacing = vSpace;
		this.dayOffset = offset;
		postCompletionDelay = task.getPostCompletionDelay();
		daysLate = task.getLate();
		int completion = task.getCompletion();
 		StringBuffer tip = tooltipBuilder.makeToolTip(task, completion);
		setAlpha(0.7f);

		applyStyle(task, parent, tip);
		// Bounds must be applied before the segment math because applyBounds sets dx, from which
		// all the pixel widths are derived.
		applyBounds(task, unit, dayWidth);
		
		// Example: 8 task days, 2 late, a 5-day delay and dx 200 give busy 190, task 127, late 25,
		// done at 50% 51, pending 51 and delay 63 pixels.
		double total = taskDays + delay;
		double ratio = (double)total/(double)(total + postCompletionDelay);
		int busyPixels = dx-10; // adjust for the 5 pixels on each side of the panel
		taskDaysPixels = (int)Math.round(busyPixels * ratio);
		latePixels = (int)Math.round(taskDaysPixels * (delay/total));
		notLatePixels = taskDaysPixels - latePixels;
		// Completion is taken as a percentage of the on-time part only, so the late segment is
		// never drawn as done.
		realizedPixels = (int)Math.round(notLatePixels * (double)task.getCompletion()/(double)100) ;
		unrealizedPixels = notLatePixels - realizedPixels;
		pcdPixels = busyPixels-taskDaysPixels;
		// The panel adds itself to the day range panel, so callers only need the factory.
		parent.add(this);
		repaint();
	}

	/**
	 * Draws the segments left to right from x 2 as a 3-pixel strip at y 4, over the bar and its
	 * children; late and delay segments are skipped when empty, and the delay segment is drawn 2
	 * pixels wider than its count.
	 */
	public void paint(Graphics g){
		super.paint(g);
		Color oldColor = g.getColor();
		g.setColor(Color.GREEN);
		g.fillRect(2, 4, realizedPixels, 3);
		g.setColor(Color.YELLOW);
		g.fillRect(2+realizedPixels, 4, unrealizedPixels, 3);
		if (latePixels > 0){
			g.setColor(Color.RED);
			g.fillRect(2+notLatePixels, 4, latePixels, 3);
		}
		if (pcdPixels > 0){
			g.setColor(Color.LIGHT_GRAY);
			g.fillRect(2+taskDaysPixels, 4, pcdPixels+2, 3);
		}
		g.setColor(oldColor);
	}

	private void applyStyle(GanttTask task, DayRangePanel parent, StringBuffer tip)
	{
		setBackgroundPainter(new MattePainter(Color.BLUE));
		setToolTipText(tip.toString());
		setBorder(new DropShadowBorder());
		addMouseMotionListener(new TaskPanelMouseMotionListener(parent, task));  
		addMouseListener(new TaskPanelMouseListener(parent, task));  
	}

	private void applyBounds(GanttTask task, GanttUnit unit, int dayWidth)
	{
		// Each row is task height plus spacing; half the spacing above the bar centres it in its
		// row, matching the striped row painter's bands.
		int dy = height + verticalTaskSpacing;	  
		int panelOffset = dayOffset * dayWidth;
		int y = ndx * dy + verticalTaskSpacing/2;
		dx = getTotalUnitsSpan(task, unit) * dayWidth;
		setBounds(panelOffset, y, dx, height);
	}

	/**
	 * The interaction listener is looked up on every event, so one set after the panel was built
	 * is still used, and a null listener means the event is ignored.
	 */
	private static class TaskPanelMouseListener implements MouseListener {

		private final DayRangePanel parent;
		private final GanttTask task;
		
		public TaskPanelMouseListener(DayRangePanel parent, GanttTask task){
			this.parent = parent;
			this.task = task;
		}

		public void mouseClicked(java.awt.event.MouseEvent e)
		{
			GanttTaskInteractionListener listener = parent.getGanttPanel().getInteractionListener();
			if (listener != null)
			{
				listener.taskClicked(task, e);
			}

		};

		/*
		 * Empty implementations
		 */
		public void mousePressed(java.awt.event.MouseEvent e) {};
		public void mouseReleased(java.awt.event.MouseEvent e) {};
		public void mouseEntered(java.awt.event.MouseEvent e) {};
		public void mouseExited(java.awt.event.MouseEvent e) {};

	}

	/**
	 * Drags and moves are forwarded the same way, as taskDragged and taskRolledOver.
	 */
	private static class TaskPanelMouseMotionListener implements MouseMotionListener {

		private final DayRangePanel parent;
		private final GanttTask task;
		
		public TaskPanelMouseMotionListener(DayRangePanel parent, GanttTask task){
			this.parent = parent;
			this.task = task;
		}

		
		public void mouseDragged(java.awt.event.MouseEvent e)
		{
			GanttTaskInteractionListener listener = parent.getGanttPanel().getInteractionListener();
			if (listener != null)
				{
				listener.taskDragged(task, e);
			}
		}

		public void mouseMoved(java.awt.event.MouseEvent e)
		{
			GanttTaskInteractionListener listener = parent.getGanttPanel().getInteractionListener();
			if (listener != null)
			{
				listener.taskRolledOver(task, e);
			}
		};

	}
}
