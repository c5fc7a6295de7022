/*
 * Records one absence of a participant: a leave type, a start date and an end date. It is edited
 * through a generated form and listed in a three-column table whose column indexes are the
 * constants below. Identity rests on pk alone: equals and hashCode use only the key, and copies
 * keep it.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.tables.TableColumnGetter;
import com.syrolix.uitools.tables.TableColumnSetter;
import com.syrolix.uitools.tables.TabularObject;

import java.awt.GridBagConstraints;
import java.util.Date;

@TabularObject(names={"Type","Start Date","End Date"})
@AutoUIEditable(uiName="Leave", orderBase=0)
public class Leave {
	
	// These values must match the order of the names in the TabularObject annotation.
	public static final int COLUMN_TYPE = 0;
	public static final int COLUMN_START_DATE = 1;
	public static final int COLUMN_END_DATE = 2;
	
	// No key is generated here, unlike HolidayDescriptor. pk stays null until setPk is called.
	private String pk;
	
	@AutoUIEditorLabel(uiLabel="Type: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	LeaveType type;
	
	@AutoUIEditorLabel(uiLabel="Start date: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	Date startDate;
	
	@AutoUIEditorLabel(uiLabel="End date: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	Date endDate;
	
	public Leave(){
		
	}
	
	public Leave(Leave rhsLeave){
		pk = rhsLeave.pk;
		this.type = rhsLeave.type;
		// The copy refers to the same Date objects as the source, so changing one of those Dates
		// shows in both.
		this.startDate = rhsLeave.startDate;
		this.endDate = rhsLeave.endDate;
	}

	
	
	@TableColumnGetter(columnNdx = COLUMN_TYPE)
	public LeaveType getType() {
		return type;
	}
	
	

	@TableColumnSetter(columnNdx = COLUMN_TYPE)
	public void setType(LeaveType type) {
		this.type = type;
	}
	
	

	@TableColumnGetter(columnNdx = COLUMN_START_DATE)
	public Date getStartDate() {
		return startDate;
	}
	
	

	@TableColumnSetter(columnNdx = COLUMN_START_DATE)
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	
	

	@TableColumnGetter(columnNdx = COLUMN_END_DATE)
	public Date getEndDate() {
		return endDate;
	}
	
	

	@TableColumnSetter(columnNdx = COLUMN_END_DATE)
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}


	public void setPk(String pk) {
		this.pk = pk;
	}


	public String getPk() {
		return pk;
	}

	@Override
	public int hashCode() {
		// A null pk is concatenated as the text null.
		return (Leave.class.getName()+"_"+pk).hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Compares keys only, so a copy made by the copy constructor equals its source.
		return ((Leave)obj).pk.equals(pk);
	}
	
	
	
	
	
}
