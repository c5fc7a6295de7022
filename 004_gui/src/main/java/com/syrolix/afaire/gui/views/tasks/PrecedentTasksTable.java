/*
 * Defines the single precedent-task table, bound to the shared model, with renderers for its id,
 * percent, profile and status columns and the add and remove actions for precedent links. After
 * each model change it selects the first row, so a reload is followed by a selection on row 0.
 */
package com.syrolix.afaire.gui.views.tasks;

import com.syrolix.afaire.gui.actions.AddPrecedentTasksAction;
import com.syrolix.afaire.gui.actions.RemovePrecedentTasksAction;
import com.syrolix.afaire.gui.views.tasks.cellrenderers.PercentCellRenderer;
import com.syrolix.afaire.gui.views.tasks.cellrenderers.TaskIdCellRenderer;
import com.syrolix.afaire.gui.views.tasks.cellrenderers.TaskProfileCellRenderer;
import com.syrolix.afaire.gui.views.tasks.cellrenderers.TaskStatusCellRenderer;
import com.syrolix.uitools.tables.VersatileTable;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;

public class PrecedentTasksTable extends VersatileTable
{
	private static PrecedentTasksTable INSTANCE = new PrecedentTasksTable();

	public static PrecedentTasksTable getInstance()
	{
		return INSTANCE;
	}
	
	private AddPrecedentTasksAction addPrecedentTasksAction;
	private RemovePrecedentTasksAction removePrecedentTasksAction;

	public RemovePrecedentTasksAction getRemovePrecedentTasksAction()
	{
		return removePrecedentTasksAction;
	}

	public AddPrecedentTasksAction getAddPrecedentTasksAction()
	{
		return addPrecedentTasksAction;
	}

	private PrecedentTasksTable()
	{
		setModel(PrecedentTasksTableModel.getInstance());
		
		// Renderers are looked up by the model's column constants, which match the column indexes
		// the table has just built from that model.
		TableColumnModel columnModel = getColumnModel();
		columnModel.getColumn(PrecedentTasksTableModel.COLUMN_ID).setCellRenderer(new TaskIdCellRenderer());
		columnModel.getColumn(PrecedentTasksTableModel.COLUMN_ENDDATE);
		columnModel.getColumn(PrecedentTasksTableModel.COLUMN_PERCENT).setCellRenderer(new PercentCellRenderer());
		columnModel.getColumn(PrecedentTasksTableModel.COLUMN_PROFILE).setCellRenderer(new TaskProfileCellRenderer());
		columnModel.getColumn(PrecedentTasksTableModel.COLUMN_STATUS).setCellRenderer(new TaskStatusCellRenderer());

		// Sizes every column to its content once the renderers are in place.
		packAll();
		
		// auto select the 1st element when the data changes
		getModel().addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				// JTable clears its selection when it handles a full data change, so setting row 0
				// is deferred until after all listeners of this event have run.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						getSelectionModel().setSelectionInterval(0, 0);
					}
				});			}
		});
	}
	
	/**
	 * Builds both actions bound to this table and returns them add first; the getters return these
	 * fields, which are null until this method runs.
	 */
	protected Action[] createActions()
	{
		removePrecedentTasksAction = new RemovePrecedentTasksAction(this);
		addPrecedentTasksAction = new AddPrecedentTasksAction(this);
		return new Action[] {
				addPrecedentTasksAction,
				removePrecedentTasksAction
		};
	}

}
