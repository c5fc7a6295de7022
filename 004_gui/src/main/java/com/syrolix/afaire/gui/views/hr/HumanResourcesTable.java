/*
 * Singleton participants table over HumanResourcesTableModel. Once a row selection settles, it
 * publishes a set of zero or one HumanResource to SelectionManager, which the contacts model and
 * panel follow. Every column first gets a select-all text editor; columns 3, 4 and 5 then switch
 * to percent, currency and time-work-unit editors, with matching renderers on 3 and 4.
 * createActions builds the add/remove participant and apply/remove manager actions bound to this
 * table. The getters hand those same instances to HumanResourcesManagementPanel.
 */
package com.syrolix.afaire.gui.views.hr;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.gui.actions.AddHumanResourceAction;
import com.syrolix.afaire.gui.actions.ApplyManagerAction;
import com.syrolix.afaire.gui.actions.RemoveHumanResourceAction;
import com.syrolix.afaire.gui.actions.RemoveManagerAction;
import com.syrolix.afaire.gui.components.autouieditors.CurrencyTableCellEditor;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.CurrencyCellRenderer;
import com.syrolix.afaire.gui.views.tasks.celleditors.PercentCellEditor;
import com.syrolix.afaire.gui.views.tasks.celleditors.TimeWorkUnitColumnEditor;
import com.syrolix.afaire.gui.views.tasks.cellrenderers.PercentCellRenderer;
import com.syrolix.uitools.tables.VersatileTable;

import java.awt.Component;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * Table of human resources.
 */
@SuppressWarnings("serial")
public class HumanResourcesTable extends VersatileTable
{
    /**
     * Single instance.
     */
    private static HumanResourcesTable INSTANCE = new HumanResourcesTable();

    /**
     * Instantiate table.
     */
    private HumanResourcesTable()
    {
        // Getting the model's instance here makes HumanResourcesTableModel initialize before this
        // table's INSTANCE is complete.
        super(HumanResourcesTableModel.getInstance());
        getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                // Events from an ongoing drag are skipped, so one selection is published when the
                // selection settles.
                if (e.getValueIsAdjusting())
                    return;
                // getSelectedRow gives the lowest selected view row, or -1 for none. With several
                // rows selected, only that one is published.
                int index = getSelectedRow();
                // A fresh set every time. It stays empty when no row is selected, which makes the
                // contacts model clear its resource.
                Set<HumanResource> selectedObjects = new HashSet<HumanResource>();
                if(index!=-1)
                {
                    // View indexes differ from model indexes when a row sorter reorders or filters
                    // rows. Without this conversion the wrong resource would be published.
                    index = HumanResourcesTable.this.convertRowIndexToModel(index);
                    HumanResource wr = (HumanResource) HumanResourcesTableModel.getInstance().getObjectAt(index);
                    selectedObjects.add(wr);
                }
                // The set is published even when it is empty, so listeners always learn that the
                // selection changed.
                SelectionManager.getInstance().publishSelection(HumanResource.class, selectedObjects);
            }
        });
        
        // The editor selects all text when editing starts, so typing replaces the old value rather
        // than adding to it.
        DefaultCellEditor tfce = new DefaultCellEditor(new JTextField())
        {           
            @Override
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
            {
                JTextField f = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
                f.selectAll();
                return f;
            }
        };
        // One editor instance is shared by every column; a table edits one cell at a time.
        Enumeration<TableColumn> tcs = getColumnModel().getColumns();
        while(tcs.hasMoreElements())
            tcs.nextElement().setCellEditor(tfce);
        
        // Column 3 is availability (case 3 of the model's updateBackendData), so the editor and
        // renderer show it as a percentage. Columns 3 to 5 must exist, or getColumn throws.
        TableColumn tc = getColumnModel().getColumn(3);
        tc.setCellEditor(new PercentCellEditor());
        tc.setCellRenderer(new PercentCellRenderer());
        
        // Column 4 gets currency editing and display.
        tc = getColumnModel().getColumn(4);
        tc.setCellEditor(new CurrencyTableCellEditor());
        tc.setCellRenderer(new CurrencyCellRenderer());
        
        // Column 5 gets only a custom editor and keeps the default renderer.
        tc = getColumnModel().getColumn(5);
        tc.setCellEditor(new TimeWorkUnitColumnEditor());
        
    }
    
    /**
     * Add human resource.
     */
    private AddHumanResourceAction addHumanResourceAction;
    
    /**
     * Remove human resource.
     */
    private RemoveHumanResourceAction removeHumanResourceAction;
    
    /**
     * Apply manager action.
     */
    private ApplyManagerAction applyManagerAction;
    
    /**
     * Remove manager action.
     */
    private RemoveManagerAction removeManagerAction;

    /*
     * (non-Javadoc)
     * @see
     * com.syrolix.uitools.tables.VersatileTable#createActions()
     */
    protected Action[] createActions()
    {
        // The four fields set here are the ones the getters return. Each action receives this
        // table, and the array keeps the same order: add, remove, apply manager, remove manager.
        addHumanResourceAction = new AddHumanResourceAction(this);
        removeHumanResourceAction = new RemoveHumanResourceAction(this);
        applyManagerAction = new ApplyManagerAction(this);
        removeManagerAction = new RemoveManagerAction(this);
        return new Action[]{addHumanResourceAction, removeHumanResourceAction, applyManagerAction, removeManagerAction};
    }

    /**
     * Retrieve single instance.
     * 
     * @return the instance
     */
    public static HumanResourcesTable getInstance()
    {
        // The instance is built when the class loads, so the constructor's listener and editors
        // are in place before any caller sees it.
        return INSTANCE;
    }
    
    /**
     * Action to add a human resource.
     * 
     * @return the GUI action
     */
    public AddHumanResourceAction getAddHumanResourceAction()
    {
        // Returns null until createActions has run.
        return addHumanResourceAction;
    }
    
    /**
     * Action to remove a human resource
     * 
     * @return the GUI action
     */
    public RemoveHumanResourceAction getRemoveHumanResourceAction()
    {
        // Returns null until createActions has run.
        return removeHumanResourceAction;
    }
    
    /**
     * Action to apply a manager
     * 
     * @return the GUI action
     */
    public ApplyManagerAction getApplyManagerAction()
    {
        // HumanResourcesManagementPanel reads this action but does not put it on its toolbar.
        return applyManagerAction;
    }
    
    /**
     * Action to remove a manager
     * 
     * @return the GUI action
     */
    public RemoveManagerAction getRemoveManagerAction()
    {
        // HumanResourcesManagementPanel reads this action but does not put it on its toolbar.
        return removeManagerAction;
    }
}
