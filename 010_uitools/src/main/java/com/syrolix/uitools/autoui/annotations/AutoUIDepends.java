package com.syrolix.uitools.autoui.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime for reflection and allowed only on fields. value is declared as a String even
 * when the controlling field is boolean or numeric.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AutoUIDepends {
	
	/**
	 * name of the controlling field
	 */
	String field();

	/**
	 * The value of the field that peforms the dependency:
	 * - {@link Boolean#TRUE} - if the field is a boolean
	 * - {@link Boolean#FALSE} - if the field is a boolean
	 * - {@link String} - if the field is a String
	 * - {@link Double} - if the field is a primitive number
	 */
	String value();
	
	boolean negate() default false;
}
