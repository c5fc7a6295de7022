/*
 * Panel with a caption, a field combo and a direction combo for one sort criterion. A new
 * selection in either combo calls notifyListeners(), which passes the current field and direction
 * to every registered SortingChooserListener. The direction combo is enabled only while the field
 * combo is off index 0, the -1 entry meaning no field. setUsedField() removes one column index
 * from the field list.
 */
package com.syrolix.afaire.gui.views.tasks;

import com.syrolix.afaire.gui.uiservices.IconFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/*
 * This component is use to allow the user choosing the sort criteria and the sorting direction
 */
class SortingConfigurationChooser extends JPanel
{
	/**
	 * Direction values offered; the renderer labels 2 as "asc" and any other value as "desc".
	 */
	public final static Integer[] DIRECTION_ITEMS = new Integer[]{ 2, 0};
	private String label;
	private JComboBox fieldChooser;
	private JComboBox directionChooser;
	private List<SortingChooserListener> sortingChooserListeners;
	private SortingChooserFieldChooserModel fieldChooserModel;
	
	public SortingConfigurationChooser( String label)
	{
		this.label = label;
		sortingChooserListeners = new ArrayList<SortingChooserListener>();
		fieldChooserModel = new SortingChooserFieldChooserModel( new HashSet<Integer>());
		fieldChooser = new JComboBox( fieldChooserModel);
		fieldChooser.setRenderer( new SortingChooserFieldChooserRenderer());
		// Only SELECTED events notify, because a combo change also fires DESELECTED for the old
		// item.
		fieldChooser.addItemListener( new ItemListener()
		{
			public void itemStateChanged(ItemEvent e) 
			{	
				if ( e.getStateChange() == ItemEvent.SELECTED)
				{
					notifyListeners();
					// Index 0 holds -1, so direction is switched off when no field is chosen.
					directionChooser.setEnabled( fieldChooser.getSelectedIndex() != 0);
				}
			}
		});
		directionChooser = new JComboBox(DIRECTION_ITEMS);
		directionChooser.setRenderer( new DirectionBomboBoxRenderer());
		// Starts disabled because the field model starts on -1.
		directionChooser.setEnabled( false);
		directionChooser.addItemListener( new ItemListener()
		{
			public void itemStateChanged(ItemEvent e) 
			{	
				if ( e.getStateChange() == ItemEvent.SELECTED)
					notifyListeners();
			}
		});
		
		setLayout( new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		// The caption takes a full row; the field and direction combos share the next row, with
		// the direction combo ending it.
		gbc.gridwidth = GridBagConstraints.REMAINDER;	gbc.gridheight = 1;	gbc.weightx   = 0.0;	gbc.weighty   = 0.0;	gbc.fill      = GridBagConstraints.BOTH;  
		add(new JLabel( label), gbc);		gbc = new GridBagConstraints();
		gbc.gridwidth = 1;	gbc.gridheight = 1; gbc.weightx   = 0.0;	gbc.weighty   = 0.0;	gbc.fill      = GridBagConstraints.BOTH;  
		add(fieldChooser, gbc);		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;	gbc.gridheight = 1;	gbc.weightx   = 0.0;	gbc.weighty   = 0.0;	gbc.fill      = GridBagConstraints.BOTH;  
		add(directionChooser, gbc);
	}
	
	public void addSortingChooserListener( SortingChooserListener listener) { sortingChooserListeners.add( listener); }

	public void removeSortingChooserListener( SortingChooserListener listener) { sortingChooserListeners.remove( listener); }

	/**
	 * The model stores an int, so -1 here means no field.
	 */
	public int getField() { return (Integer)fieldChooserModel.getSelectedItem(); }
	
	public void notifyListeners()
	{
		for ( SortingChooserListener listener : sortingChooserListeners)
			listener.fieldChanged(getField(), getDirection());
	}

	/**
	 * Selects the given field and direction; a changed value fires the same item listeners as a
	 * user pick.
	 */
	public void update(int sortingColumn, int direction) 
	{
		fieldChooser.setSelectedItem(sortingColumn);
		// Direction 2 selects item 2; any other value selects 0.
		directionChooser.setSelectedItem(direction == 2 ? DIRECTION_ITEMS[0] : DIRECTION_ITEMS[1]);
	}	
	
	public void setEnabled( boolean enabled)
	{
		super.setEnabled(enabled);
		fieldChooser.setEnabled(  enabled);
		// Enabling still keeps direction off while the no-field entry is selected.
		directionChooser.setEnabled( enabled && fieldChooser.getSelectedIndex()!=0);
	}

	public int getDirection() { return (Integer)directionChooser.getSelectedItem(); }

	/**
	 * Replaces the used set with just i; passing -1 empties it, and a selection equal to i falls
	 * back to -1.
	 */
	public void setUsedField( int i)
	{
		fieldChooserModel.setUsedOptions( new int[]{i});
	}

	/**
	 * This class renders the sorting direction
	 */
	private static class DirectionBomboBoxRenderer extends DefaultListCellRenderer
	{
		final ImageIcon down = IconFactory.getInstance().getIcon( "down.png");
		final ImageIcon up = IconFactory.getInstance().getIcon( "up.png");

		/**
		 * Shows "asc" for 2 and "desc" otherwise.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
		{
			return (JLabel) super.getListCellRendererComponent(list, Integer.valueOf((Integer)value) == 2 ? "asc" : "desc", index, isSelected, cellHasFocus);
		}
	}
}
