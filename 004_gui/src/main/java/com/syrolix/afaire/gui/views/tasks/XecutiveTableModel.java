package com.syrolix.afaire.gui.views.tasks;

import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.objects.Unit;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadTaskException;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateTaskException;
import com.syrolix.afaire.datamodel.v1.services.XtendedTask;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleListener;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.tables.ObjectTableModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import org.jdesktop.swingx.JXTable;

/**
 * Table model holding the extended tasks of the currently selected project. It also keeps the set
 * of tasks flagged in column 0, and that set survives content reloads.
 */
public class XecutiveTableModel  extends ObjectTableModel<XtendedTask> {

	/**
	 * singleton
	 */
	private static final XecutiveTableModel instance = new XecutiveTableModel();
	
	/**
	 * There is one shared instance because the constructor registers global listeners, and each
	 * new instance would register them again.
	 */
	public static XecutiveTableModel getInstance() {
		return instance;
	}
	
	/**
	 * Created lazily. addFlaggedSetListener and getFlagged hand out this same set, so it is
	 * cleared and refilled in place rather than replaced.
	 */
	private Set<Task> flagged;
	
	private List<FlaggedTasksSetListener> flaggedSetListeners = new ArrayList<FlaggedTasksSetListener>();
	
	private XecutiveTableModel() {
		super(XtendedTask.class);
		
		// A different project means different rows, so the content is reloaded from the backend
		// later.
		SelectionManager.getInstance().addListener(Project.class, new SelectionChangeListener() {			
			@Override
			public void selectionChanged(Object current) {
				refreshLater(null, true);
			}
		});
		
		// listen to unit changes
		DataLifecycleTracker.getInstance().addDataLifeCycleListener(Unit.class, new DataLifecycleListener<Unit>() {			
			// Unit, profile and material changes refresh the table with fromBackend false.
			@Override
			public void objectUpdated(Unit object, boolean lifecycleOperation) {
				// on unit updates, we have to refresh the content
				refresh(null, false);
			}

			@Override
			public void objectCreated(Unit object, boolean lifecycleOperation) {					
			}
			
			@Override
			public void objectRemoved(Unit object, boolean lifecycleOperation) {
			}

			public void allObjectsChanged() {
				refresh(null, false);
			}
		});
		
		// listen to profile changes
		DataLifecycleTracker.getInstance().addDataLifeCycleListener(Profile.class, new DataLifecycleListener<Profile>() {			
			@Override
			public void objectUpdated(Profile object, boolean lifecycleOperation) {
				// on profile updates, we have to refresh the content
				refresh(null, false);
			}

			@Override
			public void objectCreated(Profile object, boolean lifecycleOperation) {					
			}
			
			@Override
			public void objectRemoved(Profile object, boolean lifecycleOperation) {
				refresh(null, false);
			}

			public void allObjectsChanged() {
				refresh(null, false);
			}
		});
		
		// listen to material changes
		DataLifecycleTracker.getInstance().addDataLifeCycleListener(Material.class, new DataLifecycleListener<Material>() {			
			@Override
			public void objectUpdated(Material object, boolean lifecycleOperation) {
				// on material updates, we have to refresh the content
				refresh(null, false);
			}

			@Override
			public void objectCreated(Material object, boolean lifecycleOperation) {					
			}
			
			@Override
			public void objectRemoved(Material object, boolean lifecycleOperation) {
				refresh(null, false);
			}

			public void allObjectsChanged() {
				refresh(null, false);
			}
		});
			
		// listen to task operations
		DataLifecycleTracker.getInstance().addDataLifeCycleListener(Task.class, new DataLifecycleListener<Task>() {
			
			// Only the changed row is refreshed. If the task cannot be read in the selected
			// project, the whole table is reloaded from the backend instead.
			@Override
			public void objectUpdated(Task object, boolean lifecycleOperation) {
				try {
					XtendedTask xtendedObject = ProjectTaskManagementServiceImpl.getInstance().readXtendedTask(SelectionManager.getCurrentProjectSelection(), object.getId()); 
					refresh(xtendedObject, false);
				} catch(UnableToReadTaskException e) {
					refresh(null, true);
				}
			}
			
			@Override
			public void objectCreated(Task object, boolean lifecycleOperation) {
				try {
					XtendedTask xtendedObject = ProjectTaskManagementServiceImpl.getInstance().readXtendedTask(SelectionManager.getCurrentProjectSelection(), object.getId()); 
					// A new task changes the row set, so the backend flag is set.
					refresh(xtendedObject, true);
				} catch(UnableToReadTaskException e) {
					refresh(null, true);
				}
			}
			
			@Override
			public void objectRemoved(Task object, boolean lifecycleOperation) {
				try {
					XtendedTask xtendedObject = ProjectTaskManagementServiceImpl.getInstance().readXtendedTask(SelectionManager.getCurrentProjectSelection(), object.getId()); 
					refresh(xtendedObject, true);
				} catch(UnableToReadTaskException e) {
					refresh(null, true);
				}
			}

			public void allObjectsChanged() {
				refresh(null, true);
			}
		});
		
	}
	
