/*
 * Displays a project's units in an editable table with single-row selection and a filter pipeline
 * holding one UnitsFilter. The filter keeps rows whose custom flag fits the chosen source and
 * whose measurement and system match the chosen criteria, and it maps view rows to model rows.
 * Whenever the model or the pipeline changes, the first row is selected again. Add and remove
 * actions are built against this table.
 */
package com.syrolix.afaire.gui.views.units;

import com.syrolix.afaire.datamodel.v1.objects.Mesurement;
import com.syrolix.afaire.datamodel.v1.objects.MesurementSystem;
import com.syrolix.afaire.datamodel.v1.objects.Unit;
import com.syrolix.afaire.gui.actions.AddUnitAction;
import com.syrolix.afaire.gui.actions.RemoveUnitAction;
import com.syrolix.afaire.gui.views.tasks.celleditors.CustomizedTableCellEditor;
import com.syrolix.uitools.tables.ObjectTableModel;
import com.syrolix.uitools.tables.VersatileTable;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.PipelineEvent;
import org.jdesktop.swingx.decorator.PipelineListener;

public class ProjectUnitsTable extends VersatileTable <Unit>
{
	private UnitsFilter filter;
	
	public ProjectUnitsTable(ObjectTableModel <Unit> tableModel)
	{
		super(tableModel);
		int iColCount = getModel().getColumnCount();
		for (int i = 0; i < iColCount; i++)
		{
			TableColumn col = getColumnModel().getColumn(i);
			TableCellEditor tce = null;
			TableCellRenderer tcr = null;

			// Editors are chosen by model column index; the custom column is taken out of the view
			// only, so the filter can still read it from the model.
			switch (i)
			{
				case ProjectUnitsTableModel.COLUMN_LABEL :
					tce = new DefaultCellEditor(new JTextField());
					break;
				case ProjectUnitsTableModel.COLUMN_SHORT_LABEL :
					tce = new DefaultCellEditor(new JTextField());					
					break;
				case ProjectUnitsTableModel.COLUMN_MESURE :
					tce = new MesureEditor();					
					break;
				case ProjectUnitsTableModel.COLUMN_SYSTEM :
					tce = new MesurementSystemEditor();
					break;		
				case ProjectUnitsTableModel.COLUMN_CUSTOM :
					getColumnModel().removeColumn(col);										
					break;
				default :
			}
			if (tce != null)
				col.setCellEditor(tce);
			
			if (tcr != null)
				col.setCellRenderer(tcr);						
			
			col.setResizable(true);
		}		
		
		// Setting the JTable.autoStartsEdit client property to true lets a keystroke on a cell
		// start editing.
		putClientProperty("JTable.autoStartsEdit", true);

		filter = new UnitsFilter();

		// One unit at a time, please
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		setFilters(new FilterPipeline(new Filter[] {filter}));

		getModel().addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				selectFirstLine();
			}
		});
		
		getFilters().addPipelineListener(new PipelineListener()
		{
			public void contentsChanged(PipelineEvent arg0)
			{
				selectFirstLine();
			}
		});

	}
	
	/**
	 * Queued on the event thread so it runs after the current event is handled; the row 0
	 * selection is requested even when no row is shown.
	 */
	private void selectFirstLine()
	{
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				getSelectionModel().setSelectionInterval(0, 0);
			}
		});
	}	

	protected Action[] createActions()
	{
		Action[] aActions = new Action[2];

		aActions[0] = new AddUnitAction(this);
		aActions[1] = new RemoveUnitAction(this);

		return aActions;
	}

	
	public UnitsFilter getFilter()
	{
		return filter;
	}



	/**
	 * Builds a fresh combo of all MesurementSystem values each time editing starts, preselecting
	 * the cell's value; the edited value is the combo's selection.
	 */
	private static class MesurementSystemEditor extends CustomizedTableCellEditor implements TableCellEditor
	{

		JComboBox comboBox;

		public Object getCellEditorValue()
		{
			return comboBox.getSelectedItem();
		}

		public Component getTableCellEditorComponent(JTable _table, Object value, boolean isSelected, int row, int column)
		{
			MesurementSystem o = (MesurementSystem) value;
			comboBox = new JComboBox(MesurementSystem.values());
			comboBox.setSelectedItem(o);
			
			return comboBox;
		}
	}


	/**
	 * Same pattern over the Mesurement values.
	 */
	private static class MesureEditor extends CustomizedTableCellEditor implements TableCellEditor
	{

		JComboBox comboBox;

		public Object getCellEditorValue()
		{
			return comboBox.getSelectedItem();
		}

		public Component getTableCellEditorComponent(JTable _table, Object value, boolean isSelected, int row, int column)
		{
			Mesurement o = (Mesurement) value;
			comboBox = new JComboBox(Mesurement.values());
			comboBox.setSelectedItem(o);
			
			return comboBox;
		}
	}

	
	/**
	 * filteredToInput holds the accepted model rows in order, so its index i is the model row
	 * shown at view position i.
	 */
	public static class UnitsFilter extends Filter
	{
		int source; // select Default(0) or User(1) units
		private Object mesurement; // null=all
		private Object mesurementSystem; // null=all
		private ArrayList<Integer> filteredToInput = new ArrayList<Integer>();

		public int getSize()
		{
			return filteredToInput.size();
		}

		@Override
		protected void init()
		{
			filteredToInput = new ArrayList<Integer>();
			fromPrevious = new int[getInputSize()];
		}

		@Override
		protected void reset()
		{
			filteredToInput = new ArrayList<Integer>();
			fromPrevious = new int[getInputSize()];
		}

		/**
		 * One pass fills both mappings. For example, if rows 0 and 2 of three pass,
		 * filteredToInput is [0, 2] and fromPrevious[2] is 1, while rejected rows keep 0.
		 */
		@Override
		protected void filter()
		{
			reset();
			int iIndex = 0;
			int j = getInputSize();
			for (int i = 0; i < j; i++)
			{
				if (test(i))
				{
					filteredToInput.add(i);
					fromPrevious[i] = iIndex;
					iIndex++;
				}
			}
		}

		/**
		 * Source 0 keeps rows whose custom flag is true and source 1 keeps rows where it is false;
		 * any other source rejects all rows. A null or String criterion matches every measurement
		 * or system, and any other criterion needs equals on the row's value.
		 */
		private boolean test(int row)
		{
			Object system = getInputValue(row, ProjectUnitsTableModel.COLUMN_SYSTEM);
			Object mesure = getInputValue(row, ProjectUnitsTableModel.COLUMN_MESURE);
			Boolean custom = (Boolean) getInputValue(row, ProjectUnitsTableModel.COLUMN_CUSTOM);
			
			boolean b = (custom && source==0 || source==1 && !custom) 
			&
			(
					(mesurement == null || (mesurement instanceof String) || mesurement.equals(mesure)) 
					& (mesurementSystem == null  || (mesurementSystem instanceof String) || mesurementSystem.equals(system))
			)
			;
			
			return b;
		}

		/**
		 * View positions past the last accepted row map to -1.
		 */
		@Override
		protected int mapTowardModel(int index)
		{
			if (index < filteredToInput.size())
				return filteredToInput.get(index);
			else
				return -1;
		}


		/**
		 * Any argument that is not a Mesurement, such as the "All" entry, clears the criterion;
		 * refresh reruns the filter.
		 */
		public void setMesureFilter(Object mesure)
		{
			this.mesurement = (mesure instanceof Mesurement) ? (Mesurement)mesure : null;
			refresh();			
		}

		public void setSystemFilter(Object system)
		{
			this.mesurementSystem = (system instanceof MesurementSystem) ? (MesurementSystem)system : null;
			refresh();			
		}

		
		public void setSourceFilter(int source)
		{
			this.source = source;
			refresh();						
		}
	}

}
