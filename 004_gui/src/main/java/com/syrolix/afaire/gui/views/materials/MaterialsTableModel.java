/*
 * Shows the materials of one project as an editable table. Each edit in the name, unit or price
 * column is written back through the project service and then refreshed. The project comes from
 * `setPrj` and is read again on every fetch and every write. When units are updated, or all of
 * them change, the table is refreshed without changing the project.
 */
package com.syrolix.afaire.gui.views.materials;

import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Unit;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleListener;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.uitools.tables.ObjectTableModel;

import java.util.ArrayList;
import java.util.List;

public class MaterialsTableModel extends ObjectTableModel<Material> {

	/**
	 * Created eagerly, so the constructor runs once and the unit listener below is registered only
	 * once for the whole application.
	 */
	private static final MaterialsTableModel INSTANCE = new MaterialsTableModel();

	public static MaterialsTableModel getInstance() {
		return INSTANCE;
	}

	public static final int COLUMN_NAME = 0;

	public static final int COLUMN_UNIT = 1;

	public static final int COLUMN_PRICE = 2;

	/** the current project for which objects are fetched */
	private Project prj;

	private MaterialsTableModel() {
		super(Material.class);

		// Only a unit update or a change to all units causes a refresh. A unit being created or
		// removed is ignored here, because existing materials keep their unit reference.
		DataLifecycleTracker.getInstance().addDataLifeCycleListener(Unit.class,
				new DataLifecycleListener<Unit>() {

					public void allObjectsChanged() {
						refresh(null, false);
					}

					public void objectCreated(Unit obj, boolean self) {
					}

					public void objectRemoved(Unit obj, boolean self) {

					}

					public void objectUpdated(Unit obj, boolean self) {
						refresh(null, false);
					}

				});
	}

	/**
	 * Fetches the materials of the current project.
	 */
	public List<Material> fetchContent() {
		// Without a project, the table shows an empty list instead of calling the service with
		// null.
		if (prj == null)
			return new ArrayList<Material>();
		List<Material> materials = ProjectTaskManagementServiceImpl
				.getInstance().getMaterials(prj);
		return materials;
	}

	/**
	 * @{inheritDoc
	 */
	@Override
	protected boolean updateBackendData(Material obj, int columnIndex) {
		// All three editable columns follow the same path: the whole material is stored for the
		// current `prj`, and then that row is refreshed. Any other column index throws
		// `IllegalStateException`.
		switch (columnIndex) {
		case COLUMN_NAME:
		case COLUMN_PRICE:
		case COLUMN_UNIT: {
			boolean needRefresh = false;
			ProjectTaskManagementServiceImpl.getInstance().updateMaterial(prj,
					obj);
			refresh(obj, needRefresh);
			return false;
		}
		}
		throw new IllegalStateException();
	}

	/**
	 * Setter for property 'prj'.
	 * 
	 * @param prj
	 *            Value to set for property 'prj'.
	 */
	public void setPrj(Project prj) {
		this.prj = prj;

		// The whole content is refreshed with `true`, so the rows are fetched again for the new
		// project.
		refresh(null, true);
	}

}
