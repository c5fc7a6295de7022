/*
 * Read-only table model listing the skill profiles of whichever human resource is selected. It
 * listens for HumanResource selections through SelectionManager, stores the chosen resource, and
 * asks the base model to refresh. fetchContent then loads that resource's skills for the current
 * project and wraps each one in a ProfileWrapper.
 */
package com.syrolix.afaire.gui.views.hr;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.tables.ObjectTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SkillsTableModel extends ObjectTableModel<ProfileWrapper> {

	/**
	 * Created lazily on the first call to getInstance, and that call also registers the selection
	 * listener.
	 */
	private static SkillsTableModel INSTANCE = null;

	private HumanResource humanResource;

	public static SkillsTableModel getInstance() {
		if (INSTANCE == null)
			INSTANCE = new SkillsTableModel();
		return INSTANCE;
	}

	private SkillsTableModel() {
		super(ProfileWrapper.class);
		SelectionManager.getInstance().addListener(HumanResource.class, new SelectionChangeListener() {
			public void selectionChanged(Object object) {
				if (object == null)
					setHumanResource(null);
				else if (object instanceof HumanResource)
					setHumanResource((HumanResource) object);
				else if (object instanceof Set) {
					Set<HumanResource> myWrappers = (Set<HumanResource>) object;
					setHumanResource((myWrappers.size() == 0) ? null
							: (HumanResource) myWrappers.toArray()[0]);
				}
			}
		});
	}

	private void setHumanResource(HumanResource hr) {
		humanResource = hr;
		refresh(null, true);
	}

	@Override
	protected boolean updateBackendData(ProfileWrapper object, int column) {
		// Returning false means edits to cells are never written back to the data.
		return false;
	}

	/**
	 * Returns an empty list while no resource is selected; otherwise it returns one wrapper per
	 * skill in the order the service gives them.
	 */
	public List<ProfileWrapper> fetchContent() {
		if (humanResource == null)
			return Collections.emptyList();
		List<Profile> profiles = ProjectTaskManagementServiceImpl.getInstance().getHumanResourceSkills(SelectionManager.getCurrentProjectSelection(), humanResource);
		List<ProfileWrapper> wrappers = new ArrayList<ProfileWrapper>();
		for (Profile profil : profiles)
			wrappers.add(new ProfileWrapper(profil));
		return wrappers;
	}

}
