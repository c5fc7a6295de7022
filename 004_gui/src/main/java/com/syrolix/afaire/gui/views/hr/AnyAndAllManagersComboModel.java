/*
 * Combo box model offering "Any <label>" and "No <label>" entries followed by the human resources
 * of the selected project. It registers itself for project selection changes and for every
 * creation, removal or update of a human resource. Each of these events rebuilds the whole list
 * through loadHumanResources. The list stays empty until the first such event arrives, because the
 * constructor loads nothing.
 */
package com.syrolix.afaire.gui.views.hr;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleListener;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;

import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;

public class AnyAndAllManagersComboModel extends DefaultComboBoxModel implements SelectionChangeListener,
		DataLifecycleListener<HumanResource> {

	private Project project;
	private String entityLabel;
	/**
	 * Prefixes joined to the constructor's label: "manager" gives "Any manager" and "No manager".
	 */
	public static String MANAGER_ANY = "Any ";
	public static String MANAGER_NONE = "No ";

	public AnyAndAllManagersComboModel(String entityLabel) {
		super();
		this.entityLabel = entityLabel;
		SelectionManager.getInstance().addListener(Project.class, this);
		DataLifecycleTracker.getInstance().addDataLifeCycleListener(HumanResource.class, this);
	}

	@Override
	public void selectionChanged(Object sel) {
		if (sel == null) {
			project = null;
			loadHumanResources();
			return;
		}

		// The selection is expected as a Set, and only the first element the Set yields is taken
		// as the project.
		Set<Object> selSet = (Set<Object>) sel;
		if (selSet.size() == 0) {
			project = null;
			loadHumanResources();
			return;
		}

		project = (Project) selSet.toArray()[0];
		loadHumanResources();
	}

	@Override
	public void objectCreated(HumanResource actor, boolean isImported) {
		loadHumanResources();
	}

	@Override
	public void objectRemoved(HumanResource actor, boolean isImported) {
		loadHumanResources();

	}

	@Override
	public void objectUpdated(HumanResource actor, boolean isImported) {
		loadHumanResources();

	}

	public void allObjectsChanged() {
		loadHumanResources();
	}

	private void loadHumanResources() {
		// The two String entries always sit at indexes 0 and 1, and every entry after them is a
		// HumanResource; with no project only those two remain.
		this.removeAllElements();
		this.addElement(MANAGER_ANY + this.entityLabel);
		this.addElement(MANAGER_NONE + this.entityLabel);
		if (this.project == null)
			return;

		List<HumanResource> resources = ProjectTaskManagementServiceImpl.getInstance().findHumanResources(project);
		for (HumanResource hr : resources) {
			this.addElement(hr);
		}
	}
}
