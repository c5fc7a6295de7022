/*
 * Date editor that uses a SwingX JXDatePicker when that class can be loaded and instantiated, and
 * otherwise a JSpinner over a SpinnerDateModel stepping by day. getEditorComponent creates the
 * control once and records the chosen class in datePickerClass. applyToEditor, getValueFromEditor
 * and focusAndSelect branch on that class and reach the picker's setDate, getDate and getEditor
 * through reflection, so no SwingX type is referenced at compile time. A null unedited date is
 * replaced by the current time. getEditorComponent must run before the other methods, which use
 * both fields without checks.
 */
package com.syrolix.uitools.autoui.editors;

import com.syrolix.uitools.autoui.validators.DefaultDateValueValidator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;

/**
 * A {@link ValueEditor} for dates with lots of fall-backs:
 * <ul>
 * <li>use JXDatePicker if available</li>
 * <li>... use a JSpinner with a SpinnerDateModel otherwise</li>
 * </ul>
 *
 */
class DefaultDateEditor extends ValueEditor<Date, DefaultDateValueValidator> {

	/**
	 * Determined during the {@link #getEditorComponent()} invocation and used to access the underlying
	 * editor
	 */
	private Class datePickerClass;
	/**
	 * Holds either the JXDatePicker instance or the JSpinner fallback; it is created once and then
	 * reused.
	 */
	private JComponent dateEditor;

	@Override
	public boolean isDirthy() {
		//TODO - how to determine the dirty state
		return false;
	}

	@Override
	public void reset() {
		Date val = getUneditedAttribute();
		// A null attribute resets the editor to the current time.
		if (val == null) {
			val = new Date();
		}
		setValue(val);
	}

	@Override
	protected void applyToEditor() {
		Date value = getUneditedAttribute();
		if (value == null) {
			value = new Date();
		}
		// For the spinner fallback, the value goes straight into its date model, and revalidate
		// asks Swing to lay the spinner out again.
		if (datePickerClass.equals(JSpinner.class)) {
			((SpinnerDateModel)((JSpinner)dateEditor).getModel()).setValue(value );
			dateEditor.revalidate();
		} else {
			try {
				// setDate is looked up by name on every call, and any reflection failure is
				// rethrown as an IllegalStateException.
				Method editorMethod = datePickerClass.getMethod("setDate", Date.class);
				editorMethod.invoke(dateEditor, value);
			} catch (NoSuchMethodException e) {
				throw new IllegalStateException(e);			
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);			
			} catch (InvocationTargetException e) {
				throw new IllegalStateException(e);			
			}			
		}
	}

	@Override
	protected Date getValueFromEditor() {
		if (datePickerClass.equals(JSpinner.class)) {
			return ((SpinnerDateModel)((JSpinner)dateEditor).getModel()).getDate();
		}
		else {
			try {
				Method editorMethod = datePickerClass.getMethod("getDate");
				return (Date)editorMethod.invoke(dateEditor);
			} catch (NoSuchMethodException e) {
				throw new IllegalStateException(e);			
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);			
			} catch (InvocationTargetException e) {
				throw new IllegalStateException(e);			
			}
		}
	}

	@Override
	public JComponent getEditorComponent() {
		if (dateEditor == null) {
			Date value = getUneditedAttribute();
			if (value == null) {
				value = new Date();
			}
			try {
				// The picker is loaded by name, so a missing class or a failed no-argument
				// construction both lead to the same spinner fallback.
				datePickerClass = Class.forName("org.jdesktop.swingx.JXDatePicker");
				try {
					dateEditor = (JComponent)datePickerClass.newInstance();
				} catch (InstantiationException e) {
					datePickerClass = JSpinner.class;
					// The spinner model has no lower or upper bound, steps by day of year and
					// starts at the unedited date or now.
					dateEditor = new JSpinner(new SpinnerDateModel(value, null, null, Calendar.DAY_OF_YEAR));
				} catch (IllegalAccessException e) {
					datePickerClass = JSpinner.class;
					dateEditor = new JSpinner(new SpinnerDateModel(value, null, null, Calendar.DAY_OF_YEAR));					
				}
			} catch (ClassNotFoundException e) {
				datePickerClass = JSpinner.class;
				dateEditor = new JSpinner(new SpinnerDateModel(value, null, null, Calendar.DAY_OF_YEAR));			
			}
		}
		return dateEditor;
	}

	@Override
	public void focusAndSelect() {
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				// The cast to DefaultEditor holds because JSpinner installs a DateEditor, which
				// extends DefaultEditor, for a SpinnerDateModel.
				if (dateEditor instanceof JSpinner) {
					JSpinner spinner = (JSpinner)dateEditor; 
					((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().selectAll();
				} else if (dateEditor.getClass().equals(datePickerClass)) {
					// the date picker's text field is only reachable via reflection
					try {
						Method editorMethod = datePickerClass.getMethod("getEditor");
						JFormattedTextField formattedTextField = (JFormattedTextField)editorMethod.invoke(dateEditor);
						formattedTextField.selectAll();
					} catch (NoSuchMethodException e) {
						throw new IllegalStateException(e);			
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);			
					} catch (InvocationTargetException e) {
						throw new IllegalStateException(e);			
					}
				}
				// Focus goes to the whole control after its text has been selected.
				dateEditor.requestFocus();
				
			}
		});		
	}


}
