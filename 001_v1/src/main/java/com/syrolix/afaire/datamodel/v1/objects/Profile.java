/*
 * Holds a work type with a name, cost unit, performance value and a date-keyed price history, and
 * exposes it both as an edit form and as a four-column table row. Every rate lookup goes through
 * getProfilePrice, which picks the price in effect on a given date from the sorted history. The
 * current-rate getter and setter both pass it the present moment, so their result depends on the
 * clock. Identity rests on pk once it is set.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.autoui.annotations.AutoUINumberEditorHints;
import com.syrolix.uitools.autoui.annotations.AutoUIStringEditorHints;
import com.syrolix.uitools.tables.TableColumnGetter;
import com.syrolix.uitools.tables.TableColumnSetter;
import com.syrolix.uitools.tables.TabularObject;

import java.awt.GridBagConstraints;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Column indices on the getters and setters below follow this names order: 0 Name, 1 Unit, 2
 * Current Rate, 3 Performance.
 */
@TabularObject(names = {"Name", "Unit", "Current Rate", "Performance"})
@AutoUIEditable(uiName = "Work type", orderBase = 0)
public class Profile {

	private String pk;
	
	@AutoUIEditorLabel(uiLabel="Name: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	@AutoUIStringEditorHints(cols=30)
	private String name;

	@AutoUIEditorLabel(uiLabel="Cost unit: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	private Unit unit;
	
	@AutoUIEditorLabel(uiLabel="Performance: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	@AutoUINumberEditorHints(min=0)
	private double performance;
	
	// Keyed by each entry's validity date and reached only through getPriceHistory, which creates
	// the map on first use, so readers never see null.
	private SortedMap<Date, ProfilePrice> priceHistory;

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	@TableColumnGetter(columnNdx = 0)
	public String getName() {
		return name;
	}

	@TableColumnSetter(columnNdx = 0)
	public void setName(String name) {
		this.name = name;
	}

	@TableColumnGetter(columnNdx = 3)
	public double getPerformance() {
		return performance;
	}

	@TableColumnSetter(columnNdx = 3)
	public void setPerformance(double performance) {
		this.performance = performance;
	}

	@TableColumnGetter(columnNdx = 1)
	public Unit getUnit() {
		return unit;
	}

	@TableColumnSetter(columnNdx = 1)
	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	@TableColumnGetter(columnNdx = 2)
	public double getCurrentRate() {
		return getRate(new Date());
	}

	@TableColumnSetter(columnNdx = 2)
	public void setCurrentRate(double rate) {
		// The entry in effect now is updated in place, and it may carry an earlier date, so the
		// new rate also applies to every past date that entry covered. A new entry, keyed by the
		// date from LocalDate.today(), is added only when the history is empty.
		ProfilePrice pp = getProfilePrice(new Date());
		if (pp==null) {
			pp = new ProfilePrice();
			pp.setDate(LocalDate.today().getDate());
			getPriceHistory().put(pp.getDate(), pp);
		}
		pp.setRate(rate);
	}

	public double getRate(Date on) {
		ProfilePrice pp = getProfilePrice(on);
		// An empty history yields a rate of 0 rather than an exception.
		return pp==null?0d:pp.getRate();
	}

	private ProfilePrice getProfilePrice(Date on) {
		SortedMap<Date, ProfilePrice> sm = getPriceHistory();
		ProfilePrice pp = sm.get(on);
		if (pp != null)
			return pp;

		pp = null;

		// latest price before the date, else the earliest known price
		try {
			// With prices dated 1 Jan and 1 Mar, a lookup for 10 Feb finds 1 Jan here. A lookup
			// before 1 Jan gets an empty head map, whose lastKey throws, so the catch returns the
			// 1 Jan price instead.
			Date last = sm.headMap(on).lastKey();
			pp = sm.get(last);
		} catch (NoSuchElementException e) {
			if (sm.size() > 0)
				pp = sm.get(sm.firstKey());
		}
		return pp;
	}

	public SortedMap<Date, ProfilePrice> getPriceHistory() {
		if (priceHistory == null) {
			priceHistory = new TreeMap<Date, ProfilePrice>();
		}
		return priceHistory;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof Profile)) {
			return false;
		}
		Profile profile = (Profile) obj;
		// Equality is by pk alone, or by identity while pk is unset; hashCode adds the class name,
		// and equal pks still give equal hashes.
		return pk != null ? pk.equals(profile.pk) : this == profile;
	}

	@Override
	public int hashCode() {
		return (this.getClass().getName() + pk).hashCode();
	}

	@Override
	public String toString() {
		return name;
	}

	public boolean isCurrentPrice(ProfilePrice pp) {
		ProfilePrice current = getProfilePrice(new Date());
		return current.equals(pp);
	}

}
