/*
 * Combo listing "Any status" followed by each StatusFilterType constant, backed by a fixed array
 * model built once in the constructor.
 */
package com.syrolix.afaire.gui.views.tasks;

import com.syrolix.afaire.datamodel.v1.objects.StatusFilterType;

import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.ListDataListener;

public class StatusFilterSelectorCombo extends JComboBox
{
	public StatusFilterSelectorCombo()
	{
		super( new StatusFilterSelectorComboModel());
	}
	
	
	static class StatusFilterSelectorComboModel implements ComboBoxModel
	{
		private Object[] objects;
		private Object selectedItem;
		/**
		 * Number of enum constants; the list holds one more for the "Any status" entry.
		 */
		private int size = StatusFilterType.values().length;
		private ArrayList<ListDataListener> listeners;
		
		public StatusFilterSelectorComboModel()
		{
			this.objects = new Object[size+1];
			objects[0] = "Any status";
			// Constants are copied in declaration order to indices 1 through size, after "Any
			// status" at 0.
			System.arraycopy( StatusFilterType.values(), 0, objects, 1, size);
			listeners = new ArrayList<ListDataListener>();
			// Starts with "Any status" selected.
			setSelectedItem( objects[0]);
		}
		
		/**
		 * Stores the item as given, with no check that it is in the list.
		 */
		public void setSelectedItem(Object anItem) {	selectedItem = anItem;	}

		public Object getSelectedItem() { return selectedItem;	}

		public int getSize() { return size + 1;	}

		public Object getElementAt(int index) {	return objects[index];	}

		public void addListDataListener(ListDataListener l) {	listeners.add( l);	}

		public void removeListDataListener(ListDataListener l) { listeners.remove( l);	}
	}
}
