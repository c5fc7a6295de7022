/*
 * Shows the units of the selected project as a single shared view: a toolbar of filter combos plus
 * add and remove actions above a ProjectUnitsTable. Each combo's selection events feed the table's
 * UnitsFilter, which refilters at once. Project selections from SelectionManager load the table
 * model with the first selected project. When DataLifecycleTracker reports that this project was
 * removed, the table is emptied.
 */
package com.syrolix.afaire.gui.views.units;

import com.syrolix.afaire.datamodel.v1.objects.Mesurement;
import com.syrolix.afaire.datamodel.v1.objects.MesurementSystem;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleListener;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.gui.actions.AddUnitAction;
import com.syrolix.afaire.gui.actions.EditUnitAction;
import com.syrolix.afaire.gui.actions.RemoveUnitAction;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jdesktop.swingx.JXPanel;

public class UnitsManagemenPanel extends View implements SelectionChangeListener, DataLifecycleListener <Project>
{
	/**
	 * Eager singleton; instance field initialisers run before the constructor body, so filter
	 * already refers to the table's UnitsFilter when the listeners are added.
	 */
	private static final UnitsManagemenPanel INSTANCE = new UnitsManagemenPanel();
	private ProjectUnitsTableModel projectUnitsTableModel = new ProjectUnitsTableModel();
	private ProjectUnitsTable table = new ProjectUnitsTable(projectUnitsTableModel);
	private JComboBox originFilerCombo;
	private JComboBox systemFilerCombo,  mesurementFilterCombo;
	private ProjectUnitsTable.UnitsFilter filter=table.getFilter();
	/**
	 * The project currently shown; it is null until a project is selected, and again after that
	 * project is removed.
	 */
	private Project project;	
	
	public static UnitsManagemenPanel getInstance()
	{
		return INSTANCE;
	}

