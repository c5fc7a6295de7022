/*
 * Lets the user edit the unit selected in a project's units table. The constructor registers the
 * action with the SelectionManager for Project selections and with the table's row selection
 * model. Those callbacks keep the project and unit fields current and switch the action on or off.
 * When fired, the action refuses default units with a warning. Otherwise it opens an AutoDialog on
 * the chosen unit, passes the confirmed result to the project task management service and
 * refreshes the table model.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Unit;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateProjectException;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.units.ProjectUnitsTableModel;
import com.syrolix.uitools.autoui.AutoDialog;
import com.syrolix.uitools.autoui.validators.DataValidationException;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXTable;

/**
 * Edit an existing unit
 */
public class EditUnitAction extends AbstractAction implements SelectionChangeListener, ListSelectionListener {
    /**
     * Last project reported by the Project selection listener; it keeps its previous value when a
     * null or empty selection arrives.
     */
    private Project project;
    /**
     * Its model must be a ProjectUnitsTableModel, because the constructor casts it to that type.
     */
    private JXTable parent;
    private ProjectUnitsTableModel projectUnitsTableModel;
    /**
     * Unit at the most recently selected row, stored by valueChanged. The action can only become
     * enabled through setEnabled(unit != null), so actionPerformed never runs before a non-null
     * unit has been stored.
     */
    private Unit unit;

    public EditUnitAction(JXTable parent) {
        super("Edit unit", IconFactory.getInstance().getIcon("tag_blue_edit.png"));
        this.parent = parent;
        this.projectUnitsTableModel = (ProjectUnitsTableModel) parent.getModel();
        // Starts disabled until a row selection supplies a unit.
        setEnabled(false);
        SelectionManager.getInstance().addListener(Project.class, this);
        parent.getSelectionModel().addListSelectionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Default units cannot be edited: the user gets a warning and no dialog opens.
        if (unit.isDefaultUnit()) {
            JOptionPane.showMessageDialog(parent, "Unable to edit unit '" + unit.getLabel() + "' because it is a default one.", "Warning", JOptionPane.WARNING_MESSAGE);
            return;
        }
        Frame f = null;
        Dialog d = null;
        // Walks up the component hierarchy from the table until it reaches the enclosing Frame or
        // Dialog, which then owns the edit dialog.
        Container parent = this.parent.getParent();
        while (!((parent instanceof Frame) || (parent instanceof Dialog))) {
            parent = parent.getParent();
        }
        if (parent instanceof Frame) {
            f = (Frame) parent;
        } else {
            d = (Dialog) parent;
        }

        // Both branches pass the same arguments and differ only in the owner type that AutoDialog
        // is constructed with.
        AutoDialog dlg = f != null
                ? new AutoDialog(f, unit, false, new HashMap(), "Create new ")
                : new AutoDialog(d, unit, false, new HashMap(), "Create new ");
        dlg.setVisible(true);
        // Only a confirmed dialog is saved. The instance returned by getInstance is stored in the
        // current project first, and only then is the table refreshed with it.
        if (!dlg.wasCanceled())
            try {
                Unit obj = (Unit) dlg.getInstance();
                ProjectTaskManagementServiceImpl.getInstance().updateProjectUnit(project, obj);
                projectUnitsTableModel.refresh(obj, false);
            } catch (UnableToUpdateProjectException e1) {
                JOptionPane.showMessageDialog(this.parent, "An technical error prevented the definition of the unit", "Error", JOptionPane.ERROR_MESSAGE);
            } catch (DataValidationException e1) {
                JOptionPane.showMessageDialog(this.parent, "An technical error prevented the definition of the unit", "Error", JOptionPane.ERROR_MESSAGE);
            }

    }

    @Override
    public void selectionChanged(Object selection) {
        // Null or empty selections are ignored, so the last known project is kept.
        if (selection == null)
            return;
        Set selectedSet = (Set) selection;
        if (selectedSet.size() == 0)
            return;
        // Only the first element of the set is used. With several projects selected, which one
        // that is depends on the set's iteration order.
        project = (Project) selectedSet.toArray()[0];
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Skips the intermediate events that fire while the selection is still being adjusted.
        if (e.getValueIsAdjusting())
            return;
        int selectedRow = parent.getSelectedRow();
        if (selectedRow == -1) {
            setEnabled(false);
            return;
        }
        // Maps the view row to the model index so that sorting or filtering the JXTable does not
        // pick the wrong unit. For example, if sorting moved model row 3 to view row 0, selecting
        // the first visible row reads element 3 of the content list.
        int index = parent.convertRowIndexToModel(selectedRow);
        // Any failure while reading the content list disables the action. This covers an index
        // outside the list and an element that is not a Unit.
        try {
            unit = (Unit) projectUnitsTableModel.getContent().get(index);
            setEnabled(unit != null);
        } catch (Exception ex) {
            setEnabled(false);
        }

    }

}
