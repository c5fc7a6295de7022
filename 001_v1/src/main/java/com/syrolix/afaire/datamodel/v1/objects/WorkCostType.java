/*
 * Lists how a task's work cost is determined. toString returns each constant's annotation label,
 * such as "Per Work Unit", instead of the constant name.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.EnumElementUIDescriptor;
import com.syrolix.uitools.autoui.annotations.EnumUIDescriptor;

/**
 * Describes how work cost is determined.
 *
 */
@EnumUIDescriptor(label="Work Cost Type")
public enum WorkCostType {
	
	@EnumElementUIDescriptor(label="Per Work Unit")
	WORK_UNIT,
	@EnumElementUIDescriptor(label="Per Participant")
	PER_PARTICIPANT;
	
	public String toString(){
		try {
			// There is no null check on the annotation, so a constant added without one makes
			// toString throw.
			return WorkCostType.class.getField(this.name()).getAnnotation(EnumElementUIDescriptor.class).label();
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException("field not known: "+this.name());
		}
	}

}
