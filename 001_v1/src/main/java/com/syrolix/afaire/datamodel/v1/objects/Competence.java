/*
 * Ranks three competence levels, each with a display label. toString reads a constant's label
 * through reflection, so UI lists show the labels instead of the constant names.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.EnumElementUIDescriptor;
import com.syrolix.uitools.autoui.annotations.EnumUIDescriptor;

@EnumUIDescriptor(label="Competence")
public enum Competence {
	@EnumElementUIDescriptor(label="Junior")
	JUNIOR,
	@EnumElementUIDescriptor(label=	"Experienced")
	EXPERIENED,
	@EnumElementUIDescriptor(label="Senior")
	SENIOR;


	/**
	 * Returns the label declared on the constant, or its name when there is none.
	 */
	@Override
	public String toString() {
		try {
			EnumElementUIDescriptor d = null;
			Class<?> cls = Competence.class;
			// Enum constants are public static fields, so getField finds every declared constant
			// by name. The catch only converts the checked exception into an unchecked one.
			java.lang.reflect.Field f = cls.getField(name());
			d = f.getAnnotation(EnumElementUIDescriptor.class);
			if (d==null) return this.name();
			return d.label();
		}catch(NoSuchFieldException nsfe){
			throw new IllegalStateException("field not known: "+this.name());
		}
	}
}
