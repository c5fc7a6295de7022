/*
 * Table model for the contact details of one human resource: three fixed rows (e-mail, phone,
 * fax), with a label column and a value column. It subscribes to HumanResource selection through
 * SelectionManager, points itself at the published resource (or at null) and fires a full data
 * change. An edit in the value column is written into the held resource and saved through
 * ProjectTaskManagementServiceImpl for the current project selection. DataLifecycleTracker is then
 * told about the update.
 */
package com.syrolix.afaire.gui.views.hr;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;

import java.util.Set;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
class HumanResourceContactsTableModel extends AbstractTableModel {

    /**
     * The resource whose contacts are shown. Null means nothing is selected: column 1 shows empty
     * cells and cannot be edited.
     */
    HumanResource humanResource;

    HumanResourceContactsTableModel() {
        SelectionManager.getInstance().addListener(HumanResource.class, new SelectionChangeListener() {
            @Override
            public void selectionChanged(Object modifiedObject) {
                // A null event clears the model.
                if (modifiedObject == null) {
                    setHumanResource(null);
                } else if (modifiedObject instanceof Set) {
                    @SuppressWarnings("unchecked")
                    Set<HumanResource> participants = (Set<HumanResource>) modifiedObject;
                    HumanResource resource;
                    // An empty set, published when no table row is selected, clears the model just
                    // as null does.
                    if (participants.size() == 0)
                        resource = null;
                    else
                        resource = participants.iterator().next();
                    setHumanResource(resource);
                } else if (modifiedObject instanceof HumanResource) {
                    HumanResource resource = (HumanResource) modifiedObject;
                    setHumanResource(resource);
                }
            }
        });
    }

    public void setHumanResource(HumanResource resource) {
        humanResource = resource;
        // A full data-change event makes the table reread all six cells.
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        // Always three rows, even with no resource. Their labels stay and the value cells read
        // null.
        return 3;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        if (column == 0) {
            return "Contact";
        } else {
            return "Value";
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Only the value column can be edited, and only while a resource is held. This keeps table
        // edits from reaching setValueAt with a null resource.
        if (column == 1) {
            if (humanResource == null)
                return false;
            return true;
        }
        return false;
    }

    @Override
    public Object getValueAt(int row, int column) {
        switch (column) {
        case 0:
            switch (row) {
            case 0:
                return "E-mail";
            case 1:
                return "Phone";
            case 2:
                return "Fax";
            }
            // Rows outside 0 to 2 have no label and give null.
            return null;
        case 1:
            switch (row) {
            case 0:
                return humanResource == null ? null : humanResource.getEmail();
            case 1:
                return humanResource == null ? null : humanResource.getPhone();
            case 2:
                return humanResource == null ? null : humanResource.getFax();
            }
            return null;
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        // The label column is fixed text, so a write to it is refused with an exception.
        if (column == 0)
            throw new IllegalStateException();
        // The value is cast to String, as produced by the text-field editor that
        // HumanResourceContactsPanel puts on column 1.
        String val = (String) aValue;
        switch (row) {
        case 0:
            humanResource.setEmail(val);
            break;
        case 1:
            humanResource.setPhone(val);
            break;
        case 2:
            humanResource.setFax(val);
            break;
        }
        // The changed object is saved under the project that is currently selected, not one stored
        // in this model.
        ProjectTaskManagementServiceImpl.getInstance().updateHumanResource(SelectionManager.getCurrentProjectSelection(),
                humanResource);
        // After the save, the tracker is notified of the HumanResource update, passing false as
        // the flag.
        DataLifecycleTracker.getInstance().objectUpdated(HumanResource.class, humanResource, false);
    }
}
