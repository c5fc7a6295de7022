package com.syrolix.uitools.autoui.annotations;

import java.awt.GridBagConstraints;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * a label to be used in conjunction with the field
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AutoUIEditorLabel {
    /**
     * This enum is a separate type from AutoUISeparator.Placement, even though its constants have
     * the same names.
     */
    public static enum Placement {BEFORE, AFTER};

	Placement placement() default Placement.BEFORE;

	String uiLabel();    
    
	String uiIconID() default "";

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
     * Weights are int here but double in AutoUIEditorConstraints. With 0, the label takes no extra
     * space.
     */
    int weightx() default 0;
    int weighty() default 0;
    /**
     * The left inset (6) is wider than the editor's default left inset (1).
     */
    int[] insets() default {2, 6, 1, 3};

}
