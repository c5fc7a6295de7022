/*
 * Represents one non-working day with a date, a type and a name. It is edited through a generated
 * form and shown as a three-column table. Identity rests on a random UUID key: equals compares
 * keys, and hashCode returns a value fixed at construction. The copy constructor keeps the key and
 * the hash, and gives the copy its own Date. CalendarDescriptor matches holidays to calendar days
 * through sameDay.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.autoui.annotations.AutoUIStringEditorHints;
import com.syrolix.uitools.tables.TableColumnGetter;
import com.syrolix.uitools.tables.TableColumnSetter;
import com.syrolix.uitools.tables.TabularObject;

import java.awt.GridBagConstraints;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

@TabularObject(names={"Date","Type","Name"})
@AutoUIEditable(uiName="Holiday", orderBase=0)
public class HolidayDescriptor {
	
	String pk;
	
	@AutoUIEditorLabel(uiLabel="Date: ")
	@AutoUIEditorConstraints(gridwidth=1,weighty=0.5, insets={2,1,2,8})
	private Date date;
	
	@AutoUIEditorLabel(uiLabel="Type: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER, weightx=0.5)
	private FreeDayTypes type;
	
	@AutoUIEditorLabel(uiLabel="Name: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER, weightx=1.0)
	@AutoUIStringEditorHints(cols=28)
	private String name;
	
	// Computed once in the no-arg constructor from the class name and pk; copies take it over. Later setPk calls leave
	// it unchanged.
	private int hashCode;
	
	public HolidayDescriptor(){
		// Each new holiday gets a fresh random key, which keeps it distinct from all others until
		// setPk replaces the key.
		pk = UUID.randomUUID().toString();
		hashCode = (HolidayDescriptor.class.getName()+"#"+pk).hashCode();
	}
	
	public HolidayDescriptor(HolidayDescriptor rhsHolidayDescriptor){
		// Copying requires a key. The source date must be non-null as well, because its time is
		// read below.
		if (rhsHolidayDescriptor.pk == null) throw new IllegalStateException();
		pk = rhsHolidayDescriptor.pk;
		hashCode = rhsHolidayDescriptor.hashCode;
		// Copies the millisecond value into a new Date, so a later change to the copy's Date
		// object leaves the source unchanged.
		date = new Date(rhsHolidayDescriptor.date.getTime());
		type = rhsHolidayDescriptor.type;
		name = rhsHolidayDescriptor.name;
	}
	
	
	public String getPk() {
		return pk;
	}


	public void setPk(String pk) {
		this.pk = pk;
	}

	
	// The column indexes follow the names in TabularObject: 0 is Date, 1 is Type, 2 is Name.
	@TableColumnGetter(columnNdx = 2)
	public String getName() {
		return name;
	}
	
	
	@TableColumnSetter(columnNdx = 2)
	public void setName(String name) {
		this.name = name;
	}
	

	@TableColumnGetter(columnNdx = 0)
	public Date getDate() {
		return date;
	}
	
	@TableColumnSetter(columnNdx = 0)
	public void setDate(Date date) {
		this.date = date;
	}

	@TableColumnGetter(columnNdx = 1)
	public FreeDayTypes getType() {
		return type;
	}

	@TableColumnSetter(columnNdx = 1)
	public void setType(FreeDayTypes type) {
		this.type = type;
	}

	// Compares only year, month and day. This object's date is read in the default time zone and
	// cal in its own zone, so the time of day is ignored. For example, a holiday stored at 10:00
	// matches a Calendar set to 23:59 on the same day.
	public boolean sameDay(Calendar cal){
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
				&& c.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
				&& c.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	public boolean equals(Object obj) {
		// Compares keys only, so a copy made by the copy constructor equals its source.
		return ((HolidayDescriptor)obj).pk.equals(pk);
	}

	@Override
	public int hashCode() {
		return hashCode;
	}
	
	
	
	
}
