/*
 * Factory that returns a new DefaultBooleanEditor for each boolean field; the field, its
 * constraints and the localization parameters are ignored.
 */
package com.syrolix.uitools.autoui.editors;

import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.validators.BooleanValueValidator;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Factory for default editors for boolean properties
 *
 */
public class DefaultBooleanEditorFactory implements
		ValueEditorFactory<Boolean, BooleanValueValidator> {

	@Override
	public ValueEditor<Boolean, BooleanValueValidator> getValueEditor(
			Field field, AutoUIEditorConstraints constraints, Map localizationParams) {
		return new DefaultBooleanEditor();
	}

}
