/*
 * Runtime field annotation that asks for a separator before or after the field's editor; placement
 * has no default, so it must be given.
 */
package com.syrolix.uitools.autoui.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AutoUISeparator {
    public static enum Placement {BEFORE, AFTER};

	Placement placement();

	
}
