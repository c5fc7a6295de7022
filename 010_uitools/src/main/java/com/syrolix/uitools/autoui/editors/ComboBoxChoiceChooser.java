/*
 * Panel with a non-editable combo box for choosing one constant of an enum, each constant shown by
 * the label from its EnumElementUIDescriptor. The constructor reads the enum's declared fields by
 * reflection and collects the labels in field order. It also keeps a map from constant to label.
 * setChoice selects an entry by that label, and getChoice maps the selected index back to a field
 * in values. Enter pressed while the popup is closed goes to the panel instead of the combo box.
 */
package com.syrolix.uitools.autoui.editors;

import com.jidesoft.swing.ComboBoxSearchable;
import com.syrolix.uitools.autoui.annotations.EnumElementUIDescriptor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JPanel;

class ComboBoxChoiceChooser<DataType> extends JPanel {

	private JComboBox choiceHolder;
	private String[] elementLabels;
	private Field[] values;
	private Map<DataType, String> fieldLabelMap;

	@SuppressWarnings("unchecked")
	public ComboBoxChoiceChooser(Class<DataType> enumClass, DataType choice) {
		super();
		assert 	(enumClass.isEnum());
		int defaultChoiceOrdinal = 0;
		int choiceIndex = 0;
		fieldLabelMap = new HashMap<DataType, String>();
		// getDeclaredFields also returns fields that are not constants, so labels is sized for all
		// of them and later trimmed to the choiceIndex constants found.
		Field[] valuesTmp = enumClass.getDeclaredFields();
		values = valuesTmp;
		String[] labels = new String[values.length];
		for (Field f : valuesTmp) {
			if (f.isEnumConstant()) {
				EnumElementUIDescriptor descr = f.getAnnotation(EnumElementUIDescriptor.class);
				// Each constant is expected to carry EnumElementUIDescriptor, since descr is read
				// with no null check.
				labels[choiceIndex] = descr.label();
				final boolean flagsDefaultSelection = descr.defaultChoice();
				try {
					//noinspection unchecked
					DataType value = (DataType)f.get(null);
					fieldLabelMap.put(value, labels[choiceIndex]);
					// A non-null choice is matched by equals; a null choice selects the constant
					// flagged defaultChoice, and if several are flagged the last one wins. If
					// nothing matches, index 0 stays selected.
					if (choice == null && flagsDefaultSelection || 
						choice != null && f.get(null).equals(choice)) {
						defaultChoiceOrdinal = choiceIndex;
					}
				} catch (IllegalAccessException e) {
					; //noop for non-static fields
				}
				
				choiceIndex++;
			}
		}
		this.elementLabels = new String[choiceIndex];
		System.arraycopy(labels, 0, elementLabels, 0, choiceIndex);
		GridBagLayout l =  new GridBagLayout();
		// Enter with the popup closed is handed to the panel's own key processing; any other key,
		// or Enter while the list is open, stays with the combo box.
		choiceHolder = new JComboBox(elementLabels) {
			@Override
			public void processKeyEvent(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER && ! this.isPopupVisible()) {
					ComboBoxChoiceChooser.this.processKeyEvent(e);
				}
				else {
					super.processKeyEvent(e);
				}
			}
			
		};
		choiceHolder.setEditable(false);
		choiceHolder.setSelectedIndex(defaultChoiceOrdinal);
  	  
  	    // The searchable object is not stored; it is created only for its effect on choiceHolder.
  	    new ComboBoxSearchable(choiceHolder);
		this.setLayout(l);;
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridheight = 1;
  	    constraints.gridwidth = GridBagConstraints.REMAINDER;
  	    constraints.weightx = 1.0;
  	    constraints.weighty = 1.0;  
  	    constraints.insets = new Insets(0,2,0,0);
  	    constraints.fill = GridBagConstraints.BOTH;
  	    l.setConstraints(choiceHolder, constraints);
  	    this.add(choiceHolder);
	}
	
	public void setChoice(DataType choice) {
		// A constant that is not in the map, or null, gives a null label.
		String labelChoice = fieldLabelMap.get(choice);
	 choiceHolder.setSelectedItem(labelChoice );		
	}
	
	@SuppressWarnings("unchecked")
	public DataType getChoice() {
		// The selected index is used directly as an index into values, so this depends on the
		// constants taking the first positions of values, in the same order as the labels.
		int ordinal = choiceHolder.getSelectedIndex();
		try {
			return (DataType)(values[ordinal].get(null));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
