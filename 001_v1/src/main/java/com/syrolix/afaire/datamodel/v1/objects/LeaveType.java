/*
 * Names three kinds of leave with UI labels. toString returns the declared label, or the constant
 * name when a constant has no label.
 */
package com.syrolix.afaire.datamodel.v1.objects;

import com.syrolix.uitools.autoui.annotations.EnumElementUIDescriptor;
import com.syrolix.uitools.autoui.annotations.EnumUIDescriptor;

@EnumUIDescriptor(label="Leave type")
public enum LeaveType {
	@EnumElementUIDescriptor(label="Vacation")
	PAYED_VACATION,
	@EnumElementUIDescriptor(label="Medical")
	MEDICAL,
	@EnumElementUIDescriptor(label="Unaccounted")
	UNACCOUNTED;
	
	
	public String toString() {
		try {
			EnumElementUIDescriptor d = null;
			Class<?> cls = LeaveType.class;
			// Enum constants are public fields, so looking up the field by name yields the
			// annotation for this constant. The exception is only wrapped.
			java.lang.reflect.Field f = cls.getField(name());
			d = f.getAnnotation(EnumElementUIDescriptor.class);
			if (d==null) return this.name();
			return d.label();
		}catch(NoSuchFieldException nsfe){
			throw new IllegalStateException("field not known: "+this.name());
		}
	}	
}
