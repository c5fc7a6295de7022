/*
 * Adapts one WorkRate to a table row through TabularObject annotations, which supply the column
 * names and map getters and setters by column index. Columns 1 to 3 read and write the wrapped
 * rate directly. Column 0 is a read-only current flag kept on the wrapper and set by
 * WorkRateTableModel. Equality depends only on the wrapped rate.
 */
package com.syrolix.afaire.gui.views.hr;

import com.syrolix.afaire.datamodel.v1.objects.WorkRate;
import com.syrolix.uitools.tables.TableColumnGetter;
import com.syrolix.uitools.tables.TableColumnSetter;
import com.syrolix.uitools.tables.TabularObject;

import java.util.Date;
import java.util.Objects;

/**
 * <code>WorkRateWrapper</code> wraps a {@link WorkRate} business object for tabularization purposes.
 */
@TabularObject(
		names = {" ", "Date", "Rate / Hour", "Unit"}
	)
public class WorkRateWrapper {

	public WorkRateWrapper(WorkRate wr) {
		// The reference is stored as given, so every setter changes the WorkRate held by the human
		// resource.
		this.workRate = wr;
	}
	
	// The primary key is passed through but is not mapped to any column.
	public String getPk() {
		return workRate.getPk();
	}
	
	public void setPk(String aPk) {
		workRate.setPk(aPk);
	}

	@TableColumnGetter(columnNdx=1)
	public Date getDate() {
		return workRate.getDate();
	}
	@TableColumnSetter(columnNdx=1)
	public void setDate(Date aDate) {
		workRate.setDate(aDate);
	}

	@TableColumnGetter(columnNdx=2)
	public double getRate() {
		return workRate.getRate();
	}
	@TableColumnSetter(columnNdx=2)
	public void setRate(double aRate) {
		workRate.setRate(aRate);
	}

	@TableColumnGetter(columnNdx=3)
	public WorkRate.Unit getUnit() {
		return workRate.getUnit();
	}
	
	@TableColumnSetter(columnNdx=3)
	public void setUnit(WorkRate.Unit aUnit) {
		workRate.setUnit(aUnit);
	}

	// marker for the active rate
	@TableColumnGetter(columnNdx=0)
	public boolean isCurrent() {
		// Column 0 has only a getter, so the flag cannot be edited in the table.
		return isCurrent;
	}
	
	public void setCurrent(boolean aCurrent) {
		isCurrent = aCurrent;
	}

	private WorkRate workRate;
	private boolean isCurrent;
	
	public WorkRate getWorkRate() {
		return workRate;
	}

	public boolean equals(Object o) {
		if (!(o instanceof WorkRateWrapper)) {
			return false;
		}
		// The comparison is null-safe and ignores isCurrent, so two wrappers of the same rate are
		// equal even if their flags differ; hashCode matches.
		return Objects.equals(workRate, ((WorkRateWrapper) o).workRate);
	}

	public int hashCode() {
		return Objects.hashCode(workRate);
	}
}
