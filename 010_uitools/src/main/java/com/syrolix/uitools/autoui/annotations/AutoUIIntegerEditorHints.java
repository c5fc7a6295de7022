/*
 * Runtime field annotation with the bounds, step and input control for integer editors; by default
 * the whole int range is allowed and the step is 1.
 */
package com.syrolix.uitools.autoui.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AutoUIIntegerEditorHints {
	int min() default Integer.MIN_VALUE;
	int max() default Integer.MAX_VALUE;
	int tick() default 1;
	IntegerInputType editor() default IntegerInputType.STANDARD;

}
