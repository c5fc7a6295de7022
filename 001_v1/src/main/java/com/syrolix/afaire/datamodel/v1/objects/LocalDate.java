/*
 * Holds a calendar day as day, month and year, read in the default time zone. Factories give today
 * and days offset from now. The comparisons ignore the time of day, and getDate converts the day
 * back to a Date at midnight. Each comparison checks year first, then month, then day.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import java.util.Calendar;
import java.util.Date;

public class LocalDate {
	
	
	int day;
	/**
	 * Uses Calendar numbering, where January is 0.
	 */
	int month;
	int year;
	
	
	
	public static LocalDate asOf(Date date){
		return new LocalDate(date);
	}
	
	public static LocalDate asOf(Date date, int field, int howMuch){
		return new LocalDate(date,field,howMuch);
	}
	
	public static LocalDate today(){
		return LocalDate.asOf(new Date());
	}
	
	public static LocalDate tomorrow(){
		return LocalDate.asOf(new Date(), Calendar.DAY_OF_MONTH, 1);
	}
	
	public static LocalDate aWeekFromNow(){
		return LocalDate.asOf(new Date(), Calendar.DAY_OF_MONTH, 7);
	}
	
	/**
	 * Calendar.add clamps the day, so one month after the 31st lands on the last day of a shorter
	 * month.
	 */
	public static LocalDate aMonthFromNow(){
		return LocalDate.asOf(new Date(), Calendar.MONTH, 1);
	}
	
	LocalDate(Date date){
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		day = c.get(Calendar.DAY_OF_MONTH);
		month = c.get(Calendar.MONTH);
		year = c.get(Calendar.YEAR);
	}
	
	/**
	 * Adds howMuch units of the given Calendar field before reading the fields, so month and year
	 * roll over. For example, one day added to the last day of a month gives the 1st of the next
	 * month.
	 */
	LocalDate(Date date, int field, int howMuch){
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(field, howMuch);
		day = c.get(Calendar.DAY_OF_MONTH);
		month = c.get(Calendar.MONTH);
		year = c.get(Calendar.YEAR);
	}
	
	
	/**
	 * Strictly earlier: an equal day returns false, and beforeOrSame adds that case back.
	 */
	public boolean before(LocalDate ldate){
		if (year < ldate.year) return true;
		if (year > ldate.year) return false;
		if (month < ldate.month) return true;
		if (month > ldate.month) return false;
		if (day < ldate.day) return true;
		return false;
	}
	
	public boolean beforeOrSame(LocalDate ldate){
		return before(ldate) || isSameDay(ldate);
	}
	
	public boolean after(LocalDate ldate){
		if (year > ldate.year) return true;
		if (year < ldate.year) return false;
		if (month > ldate.month) return true;
		if (month < ldate.month) return false;
		if (day > ldate.day) return true;
		return false;
	}
	
	public boolean afterOrSame(LocalDate ldate){
		return after(ldate) || isSameDay(ldate);
	}
	
	public boolean isSameDay(LocalDate ldate){
		return year == ldate.year && month == ldate.month && day == ldate.day;
	}
	
	/**
	 * Returns this day at midnight in the default time zone.
	 */
	public Date getDate(){
		Calendar c = Calendar.getInstance();
		// Starts from the current time, then overwrites year, month and day and clears every time
		// field down to milliseconds.
		c.setTime(new Date());
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}
	
}