	/**
	 * Reloads all tasks of the selected project and reapplies the flags. A task stays flagged only
	 * if it is among the loaded tasks, so flags of vanished tasks are dropped. On a read failure
	 * the table is empty and no task stays flagged.
	 */
	public List<XtendedTask> fetchContent() {
		try {
			if ( flagged == null) {
				flagged = new HashSet<Task>();
			}
			// save the flagged set and clear it
			Set<Task> backup = new HashSet<Task>(flagged);
			flagged.clear();
			List<XtendedTask> tasks = ProjectTaskManagementServiceImpl.getInstance().getAllExtendedTasks(SelectionManager.getCurrentProjectSelection());
			for (XtendedTask currentTask : tasks) {
				Task task = currentTask.getTask();
				// Matching across reloads depends on Task equals and hashCode.
				Boolean isFlagged = backup.contains(task);
				if ( isFlagged) {
					// fill in flagged
					flagged.add(task);
				}
				currentTask.setFlagged(isFlagged);
			}
			return tasks;
		} catch(UnableToReadTaskException e) {
			return new ArrayList<XtendedTask>();
		}
	}


	@Override
	protected Object getObjectKey(XtendedTask object) {
		// Rows are identified by the task's pk.
		return object.getTask().getPk();
	}

	@Override
	public boolean updateBackendData(XtendedTask object, int column) {
		try {
			Project project = object.getProject();
			Task task = object.getTask();
			// cope with negative daysLate
			if (task.getDaysLate()<0) {
				task.setDaysLate(0);
			}
			// cope with negative post completion delay
			if (task.getPlaningData().getPostCompletionDelay()<0) {
				task.getPlaningData().setPostCompletionDelay(0);
			}
			
			if ( column== 4) {
				// update the task's manager
				ProjectTaskManagementServiceImpl.getInstance().setTaskManager(project, task, object.getManager());
			} else if (column== 5) {
				Profile profile = object.getProfile();
				if ( profile!=null) {
					ProjectTaskManagementServiceImpl.getInstance().applyProfile(project, task, profile);
				} else {
					ProjectTaskManagementServiceImpl.getInstance().dropProfile(project,task);
				}
			} else if ( column != 0) {
				// update the task
				ProjectTaskManagementServiceImpl.getInstance().updateTask(project, task, object.getSubProject());
			} else if ( column == 0) {
				// the user flagged or unflagged an item
				if ( object.isFlagged()) {
					// Listeners are notified on every flag, but on an unflag only if the task was
					// flagged.
					flagged.add(task);
					// notify listeners				
					notifyFlaggedSetChanged();
				} else {
					if ( flagged.contains(task)) {
						flagged.remove(task);
						// notify listeners				
						notifyFlaggedSetChanged();
					}
				}
			} 
			refreshLater(object, false);
		} catch (UnableToUpdateTaskException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(MainFrame.getInstance(), "An error occured while trying to update task: "+e.getLocalizedMessage(), "An error occured", JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}
	
	/**
	 * Returns the row index of the given task, or -1 if it is not in the table
	 * @param task
	 * @return
	 */
	public int getIndexOfTask(Task task) {
		List<XtendedTask> list = getContent();
		int count = list.size();
		int indexToSelect = -1;
		for (int i=0;i<count;i++) {
			XtendedTask item = list.get(i);
			if ( item.getTask().equals(task)) {
				indexToSelect = i;
				break;
			}
		}
		return indexToSelect;
	}
	
	@Override
	public void refresh(XtendedTask xobject, boolean fromBackend) {
		TasksView tasksView = TasksView.getInstance();
		// Without a TasksView there is no table to give focus back to.
		if (tasksView == null) {
			super.refresh(xobject, fromBackend);
		} else {
			JXTable table = tasksView.getTable();
			// give the focus back to the table after refreshing
			super.refresh(xobject, fromBackend);
			table.requestFocusInWindow();
		}
	}
	
	/**
	 * Returns the task at the given row
	 * @param row
	 * @return
	 */
	public Task getTask(int row) {
		return ((XtendedTask) getObjectAt(row)).getTask();
	}

	/**
	 * Clears all flags
	 */
	public void clearFlags() {
		// Unlike clearFlagged, this also notifies the flagged set listeners.
		flagged.clear();
		refresh(null, false);
		notifyFlaggedSetChanged();
	}
	
	@Override
	public boolean isCellEditable(int row, int column) {
		// Negative indices are never editable. Column 15 is editable only for a non floating start
		// date, 8 and 19 only with a profile, and 9 only when the workforce is at least 0.
		if ( column<0 || row<0) {
			return false;
		}
		if ( column==15) {
			Task task = getTask(row);
			return ! task.getStartDate().isFloatingDate();
		} else if (column==8) {
			return ( getTask(row).getPlaningData().getProfile()!=null);
		} else if ( column==10) {
			// manual duration only for profile less tasks
			return ( getTask(row).getPlaningData().getProfile()==null);
		} else if ( column==19) {
			return ( getTask(row).getPlaningData().getProfile()!=null);
		} else if ( column==9) {
			// only editable when the workforce is not negative
			return ( getTask(row).getPlaningData().getWorkForce()>=0);
		} 
		return super.isCellEditable(row, column);
	}
	
	
	/**
	 * return the selected flagged items
	 * @return
	 */
	public Set<Task> getFlagged() {
		if ( flagged==null) {
			flagged = new HashSet<Task>();
		}
		return flagged;
	}
	
	/**
	 * Clears the flags
	 */
	public void clearFlagged() {
		// Clears without notifying the flagged set listeners.
		if ( flagged == null) {
			flagged = new HashSet<Task>();
		}
		flagged.clear();
		refresh(null, false);
	}
	
	/**
	 * Add a listener listening on changes of the set of flagged items
	 * @param listener
	 * @return the current set of flagged items
	 */
	public Set<Task> addFlaggedSetListener(FlaggedTasksSetListener listener) {
		// Returns the live set, not a copy; it changes as tasks are flagged and reloaded.
		flaggedSetListeners.add(listener);
		if ( flagged==null) {
			flagged = new HashSet<Task>();
		}
		return flagged;
	}
	
	/**
	 * Remove a listener listening on changes of the set
	 * @param listener
	 */
	public void removeFlaggedSetListener(FlaggedTasksSetListener listener) {
		flaggedSetListeners.remove(listener);
	}
	
	
	/**
	 * Notify all listeners about a changed set of flagged items
	 */
	private void notifyFlaggedSetChanged() {
		for (FlaggedTasksSetListener listener : flaggedSetListeners) {
			// Every listener receives the same live set.
			listener.notifyChanged(flagged);
		}
	}
	
	/**
	 * 
	 * @ClassName: FlaggedTasksSetListener
	 * @Description: Listener for changes of the flagged set
	 * @Filename: FlaggedTasksSetListener
	 */
	public interface FlaggedTasksSetListener {
		/**
		 * the flagged set of items has changed
		 * @param flagged
		 */
		public void notifyChanged(Set<Task> flagged);
	}
}
