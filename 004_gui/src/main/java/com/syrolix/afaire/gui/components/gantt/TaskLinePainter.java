/*
 * Paints alternating horizontal stripes whose height is one task row, task height plus vertical
 * spacing, so the stripes line up with the task bars.
 */
package com.syrolix.afaire.gui.components.gantt;

import java.awt.Graphics2D;
import java.awt.Paint;

import org.jdesktop.swingx.painter.AbstractPainter;

public class TaskLinePainter<T> extends AbstractPainter<T>
{
	private Paint firstPaint;
	private Paint secondPaint;
	private GanttPannel owner;
	private int stripeWidth = 1;

	public TaskLinePainter(GanttPannel owner, Paint firstPaint, Paint secondPaint)
	{
		super();
		this.secondPaint = secondPaint;
		this.firstPaint = firstPaint;
		this.owner = owner;
		this.stripeWidth = owner.getVerticalTaskSpacing() + owner.getTaskHeight();
	}

	@Override
	public void doPaint(Graphics2D g, T object, int width, int height)
	{
		boolean alternate = true;
		// With 20-pixel tasks and 6 pixels of spacing, stripes start at 0, 26 and 52, alternating
		// first and second paint.
		for (int i = 0; i < height; i += stripeWidth) {
			g.setPaint(alternate ? firstPaint : secondPaint);
			g.fillRect(0, i, width, stripeWidth);
			alternate = !alternate;
		}
	}

}
