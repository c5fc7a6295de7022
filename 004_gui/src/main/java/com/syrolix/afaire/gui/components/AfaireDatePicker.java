package com.syrolix.afaire.gui.components;

import com.syrolix.afaire.datamodel.v1.objects.CalendarDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.HolidayDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;

import java.awt.Color;
import java.util.Date;
import java.util.List;

import org.jdesktop.swingx.JXDatePicker;

/**
 * A date picker showing the calendar of a project portfolio: its holidays are flagged and its
 * non-working week days are painted red.
 */
public class AfaireDatePicker extends JXDatePicker {

	public AfaireDatePicker(Project project) {
		if (project == null)
			return;
		CalendarDescriptor calendar = ProjectTaskManagementServiceImpl.getInstance().getCalendarDescriptor(project);
		boolean[] freeWeekDays = calendar.getFreeWeekDays();
		for (int i = 0; i < freeWeekDays.length; i++) {
			if (freeWeekDays[i])
				getMonthView().setDayForeground(i + 1, Color.RED);
		}
		List<HolidayDescriptor> holidays = calendar.getHolydays();
		long[] flagged = new long[holidays.size()];
		for (int i = 0; i < flagged.length; i++)
			flagged[i] = holidays.get(i).getDate().getTime();
		getMonthView().setFlaggedDates(flagged);
	}

	/** No date before the given one can be picked. */
	public void setEarliestDate(Date date) {
		getMonthView().setLowerBound(date);
	}
}
