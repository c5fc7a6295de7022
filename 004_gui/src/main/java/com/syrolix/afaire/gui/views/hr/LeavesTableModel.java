/*
 * Supplies the rows of the leaves table from the human resource currently selected elsewhere,
 * through a lazily created singleton. A SelectionManager listener swaps the resource and refreshes
 * the rows. When a cell edit arrives, the matching stored leave is updated, the resource is saved,
 * and the project is rescheduled. The task view is then refreshed, and the resource and leave are
 * queued for reselection on the event thread.
 */
package com.syrolix.afaire.gui.views.hr;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.Leave;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateProjectException;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.uitools.tables.ObjectTableModel;

import java.awt.EventQueue;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

public class LeavesTableModel extends ObjectTableModel<Leave>
{
	/** Singleton pattern */
	private static LeavesTableModel INSTANCE = null;

	public static LeavesTableModel getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new LeavesTableModel();
		}
		return INSTANCE;
	}



	/**
	 * The currently selected human resource whose leaves are shown
	 */
	private HumanResource humanResource;

	private LeavesTableModel()
	{
		super(Leave.class);
		// The selection may come as null, a single resource or a set. For a set, the first element
		// of toArray is used, and an empty set counts as no resource.
		SelectionManager.getInstance().addListener(HumanResource.class, new SelectionChangeListener()
		{
			@Override
			public void selectionChanged(Object newSelection) 
			{
				if (newSelection == null)
				{
					setHumanResource(null);
				}
				else if (newSelection instanceof HumanResource)
				{
					setHumanResource((HumanResource)newSelection);
				}
				else if (newSelection instanceof Set)
				{
					Set<HumanResource> selectionSet = (Set<HumanResource>)newSelection;
					setHumanResource(selectionSet.size() == 0 ? null : (HumanResource)selectionSet.toArray()[0]);
				}
			}
		});
	}


	private void setHumanResource(HumanResource newResource)
	{
		this.humanResource = newResource;
		refresh(null,true);
	}


	@Override
	public List<Leave> fetchContent() 
	{
		// With no resource selected the table shows no rows.
		return humanResource == null ? Collections.emptyList() : humanResource.getLeaves();
	}

	
	@Override
	protected boolean updateBackendData(final Leave leave, int col)
	{
		// Edits only reach rows that came from humanResource, so it is non-null whenever this
		// runs.
		List<Leave> leaves = humanResource.getLeaves();
		for (Leave existingPeriod : leaves)
		{
			// Leaves are matched by primary key, and the edited values are copied onto the stored
			// leave rather than replacing the leave object.
			if (existingPeriod.getPk().equals(leave.getPk()))
			{
				existingPeriod.setType(leave.getType());
				existingPeriod.setStartDate(leave.getStartDate());
				existingPeriod.setEndDate(leave.getEndDate());
				final Project currentProject = SelectionManager.getCurrentProjectSelection();
				
				// The resource is saved before the reschedule call, so the reschedule runs after
				// the new leave dates are stored.
				ProjectTaskManagementServiceImpl.getInstance().updateHumanResource(currentProject, humanResource);
				
				try
				{
					ProjectTaskManagementServiceImpl.getInstance().rescheduleProject(currentProject);
					TasksView.refreshTable(null, false);
				}
				catch (UnableToUpdateProjectException e)
				{
					// If rescheduling fails, only an error dialog is shown; the resource update
					// made above is kept.
					JOptionPane.showMessageDialog(MainFrame.getInstance(),	e.getMessage(),"Unable to reschedule project",JOptionPane.ERROR_MESSAGE);
				}

				
				// The two runnables run in the order they are posted, so the resource is
				// reselected before its leave.
				EventQueue.invokeLater(new Runnable()
				{
					@Override
					public void run() 
					{
						HumanResourcesTable.getInstance().selectObject(humanResource);
					}
				});
				
				EventQueue.invokeLater(new Runnable()
				{
					@Override
					public void run() 
					{
						LeavesTable.getInstance().selectObject(leave);
					}
				});
		
			}
		}

		// False is returned on every path, whether or not a matching leave was found.
		return false;
	}

}
