/*
 * Lazily created singleton table model holding the profiles of one project, chosen by the latest
 * Project selection. fetchContent reads the profiles from the project service, and an edit in any
 * of the four columns writes the whole profile back and refreshes that row. A Unit update or bulk
 * change triggers a full refresh, so the unit labels shown with profiles stay current; unit
 * creation and removal are ignored.
 */
package com.syrolix.afaire.gui.views.profiles;

import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Unit;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleListener;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.tables.ObjectTableModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ProfilesTableModel extends ObjectTableModel<Profile> implements SelectionChangeListener {
	private static ProfilesTableModel INSTANCE;

	public static final int COLUMN_NAME = 0;
	public static final int COLUMN_UNIT = 1;
	public static final int COLUMN_RATE = 2;
	/**
	 * Column order that ProfilesTable uses to choose editors and renderers.
	 */
	public static final int COLUMN_PERFORMANCE=3;

	public static synchronized ProfilesTableModel getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ProfilesTableModel();
		}
		return INSTANCE;
	}

	/**
	 * Project whose profiles are shown; null means the table is empty.
	 */
	private Project prj;

	private ProfilesTableModel() {
		super(Profile.class);
		SelectionManager.getInstance().addListener(Project.class, this);
		DataLifecycleTracker.getInstance().addDataLifeCycleListener(Unit.class, new DataLifecycleListener<Unit>() {

			@Override
			public void objectCreated(Unit unit, boolean suppressRefresh) {
			}

			@Override
			public void objectRemoved(Unit unit, boolean suppressRefresh) {
			}

			@Override
			public void objectUpdated(Unit unit, boolean suppressRefresh) {
				refresh(null, false);

			}

			public void allObjectsChanged() {
				refresh(null, false);
			}
		});
	}

	public List<Profile> fetchContent() {
		// With no project selected, a new empty list is returned.
		if (prj == null) {
			return new ArrayList<Profile>();
		} else {
			return ProjectTaskManagementServiceImpl.getInstance().getProfiles(prj);
		}
	}

	@Override
	protected boolean updateBackendData(Profile profile, int columnIndex) {
		switch (columnIndex) {
		case COLUMN_NAME:
		case COLUMN_UNIT:
		case COLUMN_RATE:
		case COLUMN_PERFORMANCE:
			// Any of the four columns saves the whole profile under the current project and then
			// reloads only that row; an unknown column index throws.
			ProjectTaskManagementServiceImpl.getInstance().updateProfile(prj, profile);
			refresh(profile, false);
			break;
		default:
			throw new IllegalStateException();
		}
		return false;
	}

	public void setPrj(Project prj) {
		this.prj = prj;
		refresh(null, true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syrolix.afaire.gui.uiservices.SelectionChangeListener#selectionChanged(java.lang.Object)
	 */
	@Override
	public void selectionChanged(Object selection) {
		if (selection == null) {
			return;
		}
		// Only the first element is used; when several projects are selected, which one comes
		// first depends on the set's iteration order.
		Set<Project> sel = (Set<Project>) selection;
		if (sel.size() == 0) {
			setPrj(null);
			return;
		}
		Project project = (Project) sel.toArray()[0];
		if (project == null) {
			return;
		}
		// Reselecting the project already shown skips the reload.
		if (project.equals(prj)) {
			return;
		}
		setPrj(project);
	}

}
