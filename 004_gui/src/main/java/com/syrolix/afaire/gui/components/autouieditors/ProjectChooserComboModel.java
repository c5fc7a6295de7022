/*
 * Combo box model listing the sub projects of the project selected in SelectionManager, with a
 * null entry in front. A listener registered at construction reloads the list whenever the project
 * selection changes and notifies the combo. The selected item is stored separately from the list.
 */
package com.syrolix.afaire.gui.components.autouieditors;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;

import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

class ProjectChooserComboModel extends AbstractListModel implements ComboBoxModel {

    /**
     * Set only through setSelectedItem, where any argument that is not a SubProject fails the
     * cast.
     */
    SubProject selectedItem;

    List<SubProject> projects;

    public ProjectChooserComboModel() {
        // add the full list
        Project prj = SelectionManager.getCurrentProjectSelection();
        // With no selected project the list is empty, leaving only the null entry.
        projects = prj == null ? Collections.<SubProject>emptyList() : ProjectTaskManagementServiceImpl.getInstance().getSubProjects(prj);
        SelectionManager.getInstance().addListener(Project.class,
                new SelectionChangeListener() {
                    public void selectionChanged(Object project) {
                        Project currentProjectSelection = SelectionManager.getCurrentProjectSelection();
                        int oldSize = getSize();
                        projects = currentProjectSelection == null ? Collections.<SubProject>emptyList() : ProjectTaskManagementServiceImpl.getInstance().getSubProjects(currentProjectSelection);
                        // The range covers the larger of the old and new sizes. For example, going
                        // from 3 sub projects (size 4) to 1 (size 2) reports indexes 0 to 3.
                        // getSize is always at least 1, so the end index is never negative.
                        fireContentsChanged(ProjectChooserComboModel.this, 0, Math.max(oldSize, getSize()) - 1);
                    }
                });
    }

    public void setSelectedItem(Object anItem) {
        // Stores the item as given, including null for the "None" entry.
        selectedItem = (SubProject) anItem;
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    // one extra entry at index 0 stands for "no sub project"
    public int getSize() {
        return projects.size()+1;
    }

    @Override
    public Object getElementAt(int index) {
        // Shifted by one past the null entry; for example, with 2 sub projects index 2 returns
        // projects.get(1), the second one.
        return index == 0 ? null : projects.get(index-1);
    }
}
