/*
 * Gives the selected tasks an estimated quantity of a material chosen in a dialog. Two listeners
 * track whether the tasks view is visible and which tasks are selected, and the action is enabled
 * only when both conditions hold. When fired, it first checks that the project has materials. It
 * then finds an owning window, falling back to MainFrame, and temporarily registers a material
 * chooser editor for Material fields. The dialog is prefilled from the current material selection.
 * After it closes, the action calls setMaterialUsage with false as the last argument, selects that
 * material's row in the usage table and refreshes the tasks table.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.components.autouieditors.MaterialChooserFactory;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.tasks.MaterialUsageTable;
import com.syrolix.afaire.gui.views.tasks.MaterialUsageTableModel;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.uitools.autoui.AutoDialog;
import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.autoui.annotations.AutoUIIntegerEditorHints;
import com.syrolix.uitools.autoui.editors.ValueEditorsRegistry;
import com.syrolix.uitools.autoui.validators.DataValidationException;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * This action is activated when tasks are selected in the visible tasks view. It is
 * used to allocate a material and a quantity to the selected tasks, setting or
 * increasing the estimated consumption of the chosen material.
 */
public class AddMaterialUsageAction extends AbstractAction
{
    /** The selected tasks. */
    private Set<Task>      tasks;
    /** The parent component. */
    private JComponent     parent;

    /** The autoui dialog text. */
    private static final String MATERIAL_USAGE_TEXT   = "Task material usage";

