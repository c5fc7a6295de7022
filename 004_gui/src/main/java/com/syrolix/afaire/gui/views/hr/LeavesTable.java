/*
 * Shows the leaves of the selected human resource in a single table shared through getInstance.
 * The leave type is edited with a combo box of all LeaveType values, and the two date columns use
 * date renderers and editors. Each finished selection change is published to the SelectionManager
 * as a set of at most one Leave. The add and delete leave actions are created through
 * createActions and exposed by getters.
 */
package com.syrolix.afaire.gui.views.hr;

import com.syrolix.afaire.datamodel.v1.objects.Leave;
import com.syrolix.afaire.datamodel.v1.objects.LeaveType;
import com.syrolix.afaire.gui.actions.AddLeaveAction;
import com.syrolix.afaire.gui.actions.DeleteLeaveAction;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.DateCellRenderer;
import com.syrolix.afaire.gui.views.tasks.celleditors.DateCellEditor;
import com.syrolix.uitools.tables.VersatileTable;

import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class LeavesTable extends VersatileTable
{

	/**
	 * Created eagerly when the class loads, which also creates the LeavesTableModel singleton that
	 * the constructor passes to super.
	 */
	private static LeavesTable INSTANCE = new LeavesTable();
	
	public static LeavesTable getInstance()
	{
		return INSTANCE;
	}
	
	private AbstractAction addLeaveAction;
	private AbstractAction deleteLeaveAction;

	
	private LeavesTable()
	{
		super(LeavesTableModel.getInstance());
		// Single selection keeps the published set to zero or one leave.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		TableColumnModel columnModel = getColumnModel();
		int cols = columnModel.getColumnCount();
		for (int iCount  = 0 ; iCount < cols ; iCount++)
		{
			TableColumn tableColumn = columnModel.getColumn(iCount);
			TableCellEditor editor = null;
			TableCellRenderer renderer = null;
			
			// Column 0 gets the type combo and columns 1 and 2 get the date editor and renderer;
			// any other column keeps the table defaults.
			switch (iCount)
			{
				case 0:
					JComboBox cb = new JComboBox(LeaveType.values());
					// that only works for look and feels providing tweaks to such a client property
					cb.putClientProperty("ComboBox.isTableCellEditor", Boolean.TRUE);
					editor = new DefaultCellEditor(cb);
					break;
				case 1:
				case 2:
					renderer = new DateCellRenderer();
					editor = new DateCellEditor();
					break;
			}
			
			if (renderer != null)
			{
				tableColumn.setCellRenderer(renderer);
			}
			if (editor != null)
			{
				tableColumn.setCellEditor(editor);
			}
		}
		
		getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e) 
			{
				// Intermediate events during a drag are skipped, so only the settled selection is
				// published.
				if (e.getValueIsAdjusting())
				{
					return;
				}
				
				int selRow = getSelectedRow();
				Set<Leave> selectedObjects = new HashSet<Leave>();
				if (selRow != -1)
				{
					// The view row can differ from the model row when the rows are sorted, so it
					// is converted before the model lookup.
					selRow = LeavesTable.this.convertRowIndexToModel(selRow);
					Leave selectedObject = (Leave) LeavesTableModel.getInstance().getObjectAt(selRow);
					selectedObjects.add(selectedObject);
				}
				// With no row selected an empty set is published, which tells listeners that the
				// selection was cleared.
				SelectionManager.getInstance().publishSelection(Leave.class, selectedObjects);
			}
		});

	}


	@Override
	protected Action[] createActions() 
	{
		// The fields are filled only here, so both getters return null until createActions has
		// run.
		addLeaveAction = new AddLeaveAction();
		deleteLeaveAction = new DeleteLeaveAction();
		return new Action[] { addLeaveAction , deleteLeaveAction};
	}


	public AbstractAction getAddLeaveAction() 
	{
		return addLeaveAction;
	}


	public AbstractAction getDeleteLeaveAction() 
	{
		return deleteLeaveAction;
	}


}
