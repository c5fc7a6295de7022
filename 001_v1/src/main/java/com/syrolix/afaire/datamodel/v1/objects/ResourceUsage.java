/*
 * Holds how a work profile is used: which profile, whether hours are planned, the percentage of
 * availability and how many resources of that profile are used.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.AutoUIBooleanEditorHint;
import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.autoui.annotations.AutoUIIntegerEditorHints;

import java.awt.GridBagConstraints;

@AutoUIEditable(uiName = "Profile", orderBase = 0)
public class ResourceUsage {

	@AutoUIEditorLabel(uiLabel = "Profile type: ")
	private Profile profile;

	@AutoUIEditorLabel(uiLabel = "Hour planing:")
	@AutoUIBooleanEditorHint(useCheckBox = false, trueLabel = "use hour planing", falseLabel = "")
	private boolean hourPlaning;

	/**
	 * A whole percentage, not a fraction; the editor limits it to 5 to 100 in steps of 5.
	 */
	@AutoUIEditorLabel(uiLabel = "Usage availability: ")
	@AutoUIEditorConstraints(gridwidth = GridBagConstraints.REMAINDER)
	@AutoUIIntegerEditorHints(min = 5, max = 100, tick = 5)
	private int availability;

	/**
	 * The editor accepts 1 to 100 resources in steps of 1.
	 */
	@AutoUIEditorLabel(uiLabel = "Count: ")
	@AutoUIEditorConstraints(gridwidth = GridBagConstraints.REMAINDER)
	@AutoUIIntegerEditorHints(min = 1, max = 100, tick = 1)
	private int count;

	/**
	 * @return the availability
	 */
	public int getAvailability() {
		return availability;
	}

	/**
	 * @param availability
	 *            the availability to set
	 */
	public void setAvailability(int availability) {
		this.availability = availability;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * The number of resources
	 * 
	 * @param count
	 *            the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ResourceUsage)) {
			return false;
		}
		ResourceUsage that = (ResourceUsage) obj;
		// Profile and hour planning are ignored, so usages of different profiles with the same
		// availability and count are equal.
		return availability == that.availability && count == that.count;
	}

	@Override
	public int hashCode() {
		// For example, availability 50 and count 2 hash to 31 * 50 + 2 = 1552.
		return 31 * availability + count;
	}
}
