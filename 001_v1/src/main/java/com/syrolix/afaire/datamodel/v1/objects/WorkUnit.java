/*
 * Holds an amount together with its unit label and two flags, calculated and stored.
 * getCalculatedWorkEffortUnit returns a zero-amount unit marked as stored. It is the shared "d"
 * instance when the profile is null, the map entry when the profile has one, and otherwise a new
 * unit labelled with the short label of the profile's unit.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import java.util.HashMap;
import java.util.Map;

public class WorkUnit {

	/**
	 * A single shared instance: calling setAmount or setUnit on it changes what every caller with
	 * a null profile receives.
	 */
	public static final WorkUnit CALCULATED_WORK_UNIT = new WorkUnit(0, "d", false, true);
	
	public static final Map<Profile, WorkUnit> CALCULATED_WORK_UNITS = new HashMap<Profile, WorkUnit>();
		
	
	
	
	private double amount;
	private String unit;
	private boolean calculatedAmount;
	private boolean storedAmount;
	
	public static final WorkUnit getCalculatedWorkEffortUnit(Profile p){
		if (p == null)
			return CALCULATED_WORK_UNIT;
		WorkUnit result = CALCULATED_WORK_UNITS.get(p);
		// The new unit is not stored in CALCULATED_WORK_UNITS, so repeated calls for the same
		// unmapped profile return distinct objects.
		if (result == null){
			result = new WorkUnit(0, p.getUnit().getShortLabel(), false, true);
		}
		return result;
	}
	
	public WorkUnit(double amount, String unit, boolean calculated, boolean stored) {
		super();
		this.amount = amount;
		this.unit = unit;
		this.calculatedAmount = calculated;
		this.storedAmount = stored;
	}
	
	
	/**
	 * @return the amount
	 */
	public double getAmount() {
		return amount;
	}
	/**
	 * @param amount the amount to set
	 */
	public void setAmount(double amount) {
		this.amount = amount;
	}
	/**
	 * @return the unit
	 */
	public String getUnit() {
		return unit;
	}
	/**
	 * @param unit the unit to set
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}
	/**
	 * @return the calculatedAmount
	 */
	public boolean isCalculatedAmount() {
		return calculatedAmount;
	}
	/**
	 * @param calculatedAmount the calculatedAmount to set
	 */
	public void setCalculatedAmount(boolean calculatedAmount) {
		this.calculatedAmount = calculatedAmount;
	}
	/**
	 * @return the storedAmount
	 */
	public boolean isStoredAmount() {
		return storedAmount;
	}
	
	
	
}