	private UnitsManagemenPanel()
	{				
		// The selected index is passed as the source: 0 for Default and 1 for User defined,
		// matching UnitsFilter's source values.
		originFilerCombo = new JComboBox(new String[] {"Default", "User defined"});	
		originFilerCombo.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent itemEvent)
			{
				// Only SELECTED events are acted on; each change also fires a DESELECTED event for
				// the old item.
				if (itemEvent.getStateChange() == ItemEvent.SELECTED) 
				{
					filter.setSourceFilter(originFilerCombo.getSelectedIndex()) ;
				}				
			}					
		});
		// The combo starts on index 0, so selecting index 1 is a change that fires the listener,
		// and the table opens on user-defined units.
		originFilerCombo.setSelectedIndex(1);
		
		// "All" is a String, which UnitsFilter turns into a null criterion; it is followed by
		// every MesurementSystem value.
		ArrayList choices = new ArrayList();
		choices.add("All");
		for (MesurementSystem system: MesurementSystem.values())
			choices.add(system);
		
		systemFilerCombo = new JComboBox(choices.toArray());	
		systemFilerCombo.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent itemEvent)
			{
				if (itemEvent.getStateChange() == ItemEvent.SELECTED) 
				{
					filter.setSystemFilter(itemEvent.getItem());
				}				
			}					
		});

		// Same pattern for the measurement combo.
		choices = new ArrayList();
		choices.add("All");
		for (Mesurement mesure : Mesurement.values())
			choices.add(mesure);
		
		mesurementFilterCombo = new JComboBox(choices.toArray());	
		mesurementFilterCombo.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent itemEvent)
			{
				if (itemEvent.getStateChange() == ItemEvent.SELECTED) 
				{
					filter.setMesureFilter(itemEvent.getItem());
				}				
			}					
		});
		
		
		
		setLayout(new GridBagLayout());
		JComponent toolBar = Afaire.makeToolBar(new FiltersPanel(), getAddUnitAction(), getRemoveUnitAction(), null);
					
		// The toolbar takes a full row with no vertical weight, and the scrolled table below fills
		// the remaining space.
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.gridheight = 1;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.insets = new Insets(2, 2, 1, 2);
		gc.fill = GridBagConstraints.BOTH;	
		add(toolBar, gc);

		gc = new GridBagConstraints();
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.gridheight = GridBagConstraints.REMAINDER;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.insets = new Insets(1, 1, 2, 2);
		gc.fill = GridBagConstraints.BOTH;	
		add(new JScrollPane(table), gc);
		
		// register
		SelectionManager.getInstance().addListener(Project.class, this);
		DataLifecycleTracker.getInstance().addDataLifeCycleListener(Project.class, this);		

	}		
	
	public String getName()
	{
		return "Units";
	}

	public Icon getIcon()
	{
		return IconFactory.getInstance().getIcon("tag_blue.png");
	}

	public JTable getTableToPrint()
	{
		return table;
	}	
	
	/**
	 * A transparent spacer with all the horizontal weight pushes the three labelled combos to the
	 * right; the wider left insets separate each label and combo pair.
	 */
	class FiltersPanel extends JXPanel
	{

		public FiltersPanel()
		{
		
			setLayout(new GridBagLayout());
			setOpaque(true);
		
			GridBagConstraints gc = new GridBagConstraints();
			gc.gridwidth = 1;
			gc.gridheight = 1;
			gc.weightx = 1.0;
			gc.weighty = 0.0;
			gc.insets = new Insets(2, 2, 2, 2);
			gc.fill = GridBagConstraints.BOTH;
			add(new JPanel() {
				{
				   setOpaque(false);		
				}
			}, gc);

			
			
			gc = new GridBagConstraints();
			gc.gridwidth = 1;
			gc.gridheight = 1;
			gc.weightx = 0.0;
			gc.weighty = 0.0;
			gc.insets = new Insets(2, 2, 2, 2);
			gc.fill = GridBagConstraints.BOTH;
			add(new JLabel("Origin: "), gc);

			gc = new GridBagConstraints();
			gc.gridwidth = 1;
			gc.gridheight = 1;
			gc.weightx = 0.0;
			gc.weighty = 0.0;
			gc.insets = new Insets(2, 2, 2, 2);
			gc.fill = GridBagConstraints.BOTH;
			add(originFilerCombo, gc);
			
			
			gc = new GridBagConstraints();
			gc.gridwidth = 1;
			gc.gridheight = 1;
			gc.weightx = 0.0;
			gc.weighty = 0.0;
			gc.insets = new Insets(2, 20, 2, 2);
			gc.fill = GridBagConstraints.BOTH;
			add(new JLabel("System: "), gc);

			gc = new GridBagConstraints();
			gc.gridwidth = 1;
			gc.gridheight = 1;
			gc.weightx = 0.0;
			gc.weighty = 0.0;
			gc.insets = new Insets(2, 2, 2, 2);
			gc.fill = GridBagConstraints.BOTH;
			add(systemFilerCombo, gc);

			gc = new GridBagConstraints();
			gc.gridwidth = 1;
			gc.gridheight = 1;
			gc.weightx = 0.0;
			gc.weighty = 0.0;
			gc.insets = new Insets(2, 20, 2, 2);
			gc.fill = GridBagConstraints.BOTH;
			add(new JLabel("Mesuremt: "), gc);

			gc = new GridBagConstraints();
			gc.gridwidth = GridBagConstraints.REMAINDER;
			gc.gridheight = 1;
			gc.weightx = 0.0;
			gc.weighty = 0.0;
			gc.insets = new Insets(2, 2, 2, 2);
			gc.fill = GridBagConstraints.BOTH;
			add(mesurementFilterCombo, gc);
		}	

	}


	/**
	 * Each call creates a new action bound to the same table.
	 */
	public Action getAddUnitAction()
	{
		return new AddUnitAction(table);
	}

	public Action getRemoveUnitAction()
	{
		return new RemoveUnitAction(table);
	}
	
	public Action getEditUnitAction()
	{
		return new EditUnitAction(table);
	}

	
	/**
	 * Uses only the first element of the selected set and reloads the table through setPrj; a null
	 * argument is ignored.
	 */
	public void selectionChanged(Object o)
	{
		if (o == null)
			return;

		Set s = (Set) o;

		// nothing is selected, keep showing the current project
		if (s.size() == 0)
			return;
		
		project = (Project) s.toArray()[0];
		projectUnitsTableModel.setPrj(project);
	}

	/**
	 * Creation, update and bulk-change events leave the table as it is.
	 */
	public void objectCreated(Project o, boolean tidyUp)
	{		
	}

	/**
	 * Clears the table only when the removed project equals the one shown.
	 */
	public void objectRemoved(Project o, boolean tidyUp)
	{
		if (project != null && project.equals(o))
		{
			project = null;
			projectUnitsTableModel.setPrj(null);
		}
				
	}

	public void objectUpdated(Project o, boolean tidyUp)
	{
	}

	public void allObjectsChanged()
	{
		
	}	
}
