/*
 * A profile combo model whose first two entries are always the fixed strings for "any" and
 * "undefined", followed by the profiles of the selected project. A project selection change sets
 * the project, and then everything is rebuilt. Each profile lifecycle event rebuilds from the
 * current project. With no project, only the two fixed entries are shown.
 */
package com.syrolix.afaire.gui.views.profiles;

import com.syrolix.afaire.datamodel.v1.objects.Profile;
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
 * The model for a profiles combo box. The two first elements are "Any work type" and "Undefined"
 */
public class AnyNoneAndAllProfilesComboModel extends DefaultComboBoxModel implements
        SelectionChangeListener, DataLifecycleListener<Profile> {

    /**
     * These two strings are plain combo elements mixed in with `Profile` objects. Code reading the
     * selection has to compare against these constants before casting.
     */
    public static final String WORK_TYPE_ANY = "Any work type";

    public static final String WORK_TYPE_UNDEFINED = "Undefined";

    /** the current project selection */
    private Project project;

    public AnyNoneAndAllProfilesComboModel() {
        super();
        SelectionManager.getInstance().addListener(Project.class, this);
        DataLifecycleTracker.getInstance().addDataLifeCycleListener(
                Profile.class, this);
    }

    /**
     * @{inheritDoc
     */
    public void selectionChanged(Object obj) {
        // A null or empty selection clears the project. The list is still rebuilt, so it shrinks
        // to the two fixed entries instead of keeping the old profiles.
        if (obj == null) {
            project = null;
            loadProfiles();
            return;
        }

        Set<Project> selection = (Set<Project>) obj;
        if (selection.size() == 0) {
            project = null;
            loadProfiles();
            return;
        }
        // With several projects selected, only the first one in the set's iteration order is used.
        project = (Project) selection.toArray()[0];

        loadProfiles();
    }

    /**
     * @{inheritDoc
     */
    public void objectCreated(Profile obj, boolean self) {
        loadProfiles();
    }

    /**
     * @{inheritDoc
     */
    public void objectRemoved(Profile obj, boolean self) {
        loadProfiles();
    }

    /**
     * @{inheritDoc
     */
    public void objectUpdated(Profile obj, boolean self) {
        loadProfiles();
    }

    /**
     * @{inheritDoc
     */
    public void allObjectsChanged() {
        loadProfiles();
    }

    /**
     * Loads the list of profiles
     *
     */
    private void loadProfiles() {
        // The list is rebuilt from scratch on every call. For example, a project with three
        // profiles gives five elements: the two fixed strings at indexes 0 and 1, then the
        // profiles in the order the service returned them.
        removeAllElements();
        addElement(WORK_TYPE_ANY);
        addElement(WORK_TYPE_UNDEFINED);
        if (project == null)
            return;
        List<Profile> profileList = ProjectTaskManagementServiceImpl
                .getInstance().getProfiles(project);
        for (Profile profile : profileList) {
            addElement(profile);
        }
    }

}
