/*
 * Records an actual quantity of one material against every task currently selected. Two listeners
 * on the shared SelectionManager cache the selected task set and the first selected material, and
 * each change recomputes the enabled state. When fired, the action finds the window that holds the
 * table and shows an AutoDialog over an IntegerWrapper. Unless that dialog is canceled, it passes
 * the quantity and the add flag to setMaterialUsage with true as the last argument, where
 * AddMaterialUsageAction passes false, and then refreshes the table.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.uitools.autoui.AutoDialog;
import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.autoui.validators.DataValidationException;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Set;

import javax.swing.AbstractAction;

import org.jdesktop.swingx.JXTable;

/**
 * Used to append real material usage to a task
 */
public class AddMaterialRealUsageAction extends AbstractAction
{
    /** The selected tasks. */
    private Set<Task> tasks;
    /** The selected material. */
    private Material  material;
    /**
     * The table is used twice: as the starting point of the search for the owning window, and as
     * the table refreshed after an update.
     */
    JXTable           parent;

    /**
     * Constructor of the AddMaterialRealUsageAction class.
     */
    public AddMaterialRealUsageAction(JXTable parent)
    {
        super("Add real usage", IconFactory.getInstance().getIcon("brick_link.png"));
        // Both selections are still null at this point, so this call leaves the action disabled
        // until the listeners report a task and a material.
        configure();
        this.parent = parent;
        // The listeners are registered once and keep the cached fields current for as long as the
        // action exists.
        SelectionManager.getInstance().addListener(Task.class, tasksSelectionListener);
        SelectionManager.getInstance().addListener(Material.class, materialSelectionListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        // This walks up the ancestors until a Frame or Dialog is found. The loop has no null
        // check, so the table must sit inside a Frame or Dialog when the action fires.
        Container parent = this.parent.getParent();
        while (!(parent instanceof Frame) && !(parent instanceof Dialog))
        {
            parent = parent.getParent();
        }

        Frame frame = null;
        Dialog dialog = null;
        // Exactly one of frame and dialog ends up non-null, and that one picks which AutoDialog
        // constructor is used.
        if (parent instanceof Frame)
        {
            frame = (Frame) parent;
        }
        else
        {
            dialog = (Dialog) parent;
        }
        // Each run edits a new IntegerWrapper, so the quantity always starts at 1 and the add flag
        // starts unchecked.
        AutoDialog dlg = frame != null ? new AutoDialog(frame, new IntegerWrapper(), true, new HashMap(),
                "Real usage") : new AutoDialog(dialog, new IntegerWrapper(), true, new HashMap(), "Real usage");
        dlg.setVisible(true);
        if (!dlg.wasCanceled())
        {
            try
            {
                // A DataValidationException from getInstance is caught and ignored, so nothing is
                // updated and no message is shown.
                IntegerWrapper wrapper = (IntegerWrapper) dlg.getInstance();

                Project currentProject = SelectionManager.getCurrentProjectSelection();
                // tasks and material are the values the listeners cached, not a fresh read of the
                // selection.
                ProjectTaskManagementServiceImpl.getInstance().setMaterialUsage(currentProject,
                        tasks, material, wrapper.getQty(), wrapper.isAddToUsage(), true);
                TasksView.refreshTable(this.parent, false);

            }
            catch (DataValidationException e)
            {
            }
        }
    }

    /** The tasks change listener */
    SelectionChangeListener tasksSelectionListener  = new SelectionChangeListener()
                                                    {
                                                        @Override
                                                        public void selectionChanged(Object selection)
                                                        {
                                                            // The set is stored as given, and null is allowed;
                                                            // configure treats null like an empty selection.
                                                            tasks = (Set<Task>) selection;
                                                            configure();
                                                        }
                                                    };
    /** The material change listener. */
    SelectionChangeListener materialSelectionListener = new SelectionChangeListener()
                                                    {
                                                        @Override
                                                        public void selectionChanged(Object selection)
                                                        {
                                                            // A null or empty set clears the material. Otherwise
                                                            // the first element in the set's iteration order is
                                                            // used, so when several materials are selected, the
                                                            // Set implementation decides which one wins.
                                                            Set<Material> materials = (Set<Material>) selection;
                                                            if (materials == null)
                                                                material = null;
                                                            else if (materials.size() == 0)
                                                                material = null;
                                                            else
                                                            {
                                                                material = materials.toArray(new Material[0])[0];
                                                            }
                                                            configure();
                                                        }
                                                    };

    /**
     * Configure the action depending on the selection
     */
    private void configure()
    {
        // Example: with one material and two tasks selected the action is enabled; if the task set
        // is null or empty it is disabled, whatever the material.
        setEnabled(material != null && tasks != null && tasks.size() > 0);

    }

    /**
     * AutoDialog builds its form from these annotated fields. qty defaults to 1 and addToUsage to
     * false.
     */
    @AutoUIEditable(uiName = "", orderBase = 0)
    class IntegerWrapper
    {
        @AutoUIEditorLabel(uiLabel = "Quantity: ")
        @AutoUIEditorConstraints(gridwidth = 0)
        int                qty          = 1;
        @AutoUIEditorLabel(uiLabel = "Add to existing usage: ")
        @AutoUIEditorConstraints(gridwidth = 0)
        boolean            addToUsage;
        
        public int getQty()
        {
            return qty;
        }
        public boolean isAddToUsage()
        {
            return addToUsage;
        }

    }
}
