/*
 * Builds the band row above the time header's units, one band per month for a daily scale and one
 * per year otherwise. configure walks the owner's date range unit by unit, opening a new
 * descriptor whenever the group field changes and widening the current one otherwise, then places
 * each descriptor's labelled panel by absolute bounds and adds this row to the time header, which
 * must come after the header has cleared its children.
 */
package com.syrolix.afaire.gui.components.gantt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.MattePainter;

public class GroupHeaderPanel extends JXPanel {
	GanttTimeHeader parent;

	private GanttUnit unit;

	public GroupHeaderPanel(GanttTimeHeader parent, GanttUnit unit) {
		super();
		this.parent = parent;
		this.unit = unit;
		// Null layout, so bands are positioned only by the setBounds calls in configure.
		setLayout(null);
		setBackgroundPainter(new MattePainter(Color.YELLOW));

	}

	public void configure(GanttUnit unit) {
		this.unit = unit;
		removeAll();
		Date startDate = parent.getParent().getStartDate();
		Date endDate = parent.getParent().getEndDate();
		Calendar aux = Calendar.getInstance();
		aux.setTime(startDate);
		Calendar current = Calendar.getInstance();
		current.setTime(startDate);
		Calendar end = Calendar.getInstance();
		end.setTime(endDate);
		int key = current.get(unit.getGoupResolution());
		List<GroupHeaderDescriptor> descriptors = new ArrayList<GroupHeaderDescriptor>();
		GroupHeaderDescriptor current_descriptor = new GroupHeaderDescriptor(parent, current.getTime(), unit);
		descriptors.add(current_descriptor);


		// Example with DAY units from Jan 30 to Feb 2: the January descriptor grows to span 2,
		// then February 1 opens a new one that grows to span 2 before current equals end.
		while (!unit.equal(current, end)) {
			// Each pass steps to the next unit, up to the end unit, and counts it once.
			current.add(unit.getCalendarIncrement(), 1);
			if (key == current.get(unit.getGoupResolution())) {
				current_descriptor.incUnitsSpan();
			} else {
				key = current.get(unit.getGoupResolution());
				current_descriptor = new GroupHeaderDescriptor(parent, current.getTime(), unit);
				descriptors.add(current_descriptor);
			}
		}
		for (GroupHeaderDescriptor d : descriptors) {
			// get the month panel and adjust the extent
			JXPanel panel = d.getMonthPanel();
			// With 20-pixel units and first unit indexes 0 and 2, January covers x 0 to 40 and
			// February 40 to 80.
			panel.setBounds(parent.getParent().getUnitLenght()* d.getIndexOfFirstUnit(), 0, d.getUnitsSpan() * parent.getParent().getUnitLenght(), panel.getPreferredSize().height);
			add(panel);
		}
		setBounds(0, 0, parent.getPreferredSize().width, getMonthHeaderHeight());
		parent.add(this);
	}
	
	/**
	 * Measures the preferred height of a one-label panel holding sample text; the time header
	 * caches it and places its unit cells just below it.
	 */
	public int getMonthHeaderHeight() {
		JXPanel panel = new JXPanel();
		panel.setLayout(new GridLayout(1, 1));
		JXLabel l = new JXLabel("Jan 2006");
		panel.add(l);
		panel.revalidate();
		Dimension d = panel.getPreferredSize();
		return d.height;
	}

	static class GroupHeaderDescriptor {
		private int indexOfFirstUnit;
		private int unitsSpan;
		private SimpleDateFormat simpleDateFormat;
		private GanttTimeHeader parent;
		private Date startDate;
		private GanttUnit ganttUnit;
		
		public GroupHeaderDescriptor(GanttTimeHeader parent, Date startDate, GanttUnit ganttUnit) {
			super();
			this.parent = parent;
			this.startDate = startDate;
			this.ganttUnit = ganttUnit;
			// Daily charts group by month, so the band shows month and year; weekly and monthly
			// charts group by year.
			if (ganttUnit == GanttUnit.DAY) {
				this.simpleDateFormat = new SimpleDateFormat("MMMM yyyy");
			} else {
				this.simpleDateFormat = new SimpleDateFormat("yyyy");
			}
			this.indexOfFirstUnit = parent.getParent().getDayOffset(startDate);
			this.unitsSpan = 1;
		}

		public void incUnitsSpan() {
			this.unitsSpan++;
		}

		public int getUnitsSpan() {
			return unitsSpan;
		}

		public int getIndexOfFirstUnit() {
			return indexOfFirstUnit;
		}
		
		/**
		 * Builds a new panel on every call, painted with the owner's month painter.
		 */
		protected JXPanel getMonthPanel() {
			JXPanel monthPanel = new JXPanel();
			monthPanel.setBackgroundPainter(parent.getParent().getMonthPainter());
			monthPanel.setLayout(new GridLayout(1,1));
			JXLabel label = new JXLabel(simpleDateFormat.format(startDate));
			label.setHorizontalAlignment(SwingConstants.CENTER);
			monthPanel.add(label);
			return monthPanel;
		}
	}

}
