/*
 * Lists three kinds of affiliation, and each constant carries a display label for the autoui
 * annotations.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.EnumElementUIDescriptor;
import com.syrolix.uitools.autoui.annotations.EnumUIDescriptor;

@EnumUIDescriptor(label="Affiliation type")
public enum AffiliationType {
	/**
	 * Unlike the other enums here, this one does not override toString, so toString returns the
	 * constant name and not the label.
	 */
	@EnumElementUIDescriptor(label="Employee")
	EMPLOYEE,
	@EnumElementUIDescriptor(label="Consultant")
	CONSULTANT,
	@EnumElementUIDescriptor(label="Independent contractor")
	INDEPENDENT_CONTRACTOR
}
