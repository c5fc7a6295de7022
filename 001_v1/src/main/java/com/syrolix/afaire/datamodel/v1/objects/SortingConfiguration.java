package com.syrolix.afaire.datamodel.v1.objects;

public class SortingConfiguration {

	/**
	 * Direction codes; UNSORTED sits between the two sort orders.
	 */
	public static final int DESCENDING = 0;

	public static final int UNSORTED = 1;

	public static final int ASCENDING = 2;

	private String name;

	/**
	 * -1 means no column is selected for this sort level.
	 */
	private int firstColumn;

	private int secondColumn;

	private int firstDirection;

	private int secondDirection;

	public SortingConfiguration() {
		super();
		// New configurations are named "Default" and start with no sort columns.
		name = "Default";
		reset();
	}

	public SortingConfiguration(SortingConfiguration orig) {
		super();
		name = orig.name;
		firstColumn = orig.firstColumn;
		firstDirection = orig.firstDirection;
		secondColumn = orig.secondColumn;
		secondDirection = orig.secondDirection;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the firstColumn
	 */
	public int getFirstColumn() {
		return firstColumn;
	}

	/**
	 * @param firstColumn
	 *            the firstColumn to set
	 */
	public void setFirstColumn(int firstColumn) {
		this.firstColumn = firstColumn;
	}

	/**
	 * @return the secondColumn
	 */
	public int getSecondColumn() {
		return secondColumn;
	}

	/**
	 * @param secondColumn
	 *            the secondColumn to set
	 */
	public void setSecondColumn(int secondColumn) {
		this.secondColumn = secondColumn;
	}

	/**
	 * @return the firstDirection
	 */
	public int getFirstDirection() {
		return firstDirection;
	}

	/**
	 * @param firstDirection
	 *            the firstDirection to set
	 */
	public void setFirstDirection(int firstDirection) {
		this.firstDirection = firstDirection;
	}

	/**
	 * @return the secondDirection
	 */
	public int getSecondDirection() {
		return secondDirection;
	}

	/**
	 * @param secondDirection
	 *            the secondDirection to set
	 */
	public void setSecondDirection(int secondDirection) {
		this.secondDirection = secondDirection;
	}

	/**
	 * Clears both sort levels: no column and direction DESCENDING.
	 */
	public void reset() {
		firstColumn = -1;
		firstDirection = DESCENDING;
		secondColumn = -1;
		secondDirection = DESCENDING;
	}

}
