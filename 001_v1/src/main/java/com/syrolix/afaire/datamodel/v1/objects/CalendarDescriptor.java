/*
 * Describes a working calendar: which weekdays are free, and a list of holidays. The getters
 * create both on first access, and a lookup finds the holiday that falls on a given day.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarDescriptor {

	
	/**
	 * Seven entries. When the field is null, the getter fills it with a default that marks indexes
	 * 0 and 6 as free.
	 */
	private boolean[] freeWeekDays;
	private List<HolidayDescriptor> holydays;
	
	
	public boolean[] getFreeWeekDays() {
		if (freeWeekDays == null){
			freeWeekDays = new boolean[7];
			freeWeekDays[0] = true;
			freeWeekDays[1] = false;
			freeWeekDays[2] = false;
			freeWeekDays[3] = false;
			freeWeekDays[4] = false;
			freeWeekDays[5] = false;
			freeWeekDays[6] = true;
		}
		return freeWeekDays;
	}
	
	
	/**
	 * Passing null here makes the next getFreeWeekDays call build the default array again.
	 */
	public void setFreeWeekDays(boolean[] freeWeekDays) {
		this.freeWeekDays = freeWeekDays;
	}
	
	
	public List<HolidayDescriptor> getHolydays() {
		if (holydays == null){
			holydays = new ArrayList<>();
		}
		return holydays;
	}
	
	
	/**
	 * Scans the holidays in order and returns the first whose date has the same year, month and
	 * day as cal. It returns null when none matches or the list is empty.
	 */
	public HolidayDescriptor getHolidayDescriptor(Calendar cal){
		for (HolidayDescriptor hd : getHolydays()){
			if (hd.sameDay(cal)) return hd;
		}
		return null;
	}

}
