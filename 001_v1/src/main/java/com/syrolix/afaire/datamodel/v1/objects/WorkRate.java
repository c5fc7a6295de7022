package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.autoui.annotations.AutoUINumberEditorHints;
import com.syrolix.uitools.autoui.annotations.EnumElementUIDescriptor;
import com.syrolix.uitools.autoui.annotations.EnumUIDescriptor;
import com.syrolix.uitools.tables.TableColumnGetter;
import com.syrolix.uitools.tables.TableColumnSetter;
import com.syrolix.uitools.tables.TabularObject;

import java.awt.GridBagConstraints;
import java.util.Date;
import java.util.UUID;

/**
 * A work rate gives a price for a certain amount of work (as described in a unit)
 * associated to a certain date.
 * 
 *
 */
@TabularObject(names={"Date","Rate / Hour","Unit"})
@AutoUIEditable(uiName="Rate", orderBase=0)
public class WorkRate {
	
	// These must match the order of names in @TabularObject.
	public static final int COLUMN_DATE = 0;
	public static final int COLUMN_RATE = 1;
	public static final int COLUMN_UNIT = 2;
	
	
	@EnumUIDescriptor(label="Task status")
	public static enum Unit {
		@EnumElementUIDescriptor(label="Hour")
		HOUR,
		@EnumElementUIDescriptor(label="Day")
		DAY;
		
		public String toString(){
			try {
				return Unit.class.getField(this.name()).getAnnotation(EnumElementUIDescriptor.class).label();
			} catch (NoSuchFieldException e) {
				throw new IllegalStateException("field not known: "+this.name());
			}
		}
	}
	
	

	
	private String pk;
	@AutoUIEditorLabel(uiLabel="Date: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	private Date date;
	@AutoUIEditorLabel(uiLabel="Rate: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	@AutoUINumberEditorHints(min=0.01, isCurrency=true)
	private double rate;
	@AutoUIEditorLabel(uiLabel="Unit: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	private Unit unit;
	
	
	public WorkRate() {
		// Every new rate gets a random pk, which equals relies on.
		this.pk = UUID.randomUUID().toString();
	}
	
	public WorkRate(WorkRate original) {
		// The pk is kept, so the copy equals the original.
		this.pk = original.pk;
		this.date = original.date;
		this.rate = original.rate;
		this.unit = original.unit;
	}
	
	public WorkRate (Date date, double rate, Unit unit) {
		this();
		// Both this constructor and setDate store the date passed through LocalDate, so stored
		// dates get the same treatment however they are set.
		this.date = LocalDate.asOf(date).getDate();
		this.rate = rate;
		this.unit = unit;
	}

	/**
	 * @return the pk
	 */
	public String getPk() {
		return pk;
	}

	/**
	 * @param pk the pk to set
	 */
	public void setPk(String pk) {
		this.pk = pk;
	}

	/**
	 * @return the date
	 */
	@TableColumnGetter(columnNdx=COLUMN_DATE)
	public Date getDate() {
		return date;
	}

	/**
	 * @param date the date to set
	 */
	@TableColumnSetter(columnNdx=COLUMN_DATE)
	public void setDate(Date date) {
		this.date =LocalDate.asOf(date).getDate();
	}

	/**
	 * @return the rate
	 */
	@TableColumnGetter(columnNdx=COLUMN_RATE)
	public double getRate() {
		return rate;
	}

	/**
	 * @param rate the rate to set
	 */
	@TableColumnSetter(columnNdx=COLUMN_RATE)
	public void setRate(double rate) {
		this.rate = rate;
	}

	/**
	 * @return the unit
	 */
	@TableColumnGetter(columnNdx=COLUMN_UNIT)
	public Unit getUnit() {
		return unit;
	}

	/**
	 * @param unit the unit to set
	 */
	@TableColumnSetter(columnNdx=COLUMN_UNIT)
	public void setUnit(Unit unit) {
		this.unit = unit;
	}
	
	/**
	 * Returns this rate converted into the given unit. The rate is multiplied
	 * by the amount (in the unit of this rate) of the given unit where the amount is feeded
	 * by the caller.
	 * @param unit  the unit for which the rate shall be returned
	 * @param amount the amount of thr given unit for which the rate shall be returned
	 * @return the rate converted
	 */
	public double getRate(Unit unit, int amount){
		// Example: 50 per HOUR with amount 8 asked as DAY gives 400. 400 per DAY asked as HOUR
		// gives 50. An amount of 0 on the division path gives infinity.
		if (this.unit == unit)
			return this.rate; // same type, return it as is.
		else if (unit == Unit.DAY)
			return this.rate * amount;
		else
			return this.rate / amount;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof WorkRate))
			return false;
		// Identity is the pk alone; a null obj returns false.
		return this.pk.equals( ((WorkRate) obj).pk);
	}

	@Override
	public int hashCode() {
		return pk == null ? 0 : pk.hashCode();
	}



}
