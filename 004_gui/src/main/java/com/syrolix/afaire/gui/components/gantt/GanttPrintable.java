/*
 * Gathers sizing figures for printing the chart. The unit count is the chart's units, plus as many
 * default-width units as the controller panel's width covers, plus one; a 500 px controller adds
 * 20. Capacities per portrait and landscape page are fixed at 40 and 60 units.
 */
package com.syrolix.afaire.gui.components.gantt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

public class GanttPrintable implements Printable {

	private GanttControllerPanel controllerPanel;
	GanttPannel ganttPannel;
	private Dimension componentSize;
	private int dayCount;
	private int daysPerPortraitPage;
	private int daysPerLandscapePage;


	public GanttPrintable (GanttControllerPanel controllerPanel, GanttPannel ganttPannel, PageFormat pageFormat) {
		this.controllerPanel = controllerPanel;
		this.ganttPannel = ganttPannel;

		componentSize = ganttPannel.getSize();
		int dayLength = GanttState.getDefaultZoomLevel();
		int daysPerHeader = (int) Math.round((double)controllerPanel.getBounds().width / (double)dayLength);
		dayCount = ganttPannel.getDayCount() +  daysPerHeader + 1;
		daysPerPortraitPage = 40;
		daysPerLandscapePage = 60;

	}

	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		return 0;
	}

}
