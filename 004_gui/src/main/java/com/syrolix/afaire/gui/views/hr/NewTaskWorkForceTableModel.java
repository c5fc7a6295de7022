/*
 * Lists the work force of the currently selected task, one row per human resource, sorted by
 * nickname. A selection change, or an update to the task shown, schedules refresh on the
 * WorkQueue. That background job builds the new row list from the current selection. It then posts
 * two event-thread steps: the first swaps in the task and rows and fires a structure change, and
 * the second reconfigures the table's columns. The column set depends on the task's WorkCostType:
 * two columns for WORK_UNIT or no task, six columns otherwise.
 */
package com.syrolix.afaire.gui.views.hr;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.ParticipationDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.ParticipationInfo;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.objects.WorkCostType;
import com.syrolix.afaire.datamodel.v1.objects.WorkRate;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleListener;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.worker.WorkQueue;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class NewTaskWorkForceTableModel extends AbstractTableModel
{
		/**
		 * The short set is used for WORK_UNIT tasks and when no task is shown, and the HTML set
		 * for every other cost type.
		 */
		public static final String[] COLUMNS_CPWU = new String[] {"Name","%"};
		public static final String[] COLUMNS_CPTU = new String[] 
		{
			"<html><center>Name</center></html>",
			"<html><center>%</center></html>",
			"<html><center>Rate</center></html>",
			"<html><center>Unit</center></html>",
			"<html><center>Contributed<br>Time</center></html>",
			"<html><center>Cost</center></html>",
		};
	
		/**
		 * Indices into COLUMNS_CPTU; the first two also match COLUMNS_CPWU.
		 */
		public static final int COLUMN_NAME = 0;
		public static final int COLUMN_PERCENT = 1;
		public static final int COLUMN_RATE = 2;
		public static final int COLUMN_UNIT = 3;
		public static final int COLUMN_TIME = 4;
		public static final int COLUMN_COST = 5;
		
		
		/**
		 * Replaced as a whole on the event thread, never edited in place, together with task.
		 */
		private List<Map.Entry<HumanResource, ParticipationDescriptor>> workForce;
		private Task task;
		private TaskWorkForceTable table;
		
		public NewTaskWorkForceTableModel(TaskWorkForceTable table)
		{
			this.table = table;
			workForce = new ArrayList<Map.Entry<HumanResource, ParticipationDescriptor>>();
			// Every Task selection change triggers a refresh, whatever the new selection is.
			SelectionManager.getInstance().addListener(Task.class, new SelectionChangeListener()
			{

				@Override
				public void selectionChanged(Object newSelection) 
				{
					refresh();
				}
			});
			
			DataLifecycleTracker.getInstance().addDataLifeCycleListener(Task.class, new DataLifecycleListener<Task>()
			{
				@Override
				public void objectCreated(Task createdObject, boolean selectAfterUpdate) 
				{
				}
				@Override
				public void objectUpdated(Task updatedObject, boolean selectAfterUpdate) 
				{
					// Only updates to the task currently shown, compared by primary key, cause a
					// refresh.
					if (task != null && updatedObject.getPk().equals(task.getPk()))
					{
						refresh();
					}
				}
				@Override
				public void objectRemoved(Task removedObject, boolean selectAfterUpdate)
				{
				}
				public void allObjectsChanged() 
				{
				}
			});
			

		}
		
		
		
		
		public void refresh()
		{
			Runnable r = new Runnable()
			{
				@Override
				public void run() 
				{
					// The selection is read when the job runs on the WorkQueue, not when refresh
					// was called.
					final Task selectedTask = SelectionManager.getCurrentTaskSelection();
					boolean columnsChanged = true;
					if (selectedTask != null && task != null && task.getWorkCostType() == selectedTask.getWorkCostType())
					{
						columnsChanged = false;
					}
					
					final List<Map.Entry<HumanResource, ParticipationDescriptor>> newWorkForce = new ArrayList<Map.Entry<HumanResource, ParticipationDescriptor>>();
					if (selectedTask != null)
					{
						// With no task selected the list stays empty, giving zero rows.
						newWorkForce.addAll(selectedTask.getWorkForce().entrySet());
					}
					
					Collections.sort(newWorkForce, new Comparator<Map.Entry<HumanResource, ParticipationDescriptor>>()
					{
						@Override
						public int compare(Map.Entry<HumanResource, ParticipationDescriptor> o1, Map.Entry<HumanResource, ParticipationDescriptor> o2) 
						{
							
							// Collections.sort is stable, so entries with equal nicknames keep the
							// map's iteration order.
							return o1.getKey().getNickName().compareTo(o2.getKey().getNickName());
						}
					});
					
					
					// task and workForce are swapped together on the event thread, so row and cell
					// queries there always see a matching pair. A structure change is fired
					// because the column count can switch between 2 and 6.
					EventQueue.invokeLater(new Runnable()
					{
						@Override
						public void run() 
						{
							task = selectedTask;
							workForce = newWorkForce;
							fireTableStructureChanged();					
						}
					});
					
					
					// Posted after the swap, so it runs with the new task and column set. Only
					// PER_PARTICIPANT tasks get the extra column setup, and other non-WORK_UNIT
					// types get the standard setup only.
					EventQueue.invokeLater(new Runnable()
					{
						@Override
						public void run() 
						{
							table.configureStandardColumns();
							
							if (task != null && task.getWorkCostType() == WorkCostType.PER_PARTICIPANT)
							{
								table.configureExtraColumns();
							}
												
						}
					});
				}
			};
			WorkQueue.getInstace().schedule(r);
		}
		
		
		@Override
		public int getRowCount() 
		{
			// Counts the rows built by the last completed refresh().
			return workForce.size();
		}




		@Override
		public int getColumnCount() 
		{
			return getColumnNames().length;
		}
		
		@Override
		public String getColumnName(int columnIndex) 
		{
			return getColumnNames()[columnIndex];
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) 
		{
			Map.Entry<HumanResource, ParticipationDescriptor> entry = workForce.get(rowIndex);
			ParticipationDescriptor part = entry.getValue();
			HumanResource hr = entry.getKey();
			// The resource's rate is looked up at the task's start date.
			Date when = task.getStartDate().getDate();
			
			switch (columnIndex)
			{
				case COLUMN_NAME:
					return hr.getNickName();
				case COLUMN_PERCENT:
					return part.getAvailability();
				case COLUMN_RATE:
					// For a flat-cost participant, the Rate and Cost columns both show the flat
					// cost, and the Unit column shows "Flat".
					if (part.isFlatCost())
					{
						return part.getFlatCost();
					}
					else
					{	
						return hr.getRate(when).getRate();
					}
				case COLUMN_UNIT:
					if (part.isFlatCost())
					{
						return "Flat";
					}
					else
					{
						return hr.getRate(when).getUnit();
					}
				case COLUMN_TIME:
					return part.getWorkingnHours();
				case COLUMN_COST:
					if (part.isFlatCost())
					{
						return part.getFlatCost();
					}
					else
					{	
						// The working hours are multiplied by the rate expressed per hour, using
						// the project's hours per day. For example, 10 hours at 50 per hour gives
						// 500.
						return part.getWorkingnHours() * hr.getRate(when).getRate(WorkRate.Unit.HOUR, SelectionManager.getCurrentProjectSelection().getHoursPerDay());
					}
					
					
			}
			 
			 return null;
		}
		
		
		
		private String[] getColumnNames()
		{
			return (task == null || task.getWorkCostType() == WorkCostType.WORK_UNIT) ? COLUMNS_CPWU : COLUMNS_CPTU;
		}
		
		/**
		 * Returns a new ParticipationInfo holding only the row's human resource.
		 */
		public ParticipationInfo getObjectAt(int rowIndex) 
		{
			HumanResource hr = workForce.get(rowIndex).getKey();
			ParticipationInfo info = new ParticipationInfo();
			info.setHumanResource(hr);
			return info;
		}
	}
