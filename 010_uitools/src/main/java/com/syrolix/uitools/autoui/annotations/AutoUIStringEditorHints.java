package com.syrolix.uitools.autoui.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AutoUIStringEditorHints {
	/**
	 * Object.class marks "no validator", because annotation members cannot default to null.
	 */
	Class validator() default Object.class;
	/**
	 * if the value is <code>-1</code>, this implies to take this value from {@link AutoUIEditorConstraints#length()}
	 */
	int cols() default -1;
	int rows() default -1;
	TextInputType variant() default TextInputType.SINGLE_LINE;

}
