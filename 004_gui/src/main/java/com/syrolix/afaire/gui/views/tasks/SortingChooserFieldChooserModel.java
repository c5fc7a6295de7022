/*
 * Combo model offering -1 (no field), followed by every XecutiveTableModel column index that is
 * not in the used set. The selection is kept as an int. setUsedOptions() rebuilds the list, drops
 * the selection to -1 if it became used, and tells listeners the whole list changed.
 */
package com.syrolix.afaire.gui.views.tasks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * This model is used in the combo of the field chooser
 */
class SortingChooserFieldChooserModel implements ComboBoxModel
{
	private List<Integer> availableOptions; 
	private List<ListDataListener> listeners;
	private Set<Integer> usedOptions;
	private int selectedItem;
	
	public SortingChooserFieldChooserModel( Set<Integer> usedOptions)
	{
		// The copy only gives the list a starting instance; fillList() replaces its contents at
		// once.
		this.availableOptions = new ArrayList<Integer>( usedOptions);
		this.usedOptions = new HashSet<Integer>( usedOptions);
		fillList(); 
		this.selectedItem = -1;
		listeners = new ArrayList<ListDataListener>();
	}

	public void setSelectedItem(Object anItem) 
	{
		selectedItem = (Integer)anItem;
		notifyChanges();
	}

	public Object getSelectedItem() { return selectedItem; }

	public int getSize() { return availableOptions.size(); }

	public Object getElementAt(int index) { return availableOptions.get( index); }

	public void addListDataListener(ListDataListener listener) { listeners.add( listener); }

	public void removeListDataListener(ListDataListener listener) {	listeners.remove( listener);	}
	
	public void setUsedOptions( int[] usedOptions)
	{
		this.usedOptions.clear();
			// -1 entries are skipped, so the no-field entry is never removed.
			for ( int i : usedOptions)
				if ( i != -1)
					this.usedOptions.add( i);
		fillList();
		// A selection that has just become used falls back to -1.
		if ( this.usedOptions.contains( selectedItem))
			selectedItem = -1;
		notifyChanges();
	}
	
	private void notifyChanges()
	{
		for( ListDataListener listener : listeners)
			listener.contentsChanged( new ListDataEvent( this, ListDataEvent.CONTENTS_CHANGED, 0, availableOptions.size()-1));
	}
	private void fillList()
	{
		availableOptions.clear();
		// -1 always comes first, at index 0.
		availableOptions.add( -1);
		for ( int i=0; i<XecutiveTableModel.getInstance().getColumnCount(); i++)
		{	
			if ( !usedOptions.contains(i))
				availableOptions.add( i);
		}
	}
}
