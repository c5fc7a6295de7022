/*
 * Pairs a floating flag with an optional date. The no-arg constructor makes a floating value with
 * no date, and the Date constructor makes a fixed one.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import java.util.Date;

public class FloatingDate {
	boolean floatingDate;
	Date date;
	
	
	public FloatingDate(){
		floatingDate = true;
		date = null;
	}
	
	public FloatingDate(Date d){
		floatingDate = false;
		date = d;
	}
	
	public boolean isFloatingDate() {
		return floatingDate;
	}
	/**
	 * The flag and the date are set independently of each other, so any pairing of the two can
	 * arise.
	 */
	public void setFloatingDate(boolean floatingDate) {
		this.floatingDate = floatingDate;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	
}
