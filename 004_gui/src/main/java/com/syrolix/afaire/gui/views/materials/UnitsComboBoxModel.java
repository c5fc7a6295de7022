/*
 * A combo box model for the units of the currently selected project. It listens to two sources:
 * project selection changes, which set the project, and unit lifecycle events, which reload the
 * list. Every reload replaces `unitList` with the service's units for the project, or with an
 * empty list if the project cannot be read. It then tells every registered list listener that the
 * contents changed. The selected item is stored separately and is not checked against the list.
 */
package com.syrolix.afaire.gui.views.materials;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Unit;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadProjectException;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleListener;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The model for a units combo box.
 *
 */
public class UnitsComboBoxModel implements ComboBoxModel, SelectionChangeListener,
        DataLifecycleListener<Unit> {

    /** the current project selection */
    private Project project;

    /** all registered list data listeners */
    private List<ListDataListener> listDataListeners = new ArrayList<ListDataListener>();

    /** the list of units */
    private List<Unit> unitList = new ArrayList<Unit>();

    /** the selected item */
    private Object selectedItem;

    public UnitsComboBoxModel() {
        super();
        // Every new model registers itself with both the selection manager and the lifecycle
        // tracker. Each combo box built from this model therefore adds one more listener pair.
        SelectionManager.getInstance().addListener(Project.class, this);
        DataLifecycleTracker.getInstance().addDataLifeCycleListener(
                Unit.class, this);
    }

    /**
     * @{inheritDoc
     */
    public void setSelectedItem(Object anItem) {
        // Only the field is stored. No `ListDataEvent` is fired, and the item does not have to be
        // in `unitList`.
        selectedItem = anItem;
    }

    /**
     * @{inheritDoc
     */
    public Object getSelectedItem() {
        return selectedItem;
    }

    /**
     * @{inheritDoc
     */
    public int getSize() {
        return unitList.size();
    }

    /**
     * @{inheritDoc
     */
    public Object getElementAt(int index) {
        return unitList.get(index);
    }

    /**
     * @{inheritDoc
     */
    public void addListDataListener(ListDataListener l) {
        listDataListeners.add(l);
    }

    /**
     * @{inheritDoc
     */
    public void removeListDataListener(ListDataListener l) {
        listDataListeners.remove(l);
    }

    /**
     * @{inheritDoc
     */
    public void selectionChanged(Object obj) {
        // A null or empty selection returns early and keeps the previous project and list, so the
        // units stay visible.
        if (obj == null)
            return;
        Set<Project> selection = (Set<Project>) obj;
        if (selection.size() == 0)
            return;
        // With several projects selected, only the first element in the set's iteration order is
        // used.
        project = (Project) selection.toArray()[0];
        if (project == null)
            return;
        refreshContent();
    }

    /**
     * Refresh the content when a data object was updated
     */
    private void refreshContent() {
        try {
            // The list is replaced, not merged. If the project cannot be read, the combo box shows
            // no units instead of failing.
            unitList = ProjectTaskManagementServiceImpl.getInstance()
                    .getProjectUnits(project);
        } catch (UnableToReadProjectException e) {
            unitList = new ArrayList<Unit>();
        }
        // The event covers index 0 to size minus 1. For an empty list that range is 0 to -1.
        for (ListDataListener listener : this.listDataListeners)
            listener.contentsChanged(new ListDataEvent(this,
                    ListDataEvent.CONTENTS_CHANGED, 0, unitList.size() - 1));
    }

    /**
     * @{inheritDoc
     */
    public void objectCreated(Unit obj, boolean self) {
        // Any unit change, whether created, removed, updated or all changed, reloads the full list
        // for the current project.
        refreshContent();
    }

    /**
     * @{inheritDoc
     */
    public void objectRemoved(Unit obj, boolean self) {
        refreshContent();
    }

    /**
     * @{inheritDoc
     */
    public void objectUpdated(Unit obj, boolean self) {
        refreshContent();
    }

    /**
     * @{inheritDoc
     */
    public void allObjectsChanged() {
        refreshContent();
    }

}
