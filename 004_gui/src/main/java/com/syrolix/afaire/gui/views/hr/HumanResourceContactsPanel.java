/*
 * Shows a "Contacts:" label above a scrollable two-column table backed by
 * HumanResourceContactsTableModel, which follows the selected human resource. The panel also
 * subscribes to HumanResource selection events through SelectionManager. On each event it selects
 * the table's first row, so after the selected person changes the e-mail row is highlighted.
 */
package com.syrolix.afaire.gui.views.hr;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Panel for displaying the e-mail, fax and phone of the selected HR.
 * 
 */
@SuppressWarnings("serial")
class HumanResourceContactsPanel extends JPanel
{

    /**
     * Keeps the owning management panel passed in by its creator.
     */
    private HumanResourcesManagementPanel humanResourcesManagementPanel;

    /**
     * Constructor.
     * 
     * @param humanResourcesManagementPanel the parent panel
     */
    HumanResourceContactsPanel(HumanResourcesManagementPanel humanResourcesManagementPanel)
    {
        this.humanResourcesManagementPanel = humanResourcesManagementPanel;
        setLayout(new BorderLayout());
        add(new JLabel("Contacts:"), BorderLayout.NORTH);
        HumanResourceContactsTableModel tm = new HumanResourceContactsTableModel();
        final JTable table = new JTable(tm);
        // Column 1 holds the editable values and gets a plain text-field editor. The model's
        // isCellEditable still decides whether editing starts, so no editor opens while no
        // resource is set.
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JTextField()));
        JScrollPane sp = new JScrollPane(table);
        // The preferred size goes on the scroll pane rather than the table, so the three rows
        // scroll inside a 200 by 200 area.
        sp.setPreferredSize(new Dimension(200, 200));
        add(sp, BorderLayout.CENTER);
        // The model registered its own selection listener when it was built; this listener only
        // moves the row selection.
        SelectionManager.getInstance().addListener(HumanResource.class, new SelectionChangeListener()
        {
           @Override
           public void selectionChanged(Object modifiedObject)
            {
               // The selection is set later on the event queue. The model's listener answers the
               // same event with fireTableDataChanged, and a full data change makes JTable clear
               // its selection, so setting row 0 at once could be wiped.
               EventQueue.invokeLater(new Runnable()
               {                   
                @Override
                public void run()
                {
                    // Row 0 is the e-mail row of the model's three fixed rows.
                    table.getSelectionModel().setSelectionInterval(0, 0);                   
                }
               });
            } 
        });        
    }
}
