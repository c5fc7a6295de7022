/*
 * Holds the precedent tasks of one master task as table rows, with five fixed columns whose
 * constants index both the header names and the switch in getValueAt. setMasterTask stores the
 * task and reloads the list from the task management service. The reload then fires a full data
 * change, so listening tables redraw and reselect.
 */
package com.syrolix.afaire.gui.views.tasks;

import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class PrecedentTasksTableModel extends AbstractTableModel
{
	private final static PrecedentTasksTableModel INSTANCE = new PrecedentTasksTableModel();

	public static PrecedentTasksTableModel getInstance()
	{
		return INSTANCE;
	}

	public final static int COLUMN_ID = 0;
	public final static int COLUMN_PROFILE = 1;
	public final static int COLUMN_STATUS = 2;
	public final static int COLUMN_PERCENT = 3;
	public final static int COLUMN_ENDDATE = 4;

	/**
	 * Order must match the COLUMN_ constants: for example, the header of column 3 is "%".
	 */
	final String COLUMN_NAMES[] = new String[]
			{ "#"
			, "Work Type"
			, "Status"
			, "%"
			, "End date"};

	private Task masterTask;
	private List<Task> precedentTasks = new ArrayList<Task>();
	
	private PrecedentTasksTableModel()
	{
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int column)
	{
		return COLUMN_NAMES[column];
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		return precedentTasks.size();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		return COLUMN_NAMES.length;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Task task = precedentTasks.get(rowIndex);
		
		switch (columnIndex)
		{
		case COLUMN_ID:
			return task.getId();
		case COLUMN_PROFILE:
			return task.getPlaningData().getProfile();
		case COLUMN_STATUS:
			return task.getStatus();
		case COLUMN_PERCENT:
			return task.getCompletion();
		case COLUMN_ENDDATE:
			return task.getEndDate();
		}
		
		// Reached only for a column index outside 0 to 4.
		return null;
	}
	
	public void setMasterTask(Task masterTask)
	{
		this.masterTask = masterTask;
		refresh();
	}

	public void refresh()
	{
		precedentTasks.clear();
		
		List< Task> tasksToAdd;
		// With no master task the list stays empty, giving a table with zero rows.
		if (masterTask != null)
			tasksToAdd = ProjectTaskManagementServiceImpl.getInstance().getPrecedent(masterTask);
		else
			tasksToAdd = new ArrayList< Task>();

		precedentTasks.addAll(tasksToAdd);

		// Fires one full data change event per reload, whatever the number of rows.
		fireTableDataChanged();
	}
	
	public Set<Task> getTasks(int[] rows)
	{
		// Rows index the model list directly; a HashSet keeps each task once even if a row
		// repeats, and an empty array yields an empty set.
		Set< Task > res = new HashSet< Task >();
		
		for (int rowIndex : rows)
			res.add(precedentTasks.get(rowIndex));
		
		return res;
	
	}

}
