package com.syrolix.uitools.autoui.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines an auto-UI editable bean 
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AutoUIEditable {

	/**
	 * the (i18n) name of the edited object 
	 */
	String uiName();

	/**
	 * the (i18n) description of the object 
	 */
	String description() default "";
	
	/**
	 * whether the base order of elements is the declared order inside the class or the super-classes.
	 * the class hierarchy is recusively traversed and hte tangent of that traversal results in a list 
	 */
	int orderBase();
}