    /**
     * Constructor of the AddMaterialUsageAction class.
     */
    public AddMaterialUsageAction(JComponent parent)
    {
        // The Insert key is stored under a custom string key rather than Action.ACCELERATOR_KEY.
        super("Use material", IconFactory.getInstance().getIcon("brick_go.png"));
        putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
        putValue(Action.SHORT_DESCRIPTION, "Use the selected material within the current task");
        // Field initializers run before this body, so tasksPanelVisible is false and tasks is null
        // here, and the action starts disabled.
        setEnabled(validateActivation());
        this.parent = parent;
        SelectionManager.getInstance().addListener(Task.class, new TasksSelectionListener());
        // A null view selection means no view is visible. Otherwise the tasks view counts as
        // visible only if the TasksView singleton is in the set.
        SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener()
        {
            @Override
            public void selectionChanged(Object selection)
            {
                if (selection == null)
                    tasksPanelVisible = false;
                else
                {
                    TasksView tasksView = TasksView.getInstance();
                    Set<View> views = (Set<View>) selection;
                    tasksPanelVisible = views.contains(tasksView);
                }
                setEnabled(validateActivation());
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        List<Material> materials = ProjectTaskManagementServiceImpl.getInstance().getMaterials(
                SelectionManager.getCurrentProjectSelection());
        // A null or empty material list shows an error and returns before any dialog is built.
        if (materials == null || materials.size() == 0)
        {
            JOptionPane.showMessageDialog(parent, "Please define some materials first", "Unable to proceed",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // This local variable shadows the parent field. Unlike the other actions, this loop stops
        // at null and then falls back to MainFrame, so a component outside any window still gets
        // an owner.
        Container parent = this.parent.getParent();
        while (!(parent instanceof Frame) && !(parent instanceof Dialog) && parent != null)
        {
            parent = parent.getParent();
        }
        if (parent == null)
            parent = MainFrame.getInstance();

        Frame frame = null;
        Dialog dialog = null;
        if (parent instanceof Frame)
        {
            frame = (Frame) parent;
        }
        else
        {
            dialog = (Dialog) parent;
        }
        // The chooser factory is registered only for the time this dialog is shown; it is
        // unregistered right after setVisible returns, whether or not the dialog was canceled.
        ValueEditorsRegistry.getInstance().registerValueEditorFactory(Material.class, MaterialChooserFactory.class);

        UsageWrapper wrapper = new UsageWrapper();
        Set<Material> materialsSelection = (Set<Material>) SelectionManager.getInstance().getSelection(Material.class);

        // The first selected material, in set iteration order, preselects the chooser. If no
        // material is selected, the field starts as null.
        wrapper.setMaterial(materialsSelection == null || materialsSelection.size() == 0 ? null : materialsSelection
                .toArray(new Material[0])[0]);

        wrapper.setQty(1);
        AutoDialog dlg = frame != null ? new AutoDialog(frame, wrapper, true, new HashMap(), MATERIAL_USAGE_TEXT)
                : new AutoDialog(dialog, wrapper, true, new HashMap(), MATERIAL_USAGE_TEXT);
        dlg.setVisible(true);
        ValueEditorsRegistry.getInstance().unregisterEditor(Material.class);

        if (!dlg.wasCanceled())
        {
            try
            {
                // getInstance can throw DataValidationException; the catch below shows its message
                // to the user instead of updating.
                wrapper = (UsageWrapper) dlg.getInstance();

                Project currentProject = SelectionManager.getCurrentProjectSelection();
                Material material = wrapper.getMaterial();
                ProjectTaskManagementServiceImpl.getInstance().setMaterialUsage(currentProject,
                        tasks, material, wrapper.getQty(), wrapper.isAddToUsage(), false);
                // The model index of the material is converted to a view index because the table's
                // row order can differ from the model's, for example when the table is sorted.
                int ndx = MaterialUsageTableModel.getInstance().getIndexOfMaterial(material);
                final int tableNdx = MaterialUsageTable.getInstance().convertRowIndexToView(ndx);
                // The row selection is queued to a later pass of the event queue, after the events
                // already queued at this point.
                EventQueue.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MaterialUsageTable.getInstance().getSelectionModel()
                                .setSelectionInterval(tableNdx, tableNdx);

                    }
                });
                TasksView.refreshTable(this.parent, false);
                this.parent.requestFocusInWindow();
            }
            catch (DataValidationException e)
            {
                JOptionPane.showMessageDialog(this.parent, e.getMessage(), "Unable to proceed",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
        // Focus is requested again on a later pass of the event queue. This runs on every path,
        // including a canceled dialog or a validation error.
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                AddMaterialUsageAction.this.parent.requestFocusInWindow();
            }
        });
    }

    /**
     * Tasks listener
     */
    private class TasksSelectionListener implements SelectionChangeListener
    {
        /**
         * {@inheritDoc}
         */
        @Override
        public void selectionChanged(Object selection)
        {
            // The set is stored as given, and null is allowed; validateActivation treats null as
            // no tasks.
            AddMaterialUsageAction.this.tasks = (Set<Task>) selection;
            setEnabled(validateActivation());
        }
    }

    /** Indicates if the tasks table is visible or not. */
    private boolean tasksPanelVisible = false;

    /**
     * @return the activation status of the action.
     */
    private boolean validateActivation()
    {
        // Example: with the tasks view visible and two tasks selected the result is true; if the
        // view is hidden, or tasks is null or empty, it is false.
        return tasksPanelVisible && tasks != null && tasks.size() > 0;
    }

    /**
     * AutoDialog builds the form from these fields. The integer hints bound qty to the range 0 to
     * 999999 in steps of 1, and addToUsage defaults to false.
     */
    @AutoUIEditable(uiName = "Material Usage", description = "Use a material within the selected task", orderBase = 0)
    class UsageWrapper
    {
        @AutoUIEditorLabel(uiLabel = "Material: ")
        @AutoUIEditorConstraints(gridwidth = 0)
        Material       material;
        @AutoUIEditorLabel(uiLabel = "Estimated quantity: ")
        @AutoUIEditorConstraints(gridwidth = 0)
        @AutoUIIntegerEditorHints(min = 0, max = 999999, tick = 1)
        int            qty          = 1;
        @AutoUIEditorLabel(uiLabel = "Add to current estimation: ")
        @AutoUIEditorConstraints(gridwidth = 0)
        boolean        addToUsage;

        public Material getMaterial()
        {
            return material;
        }
        /**
         * This is called before the dialog opens so the chooser shows the current material
         * selection.
         */
        public void setMaterial(Material material)
        {
            this.material = material;
        }
        public int getQty()
        {
            return qty;
        }
        public void setQty(int qty)
        {
            this.qty = qty;
        }
        public boolean isAddToUsage()
        {
            return addToUsage;
        }

    }
}
