package com.syrolix.uitools.autoui.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * DefaultDoubleEditorFactory requires this annotation on every Double field it edits. isCurrency
 * also requires a Currency parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AutoUINumberEditorHints {
	double min() default -Double.MAX_VALUE;
	double max() default Double.MAX_VALUE;
	
	/**
	 * consider the number as a currency amount
	 */
	boolean isCurrency() default false;
	
	/**
	 * consider the number as a percentage 
	 */
	boolean isPercentage() default false;
	
	/**
	 * a format string for the number
	 */
	String format() default "";
}
