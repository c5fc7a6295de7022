/*
 * Runtime annotation with display hints for a boolean value: the true and false labels, and
 * whether a labelled check box is used.
 */
package com.syrolix.uitools.autoui.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AutoUIBooleanEditorHint {
	String trueLabel() default "yes";
	String falseLabel() default "no";
	boolean useCheckBox() default true;
	String checkBoxLabel() default "";
}
