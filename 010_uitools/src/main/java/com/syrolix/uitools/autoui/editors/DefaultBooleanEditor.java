/*
 * Check-box editor for a Boolean value. It shows the unedited value, reads back the box's state
 * and reports changes to property change listeners. getEditorComponent creates the check box
 * lazily, so applyToEditor and focusAndSelect depend on that call having been made;
 * addValueListener makes the call itself. Listeners hear about every item change, and each one is
 * also notified once as soon as it is added.
 */
package com.syrolix.uitools.autoui.editors;

import com.syrolix.uitools.autoui.validators.BooleanValueValidator;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Default implementation for an editor of boolean values
 *
 */
class DefaultBooleanEditor extends ValueEditor<Boolean, BooleanValueValidator> {
	private JCheckBox checkBox = null;
	private List<PropertyChangeListener> propertyChangeListeners;
	
	public DefaultBooleanEditor() {
		super();
	}

	@Override
	public JComponent getEditorComponent() {
		if (checkBox == null) {
			checkBox = new JCheckBox();
		}
		return checkBox;
	}

	@Override
	public void focusAndSelect() {
		// Focus is requested later on the event dispatch thread, after the events already queued.
		SwingUtilities.invokeLater(new Runnable() {	
			@Override
			public void run() {
				checkBox.requestFocus();
			}
		});		
	}

	@Override
	public void applyToEditor() {
		boolean  b = getUneditedAttribute();
		checkBox.setSelected(b );
	}
	@Override
	protected Boolean getValueFromEditor() {
		return checkBox.isSelected();
	}

	@Override
	public boolean isDirthy() {
		// The value counts as dirty whenever the box state differs from the unedited value.
		return getUneditedAttribute() != checkBox.isSelected();
	}

	@Override
	public void reset() {
		// Resets to the unedited attribute.
		setValue(getUneditedAttribute());
	}

	@Override
	public void addValueListener(PropertyChangeListener listener) {
		getEditorComponent();
		getPropertyChangeListeners();
		propertyChangeListeners.add(listener);
		// The item listener is added only together with the first value listener and the list
		// never shrinks, so the check box gets exactly one item listener, which all value
		// listeners share.
		if (propertyChangeListeners.size() == 1) {
			checkBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					notifyStatus();
				}
			});
		}		
		notifyStatus();
	}
	private void notifyStatus() {
		// The old value is just the negation of the new one and the property name is empty; only
		// the current state is meaningful.
		PropertyChangeEvent evt = new PropertyChangeEvent(this, "", ! checkBox.isSelected(), checkBox.isSelected());
		for (PropertyChangeListener listener : propertyChangeListeners ) {
			listener.propertyChange(evt);
		}
	}

	private List<PropertyChangeListener>  getPropertyChangeListeners() {
		if (propertyChangeListeners == null) {
			propertyChangeListeners = new ArrayList<PropertyChangeListener>();
		}
		return propertyChangeListeners;
	}
}
