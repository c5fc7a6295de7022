package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.tables.TableColumnGetter;
import com.syrolix.uitools.tables.TableColumnSetter;
import com.syrolix.uitools.tables.TabularObject;

import java.awt.GridBagConstraints;

/**
 * A generic unit to characterise work either planned (costs or workload) or done (work).
 * <p>
 * An unit has a label, like <i>day</i> or <i>liter</i> or <i>meter</i>. An instance of this class will
 * hold some information in addition to the units metrics like its short label.
 * </p>
 * 
 *
 */
@AutoUIEditable(uiName="Unit", orderBase=0)
@TabularObject(names={"Unit name","Short label","Mesurement","System", "Custom"})
public class Unit implements Comparable<Unit>{
	
	
	private String pk;
	
	@AutoUIEditorLabel(uiLabel="Unit name: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	private String label;
	
	@AutoUIEditorLabel(uiLabel="Short label: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	private String shortLabel;
	
	@AutoUIEditorLabel(uiLabel="System: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	private MesurementSystem system;
	
	@AutoUIEditorLabel(uiLabel="Mesures: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	private Mesurement mesurement;
	
	public Unit() {
		
	}
	
	// The third argument sets mesurement and the fourth sets system.
	public Unit(String label, String unit, Mesurement date, MesurementSystem usage) {
		this.label = label;
		this.shortLabel = unit;
		this.mesurement = date;
		this.system = usage;
	}
	
	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	/**
	 * @return the label
	 */
	@TableColumnGetter(columnNdx=0)
	public String getLabel() {
		return label;
	}

	/**
	 * @param label the label to set
	 */
	@TableColumnSetter(columnNdx=0)
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the shortLabel
	 */
	@TableColumnGetter(columnNdx=1)
	public String getShortLabel() {
		return shortLabel;
	}

	/**
	 * @param shortLabel the shortLabel to set
	 */
	@TableColumnSetter(columnNdx=1)
	public void setShortLabel(String shortLabel) {
		this.shortLabel = shortLabel;
	}

	/**
	 * @return the mesurement
	 */
	@TableColumnGetter(columnNdx=2)
	public Mesurement getMesurement() {
		return mesurement;
	}

	/**
	 * @param date the mesurement to set
	 */
	@TableColumnSetter(columnNdx=2)
	public void setMesurement(Mesurement date) {
		this.mesurement = date;
	}

	/**
	 * @return the system
	 */
	@TableColumnGetter(columnNdx=3)
	public MesurementSystem getSystem() {
		return system;
	}

	/**
	 * @param usage the system to set
	 */
	@TableColumnSetter(columnNdx=3)
	public void setSystem(MesurementSystem usage) {
		this.system = usage;
	}

	public int getUsageCount() {
		return usageCount;
	}

	public void setUsageCount(int usageCount) {
		this.usageCount = usageCount;
	}

	@Override
	public boolean equals(Object obj) {
		// Identity is the pk alone. A null obj returns false, and this.pk must be non-null.
		if (!(obj instanceof Unit))
			return false;
		Unit that = (Unit) obj;
		return this.pk.equals(that.pk);
	}

	@Override
	public int hashCode() {
		return pk == null ? 0 : pk.hashCode();
	}
	
	// Column 4 has a getter and no TableColumnSetter.
	@TableColumnGetter(columnNdx=4)
	public boolean isDefaultUnit() {
		return defaultUnit;
	}

	public void setDefaultUnit(boolean defaultValue) {
		this.defaultUnit = defaultValue;
	}

	int usageCount; // usage count of this unit
	boolean defaultUnit; // whether this is the default unit
	
	@Override
	public int compareTo(Unit u) {
		// Equal pks give 0; otherwise tasks are ordered by label, which must be non-null. Two
		// distinct units with the same label also give 0.
		if (this.equals(u))
			return 0;
		else
			return this.label.compareTo(u.label);
	}

}
