/*
 * Keeps a combo box list of material filter choices: the two fixed strings "Any material" and "No
 * material", followed by the materials of the currently selected project. The constructor
 * subscribes to project selection and to material lifecycle events. Every callback funnels into
 * loadMaterials, which rebuilds the whole list, so the list mixes String and Material elements.
 */
package com.syrolix.afaire.gui.views.materials;

import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleListener;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;

import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;

/**
 * Our model for material filters
 */
public class AnyNoneAndAllMaterialsComboModel extends DefaultComboBoxModel implements SelectionChangeListener,
		DataLifecycleListener<Material> {

	public static String MATERIAL_ANY = "Any material";
	public static String MATERIAL_NONE = "No material";
	private Project project;

	public AnyNoneAndAllMaterialsComboModel() {
		super();
		SelectionManager.getInstance().addListener(Project.class, this);
		DataLifecycleTracker.getInstance().addDataLifeCycleListener(Material.class, this);
	}

	@Override
	public void selectionChanged(Object val) {
		// A null selection and an empty Set both mean no project, which leaves only the two fixed
		// choices.
		if (val == null) {
			project = null;
			loadMaterials();
		} else if (val instanceof Set && ((Set) val).size() == 0) {
				project = null;
				loadMaterials();
			} else {
				// Only the first element of the selection set is used, so with several projects
				// selected the set's iteration order decides which one is shown.
				project = (Project) ((Set) val).toArray()[0];
				loadMaterials();
			}
	}

	@Override
	public void objectCreated(Material resource, boolean confirmedByBackend) {
		loadMaterials();
	}

	@Override
	public void objectRemoved(Material resource, boolean confirmedByBackend) {
		loadMaterials();
	}

	@Override
	public void objectUpdated(Material resource, boolean confirmedByBackend) {
		loadMaterials();
	}

	public void allObjectsChanged() {
		loadMaterials();
	}
	
	private void loadMaterials() {
		// Clearing first keeps repeated events from duplicating entries, and it keeps the two
		// fixed strings at indices 0 and 1.
		removeAllElements();
		addElement(MATERIAL_ANY);
		addElement(MATERIAL_NONE);
		if(project==null)
			return;
		List<Material> materials = ProjectTaskManagementServiceImpl.getInstance().getMaterials(project);
		for(Material material : materials)
			addElement(material);
	}
}
