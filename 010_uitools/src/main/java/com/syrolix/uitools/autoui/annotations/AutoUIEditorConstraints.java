package com.syrolix.uitools.autoui.annotations;

import java.awt.GridBagConstraints;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Closely models a {@link GridBagConstraints}. Adaption to swing specificties and to simplify some defaults.
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AutoUIEditorConstraints {
	
	int order() default 0;

	/**
	 * length of the editor in number of characters
	 */
	int length() default 15;
	
	/**
	 * for collections, array and maps the type of contained elements
	 */
	Class containedType() default Object.class;
	 
    // The position of a component when it is smaller than its display area
    // (one of the GridBagConstraints anchor constants).
    int anchor() default Integer.MIN_VALUE;

    // How a component that is smaller than its display area is resized
    // (one of the GridBagConstraints fill constants).
    int fill() default GridBagConstraints.BOTH;


	
    /**
     * Integer.MIN_VALUE marks "not given", because annotation members cannot default to null.
     */
    int gridx() default Integer.MIN_VALUE;
    int gridy() default Integer.MIN_VALUE;
    int gridwidth() default 1;
    int gridheight() default 1;
    int ipadx() default Integer.MIN_VALUE;
    int ipady() default Integer.MIN_VALUE;
    /**
     * GridBagConstraints defaults weightx to 0. Here the default of 1.0 lets editors take extra
     * horizontal space.
     */
    double weightx() default 1.0;
    double weighty() default 0.0;
    /**
     * Four values, one for each side of a java.awt.Insets.
     */
    int[] insets() default {2, 1, 1, 2};
}
