package com.syrolix.uitools.autoui.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes the editing mode of an enum.
 * 
 *
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EnumElementUIDescriptor {
	/**
	 * The label (translate this string) to be displayed in the UI
	 */
	String label();

	/**
	 * Optional: an order of enum element declaration.
	 * This can be used together with {@link #defaultChoice()} to implement the situation where
	 * no default choice is provided, and the first elements is considered the default choice. 
	 */
	int order() default -1;

	/**
	 * Set this first the corresponding enum entry is considered to be the first choice (by default).
	 * At most one element per enum can be declared as such.
	 */
	boolean defaultChoice() default false;
}
