/*
 * Offers a combo of priorities 1 to 10 for filtering, each shown with a label such as "10 -
 * Lowest". A fixed ten-slot model holds the Integer values, and a renderer turns each value into
 * its text. The combo starts on the last entry.
 */
package com.syrolix.afaire.gui.views.tasks;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.event.ListDataListener;

class PriorityFilterSelectorCombo extends JComboBox
{
	public PriorityFilterSelectorCombo()
	{
		super(new PriorityFilterSelectorComboModel());
		setRenderer(new PriorityListCellRenderer());
		// The combo asks the model for element 9, which is the Integer 10, and selects it,
		// replacing the model's own initial choice of 1.
		setSelectedIndex(9);
	}
	
	
	/**
	 * TODO: localize the combo box 
	 */
	static class PriorityFilterSelectorComboModel implements ComboBoxModel
	{
		/**
		 * Slot i holds priority i+1.
		 */
		private Object objects[] = new Object[10];
		private Object selectedItem;

		private ArrayList<ListDataListener> listeners;

		/**
		 * fills the model with the priorities 1 to 10
		 */
		public PriorityFilterSelectorComboModel()
		{
			// Filled from 10 down, but each value lands at index priority-1, so priority 4 goes to
			// slot 3 and the array reads 1 to 10 in order.
			for (int priority=10; priority > 0; priority--)
				objects[priority-1] = priority;

			listeners = new ArrayList<ListDataListener>();
			setSelectedItem(objects[0]);
		}

		/* (non-Javadoc)
		 * @see javax.swing.ComboBoxModel#setSelectedItem(java.lang.Object)
		 */
		public void setSelectedItem(Object anItem)
		{
			selectedItem = anItem;
		}

		/* (non-Javadoc)
		 * @see javax.swing.ComboBoxModel#getSelectedItem()
		 */
		public Object getSelectedItem()
		{
			return selectedItem;
		}

		/* (non-Javadoc)
		 * @see javax.swing.ListModel#getSize()
		 */
		public int getSize()
		{
			return 10;
		}

		/* (non-Javadoc)
		 * @see javax.swing.ListModel#getElementAt(int)
		 */
		public Object getElementAt(int index)
		{
			return objects[index];
		}

		/* (non-Javadoc)
		 * @see javax.swing.ListModel#addListDataListener(javax.swing.event.ListDataListener)
		 */
		public void addListDataListener(ListDataListener l)
		{
			// Listeners are stored, but this model fires nothing to them because its contents
			// never change.
			listeners.add(l);
		}

		public void removeListDataListener(ListDataListener l)
		{
			listeners.remove(l);
		}
	}

	static class PriorityListCellRenderer extends DefaultListCellRenderer
	{
		/* (non-Javadoc)
		 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
		 */
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// Values come from this model as Integers; a number outside 1 to 10 leaves the text
			// empty.
			int val = ((Integer)value).intValue();
			String desc = "";
			
			switch (val)
			{
				case 1:
					desc = "1 - Highest";
					break;
				case 2:
					desc = "2 - High";
					break;
				case 3:
					desc = "3 - High";
					break;
				case 4:
					desc = "4 - Medium";
					break;
				case 5:
					desc = "5 - Medium";
					break;
				case 6:
					desc = "6 - Medium";
					break;
				case 7:
					desc = "7 - Low";
					break;
				case 8:
					desc = "8 - Low";
					break;
				case 9:
					desc = "9 - Low";
					break;
				case 10:
					desc = "10 - Lowest";
					break;
			}
		
			// Passes the label text instead of the Integer, so the default renderer shows "4 -
			// Medium" for 4.
			return super.getListCellRendererComponent(list, desc, index, isSelected, cellHasFocus);
		}
	}

}
