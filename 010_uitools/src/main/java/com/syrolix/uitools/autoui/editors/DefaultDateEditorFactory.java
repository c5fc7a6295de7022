/*
 * Factory that returns a new DefaultDateEditor for each date field; the field, its constraints and
 * the localization parameters are ignored.
 */
package com.syrolix.uitools.autoui.editors;

import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.validators.DefaultDateValueValidator;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;

/**
 * factory for default date editors
 *
 */
public class DefaultDateEditorFactory implements
		ValueEditorFactory<Date, DefaultDateValueValidator> {

	@Override
	public ValueEditor<Date, DefaultDateValueValidator> getValueEditor(
			Field field, AutoUIEditorConstraints constraints, Map localizationParams) {
		return new DefaultDateEditor();
	}

}
