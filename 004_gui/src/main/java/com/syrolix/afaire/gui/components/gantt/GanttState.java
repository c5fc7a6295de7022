/*
 * Per-chart view settings that XStream serialises as gantt-state: the unit width in pixels, saved
 * as zoom, and the time resolution. New instances start at 25 px and day resolution.
 */
package com.syrolix.afaire.gui.components.gantt;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias ("gantt-state")
public class GanttState {

	private static final int DEFAULT_DAY_LENGTH = 25;

	public static int getDefaultZoomLevel() {
		return DEFAULT_DAY_LENGTH;
	}

	@XStreamAlias ("zoom")
	private int zoomLevel = DEFAULT_DAY_LENGTH;
	@XStreamAlias("resolution")
	private GanttUnit resolution = GanttUnit.DAY;

	public int getZoomLevel() {
		return zoomLevel;
	}
	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}
	public GanttUnit getResolution() {
		return resolution;
	}
	public void setResolution(GanttUnit resolution) {
		this.resolution = resolution;
	}

}
