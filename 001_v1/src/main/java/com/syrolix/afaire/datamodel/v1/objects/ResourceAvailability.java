/*
 * Records the fraction of its time a resource is available between a start date and an end date.
 * It is shown as a three-column editable table row and as a form. The COLUMN_ constants bind each
 * getter and setter pair to the heading at the same index in the TabularObject names.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.autoui.annotations.AutoUINumberEditorHints;
import com.syrolix.uitools.tables.TableColumnGetter;
import com.syrolix.uitools.tables.TableColumnSetter;
import com.syrolix.uitools.tables.TabularObject;

import java.awt.GridBagConstraints;
import java.util.Date;

@TabularObject(names = { "Start Date", "End Date", "Availability" })
@AutoUIEditable(uiName = "Availability", orderBase = 0)
public class ResourceAvailability {
	
	public ResourceAvailability() {
		super();
	}

	public static final int COLUMN_START_DATE = 0;

	public static final int COLUMN_END_DATE = 1;

	public static final int COLUMN_AVAILABILITY = 2;

	// Identity key; equality and hash depend on it alone.
	private String pk;

	@AutoUIEditorLabel(uiLabel = "Start date: ")
	@AutoUIEditorConstraints(gridwidth = GridBagConstraints.REMAINDER)
	Date startDate;

	@AutoUIEditorLabel(uiLabel = "End date: ")
	@AutoUIEditorConstraints(gridwidth = GridBagConstraints.REMAINDER)
	Date endDate;

	// Stored as a fraction between 0 and 1, for example 0.5 for half time, which the editor hint
	// presents as a percentage.
	@AutoUIEditorLabel(uiLabel = "Availability: ")
	@AutoUIEditorConstraints(gridwidth = GridBagConstraints.REMAINDER)
	@AutoUINumberEditorHints(min = 0d, max = 1d, isPercentage = true)
	double availability;

	// Copies all four fields, including pk, so a copy of an entry that has a pk equals the
	// original; the Date references are shared.
	public ResourceAvailability(ResourceAvailability orig) {
		pk = orig.pk;
		startDate = orig.startDate;
		endDate = orig.endDate;
		availability = orig.availability;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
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

	@TableColumnGetter(columnNdx = COLUMN_AVAILABILITY)
	public double getAvailability() {
		return availability;
	}

	@TableColumnSetter(columnNdx = COLUMN_AVAILABILITY)
	public void setAvailability(double availability) {
		this.availability = availability;
	}

	@Override
	public int hashCode() {
		return (ResourceAvailability.class.getName() + "_" + pk).hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ResourceAvailability)) {
			return false;
		}
		String otherPk = ((ResourceAvailability) obj).pk;
		// Without a pk an entry equals only itself. hashCode then hashes the class name, "_" and
		// "null", so equal entries still get equal hashes.
		return obj == this || (otherPk != null && otherPk.equals(pk));
	}

}
