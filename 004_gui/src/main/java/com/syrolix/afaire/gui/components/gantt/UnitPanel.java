/*
 * Draws one time unit as a bordered cell, in the time header or in a day range panel.
 * makeUnitPanel builds a new cell and configure positions it by index, adds it to the given
 * parent, forwards clicks to the chart's interaction listener when the parent is a day range
 * panel, and can add a centred number label.
 */
package com.syrolix.afaire.gui.components.gantt;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;

import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.Painter;

/**
 * Displays a time span unit in the time header panel.
 *
 */
class UnitPanel extends JXPanel { 

	/**
	 * Own instance: configure copies the caller's time into it, so a caller that keeps advancing
	 * its calendar does not move this cell's date.
	 */
	private Calendar calendar = Calendar.getInstance();
	private int labelWidth;
	
	public static UnitPanel makeUnitPanel(Calendar calendar, GanttUnit unit, DayType dayType, Painter painter, String toolTip,  int index, int width, int height, boolean date, Container parent) {
		UnitPanel result = null;
		if (result == null) {
			result = new UnitPanel();
			result.configure(calendar, unit, dayType, painter, toolTip, index, width, height, date, parent);
		} else {
			result.removeAll();
			result.configure(calendar, unit, dayType, painter, toolTip, index, width, height, date, parent);
		}
 		return result;
	}

	private UnitPanel(){
		// Width of a two-digit label; narrower cells show a dot instead of the number.
		JXLabel labelProbe = new JXLabel("32");
		labelWidth = labelProbe.getPreferredSize().width;
		this.setAlpha(0.8f);
		this.setBorder(new MatteBorder(0, 0, 0, 1, Color.GRAY));
	}
	public void configure(Calendar calendar, GanttUnit unit, DayType dayType, Painter painter, String toolTip,  int index, int width, int height, boolean date, Container parent) {
		this.calendar.setTime(calendar.getTime());
		setLayout(null);
		int y = 0;
		// Header cells sit below the group band row.
		if (parent instanceof GanttTimeHeader) {
			y = ((GanttTimeHeader)parent).getMonthHeaderHeight();
		}
		setBackgroundPainter(painter);
		setBounds(index * width, y, width, height);
		parent.add(this);
		setToolTipText(toolTip);
		addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {
				// header units have no day range panel to notify
				if (!(parent instanceof DayRangePanel)) return;
				DayRangePanel panel = (DayRangePanel)parent;
				GanttTaskInteractionListener listener = panel.getGanttPanel().getInteractionListener();
				if (listener != null) {
					listener.dayClicked(UnitPanel.this.calendar.getTime(), dayType, e);
				}
			}

			public void mouseEntered(MouseEvent e) { }

			public void mouseExited(MouseEvent e) { }

			public void mousePressed(MouseEvent e) { }

			public void mouseReleased(MouseEvent e) { }});

		if (!date) return;
		
		// compute the date
		String dateLabel = "."; // ignore the date representation
  		if (labelWidth <= width) {
			// adjustment is because calendar representation begins 0-based, though most
			// end-user interfaces do not.
			dateLabel = ""+(this.calendar.get(unit.getCalendarResolution()) + unit.getCalendarUnitAdjustment());
		} 
		JXLabel label = new JXLabel(dateLabel);
		label.setToolTipText(toolTip);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setBounds(0, 0, width, label.getPreferredSize().height);
		add(label);
	}
}
