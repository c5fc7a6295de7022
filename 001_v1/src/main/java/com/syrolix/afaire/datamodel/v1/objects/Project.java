/*
 * Describes a project portfolio: name, description, start date, budget currency, working hours per
 * day and cost-of-work calculation method. It is laid out both as an edit form and as a
 * five-column read-only table. The COLUMN_ constants tie each getter to its heading in the
 * TabularObject names list. Projects sort by name but are equal by pk, and all projects without a
 * pk count as equal to one another.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.autoui.annotations.AutoUIIntegerEditorHints;
import com.syrolix.uitools.autoui.annotations.AutoUIStringEditorHints;
import com.syrolix.uitools.autoui.annotations.TextInputType;
import com.syrolix.uitools.tables.TableColumnGetter;
import com.syrolix.uitools.tables.TabularObject;

import java.awt.GridBagConstraints;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

/**
 * A descriptor for the portfolio of a project
 */
@AutoUIEditable(uiName = "Project Portfolio", orderBase = 0)
@TabularObject(names = { "Project Name", "Start Date", "Budget Currency", "Working Hours per Day",
		"Cost of Work Calculation Method" })
public class Project implements Comparable<Project> {

	// These indices must stay in step with the order of names in the TabularObject annotation;
	// reordering one without the other puts values under the wrong headings.
	public static final int COLUMN_NAME = 0;

	public static final int COLUMN_START_DATE = 1;

	public static final int COLUMN_CURRENCY = 2;

	public static final int COLUMN_HOURS_PER_DAY = 3;

	public static final int COLUMN_COWC = 4;

	String pk;

	@AutoUIEditorLabel(uiLabel = "Name: ")
	@AutoUIEditorConstraints(gridwidth = GridBagConstraints.REMAINDER)
	String name;

	@AutoUIEditorLabel(uiLabel = "Description: ")
	@AutoUIEditorConstraints(gridwidth = GridBagConstraints.REMAINDER)
	@AutoUIStringEditorHints(variant = TextInputType.MULTI_LINE, cols = 20, rows = 5)
	String description;

	@AutoUIEditorLabel(uiLabel = "Start Date: ")
	@AutoUIEditorConstraints(gridwidth = GridBagConstraints.REMAINDER, weightx = 0d)
	Date startDate;

	@AutoUIEditorLabel(uiLabel = "Currency: ")
	@AutoUIEditorConstraints(gridwidth = GridBagConstraints.REMAINDER, weightx = 0d)
	Currency currency;

	// New projects start at 8 hours; the editor hint limits input to the range 1 to 24.
	@AutoUIEditorLabel(uiLabel = "Hours/Day: ")
	@AutoUIEditorConstraints(gridwidth = 1, weightx = 0d)
	@AutoUIIntegerEditorHints(min = 1, max = 24, tick = 1)
	int hoursPerDay = 8;

	@AutoUIEditorLabel(uiLabel = "Cost of Work Calculation: ")
	@AutoUIEditorConstraints(gridwidth = GridBagConstraints.REMAINDER, weightx = 0d)
	WorkCostType workCostType;

	public Project() {
	}

	// Copies only pk, name and description; the other fields keep their initial values, so
	// hoursPerDay is 8 and start date, currency and work cost type are null.
	public Project(Project orig) {
		pk = orig.pk;
		name = orig.name;
		description = orig.description;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	@TableColumnGetter(columnNdx = COLUMN_NAME)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	@TableColumnGetter(columnNdx = COLUMN_START_DATE)
	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@TableColumnGetter(columnNdx = COLUMN_CURRENCY)
	public Currency getCurrency() {
		// A project without a currency reports the default locale's currency, so the table shows a
		// value while the field itself stays null. Currency.getInstance throws
		// IllegalArgumentException if the default locale has no country.
		return currency == null ? Currency.getInstance(Locale.getDefault()) : currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	@TableColumnGetter(columnNdx = COLUMN_HOURS_PER_DAY)
	public int getHoursPerDay() {
		return hoursPerDay;
	}

	public void setHoursPerDay(int hoursPerDay) {
		this.hoursPerDay = hoursPerDay;
	}

	@TableColumnGetter(columnNdx = COLUMN_COWC)
	public WorkCostType getWorkCostType() {
		return workCostType;
	}

	public void setWorkCostType(WorkCostType workCostType) {
		this.workCostType = workCostType;
	}

	@Override
	public int compareTo(Project that) {
		// Compares names with String.compareTo, which is case sensitive, so "Zeta" sorts before
		// "alpha".
		return this.name.compareTo(that.name);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof Project))
			return false;

		Project that = (Project) obj;
		// Two projects that both lack a pk are equal, and hashCode gives 0 for both, so a HashSet
		// keeps only one of them.
		if (this.pk == null && that.pk == null)
			return true;
		if (this.pk != null && that.pk != null)
			return this.pk.equals(that.pk);
		return false;
	}

	@Override
	public int hashCode() {
		return pk == null ? 0 : pk.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}

}
