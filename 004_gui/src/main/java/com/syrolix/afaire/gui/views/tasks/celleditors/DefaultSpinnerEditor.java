package com.syrolix.afaire.gui.views.tasks.celleditors;

import java.awt.EventQueue;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.table.TableCellEditor;

abstract class DefaultSpinnerEditor extends CustomizedTableCellEditor implements
		TableCellEditor {

	/**
	 * A subclass creates a new spinner for each edit before calling selectText.
	 */
	JSpinner spinner;
	
	/**
	 * Select the text
	 * @param value
	 */
	protected void selectText(final Object value) {
		// install a custom listener on the spinner text field as we can not always trust 
		// auto selection
		JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) spinner.getEditor();
		final JFormattedTextField field = editor.getTextField();
		// Adds one listener per call; each edit builds a new spinner, so listeners do not pile up
		// on one field.
		field.addFocusListener(new FocusAdapter() {
			private boolean initialized;

			@Override
			public void focusGained(FocusEvent e) {
				// install the selection on focus
				if (!initialized) {
					initialized = true;
					try {
						// Writes the initial value on first focus and selects it all, so typing replaces it.
						field.setText(field.getFormatter().valueToString(value));
					} catch(ParseException pe) {}
				}
				field.selectAll();
			}
			
			@Override
			public void focusLost(FocusEvent e) {
			}
		});
		// Deferred, so focus is requested once the spinner is shown.
		EventQueue.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				field.requestFocusInWindow();
			}
		});
		
	}

}
