package com.syrolix.afaire.datamodel.v1.objects.reports.spreadsheet;

import java.util.Currency;

/**
 * An abstract cell
 *
 * @param <Type> the value type of the cell
 */
public class Cell<Type> {

	/**
	 * the value type
	 */
	private Class<Type>				type;

	/**
	 * the content of the cell
	 */
	private Type					value;

	/**
	 * the horizontal span of the cell
	 */
	private int horizontalSpan;

	/**
	 * the vertical span of the cell
	 */
	private int verticalSpan;

	/**
	 * <code>true</code> if this cell is a material cell
	 */
	private boolean materialCell;

	private Currency currency;

	private String unit;

	private String materialUnit;

	private boolean taskIdCell;
	
	/**
	 * The value of the cell. The type must match the type parameter of the cell
	 * 
	 * @param value
	 *            The value of the cell, can be `null`
	 */
	public Cell(Type value) {
		this.value = value;
		// Spans stay 0 unless the three-argument constructor sets them.
		this.horizontalSpan = 0;
		this.verticalSpan = 0;
		// The type is the runtime class of the value, so a subclass value gives the subclass and a
		// null value leaves the type null until setType is called.
		type = value == null ? null : (Class< Type >) value.getClass();
		this.taskIdCell = false;
	}

	/**
	 * Constructor for cells spanning several columns or rows
	 *
	 * @param value           The value of the cell, can be `null`
	 * @param horizontalSpan  The horizontal span
	 * @param verticalSpan    The vertical span
	 */
	public Cell (Type value, int horizontalSpan, int verticalSpan) {
		// Delegates first so the type is still derived from the value; the given spans then
		// replace the zeros.
		this (value);
		this.horizontalSpan = horizontalSpan;
		this.verticalSpan = verticalSpan;
	}

	public Cell (Type value, boolean materialCell) {
		// Material cells keep zero spans and the derived type; only the flag is added.
		this (value);
		this.materialCell = materialCell;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Class< Type > getType() {
		return type;
	}

	public void setType(Class< Type > type) {
		this.type = type;
	}

	public Type getValue() {
		return value;
	}

	public int getHorizontalSpan() {
		return horizontalSpan;
	}

	public int getVerticalSpan() {
		return verticalSpan;
	}

	public boolean isMaterialCell() {
		return materialCell;
	}


	public void setMaterialUnit(String materialUnit) {
		this.materialUnit = materialUnit;
	}

	public String getMaterialUnit() {
		return materialUnit;
	}

	public boolean isTaskIdCell() {
		return taskIdCell;
	}

	public void setTaskIdCell (boolean taskIdCell) {
		this.taskIdCell = taskIdCell;
	}
}
