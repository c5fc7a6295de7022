/*
 * Draws the chart's time axis: configure clears the component, sizes it from the owning panel's
 * date range, calls the owner's unit panel factory once per unit from start to end inclusive, then
 * lets the group header panel re-add its band row on top, whose measured height the constructor
 * caches.
 */
package com.syrolix.afaire.gui.components.gantt;

import java.awt.Dimension;
import java.util.Calendar;

import javax.swing.JComponent;

import org.jdesktop.swingx.JXLabel;

public class GanttTimeHeader extends JComponent {


	private GroupHeaderPanel groupHeaderPanel;
	private GanttUnit unit;
	private int monthHeaderHeight;
	
	private GanttPannel parent;

	public GanttTimeHeader(GanttPannel parent, GanttUnit unit){
		this.parent = parent;
		this.unit = unit;
		this.groupHeaderPanel = new GroupHeaderPanel(this, unit);
		monthHeaderHeight = groupHeaderPanel.getMonthHeaderHeight();
		
	}

	private Dimension computeDimension() {
		JXLabel l = new JXLabel("Text");
		Dimension d = l.getPreferredSize();
		// Width is one unit length per unit; height stacks the band row, one label's height and 4
		// pixels, so 30 units of 20 pixels give 600 pixels wide.
		int nbUnits = GanttPannel.countUnits(parent.getStartDate(), parent.getEndDate(), unit);
		return new Dimension(nbUnits * parent.getUnitLenght(), monthHeaderHeight + d.height + 4); 
	}
	
	public int getMonthHeaderHeight() {
		return monthHeaderHeight;
	}

	/**
	 * @return the parent
	 */
	public GanttPannel getParent() {
		return parent;
	}

	public void configure(GanttUnit unit) {
		removeAll();
		this.unit = unit;
		Dimension dimension = computeDimension();
		setPreferredSize(dimension);
		setMinimumSize(dimension);
		setMaximumSize(dimension);
		setSize(dimension);
		// loop over all the unit and add the according panel
		int index = 0;
		Calendar current = Calendar.getInstance();
		current.setTime(parent.getStartDate());
		Calendar end = Calendar.getInstance();
		end.setTime(parent.getEndDate());
		// The loop ends only when current reaches the end date's unit, so the start date must not
		// fall after the end; the end unit itself is added after the loop.
		while (!unit.equal(end, current)) {
			GanttPannel.makeUnitPanel(parent, unit, this, dimension, current, index, true);
			current.add(unit.getCalendarIncrement(), 1);
			index++;
		}
		GanttPannel.makeUnitPanel(parent, unit, this, dimension, current, index, true);
		groupHeaderPanel.configure(unit);
		revalidate();
		repaint();
	}


	
}
