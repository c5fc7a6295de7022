package com.syrolix.afaire.gui.views.tasks;

import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.MaterialUsage;
import com.syrolix.afaire.datamodel.v1.objects.MaterialUsageSnapshot;
import com.syrolix.afaire.datamodel.v1.objects.PlaningData;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.objects.Unit;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadTaskException;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleListener;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.tables.ObjectTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdesktop.swingx.JXTable;

/**
 * Tablemodel to represent material usage for a particular task.
 * 
 * 
 */
public class MaterialUsageTableModel extends ObjectTableModel<MaterialUsageSnapshot> {
	/**
	 * Null until initialize runs, then set once.
	 */
	public static MaterialUsageTableModel INSTANCE;

	/**
	 * Column ids
	 */
	public static final int COLUMN_MATERIAL = 0;
	/**
	 * Model column order: material, price, estimated quantity, cost, used quantity, real cost.
	 */
	public static final int COLUMN_PRICE = 1;
	public static final int COLUMN_QTY = 2;
	public static final int COLUMN_COST = 3;
	public static final int COLUMN_REAL_QTY = 4;
	public static final int COLUMN_REAL_COST = 5;

	/**
	 * The current task to display
	 */
	private Task task;

	/**
	 * planing data for the task
	 */
	private PlaningData planingData;

	/**
	 * material
	 */
	private List<MaterialUsage> materials;

	/**
	 * die tabelle, in der die sachen angezeigt werden
	 */
	private JXTable table;

	/**
	 * Initialize this object
	 * 
	 */
	public static void initialize(JXTable table) {
		// Only one model may exist, because each construction registers its own selection and
		// lifecycle listeners.
		if (INSTANCE != null) {
			throw new IllegalStateException("MaterialUsageTableModel was already initialized");
		}

		INSTANCE = new MaterialUsageTableModel(table);

	}

	/**
	 * Hole die Instanz
	 * 
	 * @return Model
	 */
	public static MaterialUsageTableModel getInstance() {
		if (INSTANCE == null) {
			throw new IllegalStateException("MaterialUsageTableModel must be initialized first");
		}
		return INSTANCE;
	}

	/**
	 * Constructor
	 * 
	 * @param table
	 * .
	 */
	private MaterialUsageTableModel(JXTable table) {
		super(MaterialUsageSnapshot.class);
		this.table = table;

		// we need a selection listener for
		// selected task
		SelectionManager.getInstance().addListener(Task.class, new SelectionChangeListener() {
			// The selection arrives as an untyped Object and is cast to Set<Task>. Anything other
			// than exactly one task clears the table. Selecting an equal task again does not
			// refetch.
			public void selectionChanged(Object selection) {
				Set<Task> selectedTasks = (Set<Task>) selection;
				if (selectedTasks == null) {
					// should not be, be for sure
					task = null;
					refresh(null, true);
				} else if (selectedTasks.size() > 1 || selectedTasks.size() == 0) {
					task = null;
					refresh(null, true);
				} else {
					Task newTask = (Task) selectedTasks.toArray()[0];
					if (!newTask.equals(task)) {
						task = newTask;
						refresh(null, true);
					}
				}
			}
		});

		// OK, give also access to the lifecycle observer
		DataLifecycleTracker.getInstance().addDataLifeCycleListener(Task.class, new DataLifecycleListener<Task>() {
			public void allObjectsChanged() {
				// NOP
			}

			public void objectCreated(Task object, boolean outOfOrder) {
				// NOP
			}

			public void objectRemoved(Task object, boolean outOfOrder) {
				// NOP
			}

			// Only updates to the displayed task cause a refetch. The incoming object replaces
			// task even though it is equal to it.
			public void objectUpdated(Task object, boolean outOfOrder) {
				if (task == null) {
					// no task set, no need to refresh
					return;
				}

				if (!task.equals(object)) {
					// it is not our task, no need to refresh
					return;
				}

				task = object;
				refresh(null, true);
			}
		});

		// OK, give also access to the lifecycle observer
		DataLifecycleTracker.getInstance().addDataLifeCycleListener(Unit.class, new DataLifecycleListener<Unit>() {
			// Unit changes also refresh the table, because the quantity columns show the unit's
			// short label.
			public void allObjectsChanged() {
				refresh(null, false);
			}

			public void objectCreated(Unit object, boolean outOfOrder) {
				// NOP
			}

			public void objectRemoved(Unit object, boolean outOfOrder) {
				// NOP
			}

			public void objectUpdated(Unit object, boolean outOfOrder) {
				refresh(null, false);
			}
		});
	}

	/**
	 * fetch the content.
	 */
	public List<MaterialUsageSnapshot> fetchContent() {
		// With no task, an empty immutable list is returned.
		if (task == null) {
			// return an empty list
			return Collections.emptyList();
		}

		// fetch the task, this may be null afterwards
		try {
			// Rereads the task by id from the current project, so the rows show the stored state.
			// A read failure clears task, so later updates are ignored until another task is
			// selected.
			task = task == null ? null : ProjectTaskManagementServiceImpl.getInstance().readTask(SelectionManager.getCurrentProjectSelection(), task.getId());
		} catch (UnableToReadTaskException e) {
			task = null;
		}
		if (task == null) {
			return Collections.emptyList();
		}

		// materials is kept for updateBackendData and getIndexOfMaterial.
		planingData = task.getPlaningData();
		if (planingData == null) {
			return Collections.emptyList();
		}
		materials = planingData.getMaterials();
		List<MaterialUsageSnapshot> result = new ArrayList<MaterialUsageSnapshot>();
		for (MaterialUsage mu : materials) {
			// Each snapshot is taken at the task's start date.
			result.add(mu.getSnapshot(task.getStartDate().getDate()));
		}
		return result;
	}

	/**
	 * update the backend data
	 */
	@Override
	protected boolean updateBackendData(MaterialUsageSnapshot snapshot, int column) {

		// Requires a fetchContent that got as far as the material list.
		if (materials == null) {
			throw new IllegalStateException();
		}
		// find the corresponding material usage
		String pk = snapshot.getPk();
		// Matches by pk. If nothing matches, the local list stays as it is, but the service call
		// below is still made.
		for (MaterialUsage mu : materials) {
			if (mu.getPk().equals(pk)) {
				mu.setEstimatedQuantity(snapshot.getEstimatedQtyAsInt());
				mu.setUsedQuantity(snapshot.getUsedQtyAsInt());
				break;
			}
		}

		Set<Task> tmpSet = new HashSet<Task>();
		tmpSet.add(task);

		// The last argument to setMaterialUsage is true only for the used-quantity column.
		int updatedQty = column == COLUMN_QTY ? snapshot.getEstimatedQtyAsInt() : snapshot.getUsedQtyAsInt();
		ProjectTaskManagementServiceImpl.getInstance().setMaterialUsage(SelectionManager.getCurrentProjectSelection(), tmpSet, snapshot.getMaterial(), updatedQty, false, column == COLUMN_REAL_QTY);

		// Refreshes the table after the service call, so it shows the stored values.
		TasksView.refreshTable(table, false);

		return true;

	}

	/**
	 * Query the index of a particular material
	 * 
	 * @param m
	 * @return int
	 */
	public int getIndexOfMaterial(Material m) {
		// Position in materials, which is the same order as the rows from fetchContent; returns -1
		// when absent, as before any fetch has set materials.
		int pos = 0;
		for (MaterialUsage mu : materials == null ? Collections.<MaterialUsage> emptyList() : materials) {
			if (mu.getMaterial().equals(m)) {
				return pos;
			}
			pos++;
		}
		return -1;
	}
}
