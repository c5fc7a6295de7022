/*
 * Singleton view for a project's participants. A toolbar runs across the top, the participants
 * table sits in the center, the work-rate table on the right, and a two-tab details area at the
 * bottom holds contacts, skills, availabilities and leaves. It listens for Project selection and
 * loads the first selected project into HumanResourcesTableModel. That refills the participants
 * table, whose row selection is then published as a HumanResource selection that the contacts
 * model and panel follow. The DataLifecycleListener<Project> callbacks have empty bodies.
 */
package com.syrolix.afaire.gui.views.hr;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleListener;
import com.syrolix.afaire.gui.actions.AddHumanResourceAction;
import com.syrolix.afaire.gui.actions.ApplyManagerAction;
import com.syrolix.afaire.gui.actions.RemoveHumanResourceAction;
import com.syrolix.afaire.gui.actions.RemoveManagerAction;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.uitools.tables.VersatileTable;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * Display panel for human resources.
 */
public class HumanResourcesManagementPanel extends View implements SelectionChangeListener,
        DataLifecycleListener<Project> {
    /**
     * Single instance.
     */
    private static final HumanResourcesManagementPanel INSTANCE = new HumanResourcesManagementPanel();

    /**
     * Table of humanResources.
     */
    private HumanResourcesTable humanResourcesTable = HumanResourcesTable.getInstance();
    
    /**
     * Add participant action.
     */
    private AddHumanResourceAction addParticipantAction;
    
    /**
     * Remove participant action.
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

    /**
     * Retrieve single instance.
     * 
     * @return the instance
     */
    public static HumanResourcesManagementPanel getInstance() {
        // INSTANCE is created when the class loads, so every caller gets the same, fully built
        // panel.
        return INSTANCE;
    }

    /**
     * Instantiate table and view.
     */
    private HumanResourcesManagementPanel() {
        // These getters return whatever HumanResourcesTable.createActions stored. If that method
        // has not run yet, the fields hold null.
        addParticipantAction = humanResourcesTable.getAddHumanResourceAction();
        removeHumanResourceAction = humanResourcesTable.getRemoveHumanResourceAction();
        applyManagerAction = humanResourcesTable.getApplyManagerAction();
        removeManagerAction = humanResourcesTable.getRemoveManagerAction();
        // The skills, leaves and availabilities panels are built here and handed to
        // makeDetailsPane. Each keeps this panel as its parent reference.
        final HumanResourceSkillsPanel skillsPanel = new HumanResourceSkillsPanel(this);
        final HumanResourceLeavesPanel leavesPanel = new HumanResourceLeavesPanel(this);
        final HumanResourceAvailabilitiesPanel availabilitiesPanel = new HumanResourceAvailabilitiesPanel(this);
        
        // Actions are grouped by table: participants, leaves, availabilities, work rates, then
        // skills, with a null after every group but the last. The apply and remove manager actions
        // are read above but not placed on the toolbar.
        JComponent toolBar = Afaire.makeToolBar(addParticipantAction, removeHumanResourceAction, null,
                                                LeavesTable.getInstance().getAddLeaveAction(), LeavesTable.getInstance().getDeleteLeaveAction(), null,
                                                AvailabilitiesTable.getInstance().getAddAvailabilityAction(), AvailabilitiesTable.getInstance().getDeleteAvailabilityAcAction(), null,
                                                WorkRateTable.getInstance().getAddWorkRateAction(), WorkRateTable.getInstance().getRemoveWorkRateAction(), null,
                                                SkillsTable.getInstance().getAddSkillAction());

        // In BorderLayout the center takes the spare space, so the participants list grows, while
        // the rates table and the details tabs keep their preferred sizes.
        setLayout(new BorderLayout());
        add(toolBar, BorderLayout.NORTH);
        add(new HRListPanel(), BorderLayout.CENTER);
        add(new RatesListPanel(), BorderLayout.EAST);
        add(makeDetailsPane(skillsPanel, leavesPanel, availabilitiesPanel), BorderLayout.SOUTH);
        // Registering comes last, so a Project selection event never reaches selectionChanged
        // while the view is still being built.
        SelectionManager.getInstance().addListener(Project.class, this);
    }

    /**
     * Each tab is a 1x2 GridLayout, so its two panels split the width equally. The contacts panel
     * is created here instead of being passed in.
     */
    private JTabbedPane makeDetailsPane(final JPanel skillsPanel, final JPanel leavesPanel, final JPanel avaPanel) {
        JTabbedPane pane = new JTabbedPane();
        pane.addTab("Contact & Skills", new JPanel() {
            {
                setLayout(new GridLayout(1, 2));
                // The qualified this is needed because plain this inside the anonymous JPanel
                // subclass means that inner panel.
                add(new HumanResourceContactsPanel(HumanResourcesManagementPanel.this));
                add(skillsPanel);
            }
        });
        pane.addTab("Availabilities & Leaves", new JPanel() {
            {
                setLayout(new GridLayout(1, 2));
                add(avaPanel);
                add(leavesPanel);
            }
        });
        return pane;
    }

    /**
     * The view's title.
     */
    public String getName() {
        return "Participants";
    }

    public Icon getIcon() {
        return IconFactory.getInstance().getIcon("group.png");
    }

    /**
     * Printing uses the same participants table that getTable returns.
     */
    public JTable getTableToPrint() {
        return getTable();
    }

    public VersatileTable getTable() {
        return humanResourcesTable;
    }

    /**
     * The event object must be a Set of Project. Null or an empty set is ignored, so the project
     * loaded before stays shown.
     */
    public void selectionChanged(Object modifiedObject) {
        if (modifiedObject == null)
            return;

        @SuppressWarnings("unchecked")
        Set<Project> projects = (Set<Project>) modifiedObject;
        if (projects.size() == 0)
            return;

        // Only one project is loaded. With several selected, the pick follows the set's iteration
        // order.
        Project p = (Project) projects.toArray()[0];
        // setProject stores the project and refreshes the model, which fetches that project's
        // human resources from the service.
        HumanResourcesTableModel.getInstance().setProject(p);
    }
    
    /**
     * Panel with table of human resources
     */
    private class HRListPanel extends JPanel
    {
        private HRListPanel()
        {
            setLayout(new BorderLayout());
            add(new JLabel("Participants:"), BorderLayout.NORTH);
            // The shared participants table goes in a scroll pane so its header shows and long
            // lists scroll.
            add(new JScrollPane(humanResourcesTable), BorderLayout.CENTER);
        }
    }
    
    /**
     * Panel with table of rates
     */
    private class RatesListPanel extends JPanel
    {
        private RatesListPanel()
        {
            setLayout(new BorderLayout());
            add(new JLabel("Rates:"), BorderLayout.NORTH);
            // WorkRateTable's shared instance is shown beside the participants list.
            add(new JScrollPane(WorkRateTable.getInstance()), BorderLayout.CENTER);
        }
    }

    /**
     * Project create, remove and update events change nothing here. Participants are reloaded
     * through selectionChanged instead.
     */
    @Override
    public void objectCreated(Project t, boolean acceptsModifications) {

    }

    @Override
    public void objectRemoved(Project t, boolean acceptsModifications) {

    }

    @Override
    public void objectUpdated(Project t, boolean acceptsModifications) {

    }

    public void allObjectsChanged() {

    }
}
