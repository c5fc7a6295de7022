/*
 * Combo for picking an existing sort criterion; its items and selection live in the model supplied
 * by the XecutiveSorter singleton, and a nested renderer draws the entries.
 */
package com.syrolix.afaire.gui.views.tasks;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * This is a combo used to allow the user selecting an existing sorting criteria
 */

class SortingConfigurationSelector extends JComboBox
{
	public SortingConfigurationSelector()
	{
		// The model comes from XecutiveSorter.getInstace(), so the combo lists whatever criteria
		// that sorter holds.
		super( XecutiveSorter.getInstace().getSorterChooserComboModel());
		setRenderer( new SortingConfigurationComboRenderer());
	}
	
	private static class SortingConfigurationComboRenderer extends DefaultListCellRenderer
	{
		public Component getListCellRendererComponent(final JList list, final Object value, final int index,
				final boolean isSelected, final boolean cellHasFocus)
		{
			throw new IllegalStateException( "uncomment code bellow");
		}
	}
}
