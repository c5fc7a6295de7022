/*
 * Holds one rate together with the date from which it applies, and serves as the value in a
 * profile's date-keyed price history. Ordering, equality and hash all use the date alone, so two
 * prices with the same date but different rates count as equal.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.autoui.annotations.AutoUINumberEditorHints;

import java.awt.GridBagConstraints;
import java.util.Date;

@AutoUIEditable(uiName = "Work rate", orderBase = 0)
public class ProfilePrice implements Comparable<ProfilePrice> {

	@AutoUIEditorLabel(uiLabel = "Validity date: ")
	@AutoUIEditorConstraints(gridwidth = GridBagConstraints.REMAINDER)
	private Date date;

	@AutoUIEditorLabel(uiLabel = "Rate: ")
	@AutoUIEditorConstraints(gridwidth = 1, weightx = 0.5)
	@AutoUINumberEditorHints(min = 0.01, isCurrency = true)
	private double rate;


	public Date getDate() {
		return date;
	}

	public ProfilePrice() {
	}

	public ProfilePrice(Date date, double rate, double charge) {
		super();
		this.date = date;
		this.rate = rate;
	}

	public ProfilePrice(ProfilePrice orig) {
		// Copies the Date reference, so the copy and the original share one mutable Date object.
		date = orig.date;
		rate = orig.rate;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}


	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ProfilePrice)) {
			return false;
		}
		return compareTo((ProfilePrice) obj) == 0;
	}

	@Override
	public int hashCode() {
		return date == null ? 0 : date.hashCode();
	}


	@Override
	public int compareTo(ProfilePrice pp) {
		// Sorting a list of prices with this puts them in ascending validity-date order.
		return this.date.compareTo(pp.date);
	}

}
