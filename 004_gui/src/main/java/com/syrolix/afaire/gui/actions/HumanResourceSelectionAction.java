/*
 * Base class for actions that need both a selected project and a selected human resource in a
 * JXTable. Subclasses use installSelectionListener to register for any selection class. On each
 * change, the action is disabled when there is no project or the selection is null or an empty
 * set; otherwise validateActivation decides. That method checks the human resource selection
 * before deferring to the parent class's validateActivation.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.hr.HumanResourcesTableModel;

import java.util.Set;

import javax.swing.Icon;

import org.jdesktop.swingx.JXTable;

/**
 * Action that react to human resource selections
 */
public abstract class HumanResourceSelectionAction extends AbstractProjectSelectionAction {
    private JXTable parent;

    public HumanResourceSelectionAction(JXTable parent, String label, Icon icon) {
        super(parent, label, icon);
        this.parent = parent;
    }

    /**
     * Each call registers a separate listener with SelectionManager for the given selection class.
     */
    protected void installSelectionListener(Class selectionClass) {
        SelectionManager.getInstance().addListener(selectionClass, new SelectionChangeListener() {

            @Override
            public void selectionChanged(Object isSelection) {
                if (getProject() == null || isSelection == null) {
                    setEnabled(false);
                    return;
                }
                // an empty set counts as no selection
                else if (isSelection instanceof Set) {
                    Set s = (Set) isSelection;
                    if (s.size() == 0) {
                        setEnabled(false);
                        return;
                    }
                }
                setEnabled(validateActivation());
            }
        });
    }

    @Override
    protected boolean validateActivation() {
        // A null or empty human resource selection makes the result false, whatever the parent
        // class would decide.
        Object hr = SelectionManager.getInstance().getSelection(HumanResource.class);
        if (hr == null)
            return false;
        else if (hr instanceof Set) {
            Set s = (Set) hr;
            if (s.size() == 0) {
                return false;
            }
        }
        return super.validateActivation();
    }

    protected HumanResource getHumanResource() {
        // Maps the selected view row to a model index and reads the object from the
        // HumanResourcesTableModel singleton, not through the table's own model.
        int selectedRow = parent.getSelectedRow();
        int index = parent.convertRowIndexToModel(selectedRow);
        return (HumanResource) HumanResourcesTableModel.getInstance().getObjectAt(index);
    }
}
