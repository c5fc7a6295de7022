/*
 * Builds a DefaultDoubleEditor for a double field from two inputs: its required
 * AutoUINumberEditorHints annotation, and an optional Currency stored in the localization
 * parameters under the key Currency.class. Fields marked as currency get a currency editor; all
 * other fields get a plain or a percentage editor.
 */
package com.syrolix.uitools.autoui.editors;

import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUINumberEditorHints;
import com.syrolix.uitools.autoui.validators.DoubleValueValidator;

import java.lang.reflect.Field;
import java.util.Currency;
import java.util.Map;

public class DefaultDoubleEditorFactory implements ValueEditorFactory<Double, DoubleValueValidator> {

	@Override
	public ValueEditor<Double, DoubleValueValidator>  getValueEditor(Field field,
			AutoUIEditorConstraints constraints, Map localizationParams) {
		// A null map counts as no currency; the value stored under Currency.class is cast without
		// a check.
		final Currency currency = localizationParams == null ? null : (Currency)localizationParams.get(Currency.class);
		AutoUINumberEditorHints numberEditorHints = field.getAnnotation(AutoUINumberEditorHints.class);
		if (numberEditorHints == null) {
			throw new IllegalStateException(field.getDeclaringClass().getName()+"."+field.getName()+": is missing mandatory @AutoUINumberEditorHints annotation.");
		}
		// A currency field with no Currency in the parameters is rejected instead of being built.
		if (currency == null && numberEditorHints.isCurrency()) {
			throw new IllegalStateException(field.getDeclaringClass().getName()+"."+field.getName()+": illegal number hints and parameters combination: " +
					"currency is not present but isCurrency is true. Add 'Currency.class' as a key to the auto dialog parameters map, with the Currency as a value.");
		}
		// isCurrency takes precedence, so when both flags are true the result is a currency editor
		// and isPercentage is ignored.
		return numberEditorHints.isCurrency() ?
				new DefaultDoubleEditor(currency) : new DefaultDoubleEditor(numberEditorHints.isPercentage());
	}

}
