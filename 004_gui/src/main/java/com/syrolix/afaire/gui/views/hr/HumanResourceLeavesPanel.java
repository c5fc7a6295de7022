/*
 * Builds a 200 by 200 panel on a GridBagLayout: a "Leaves: " label and an empty filler make up the
 * top row, and LeavesTable.getInstance() in a scroll pane fills the space below.
 */
package com.syrolix.afaire.gui.views.hr;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel for editing leaves of HR
 */
@SuppressWarnings("serial")
class HumanResourceLeavesPanel extends JPanel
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
    public HumanResourceLeavesPanel(HumanResourcesManagementPanel humanResourcesManagementPanel)
    {
        this.humanResourcesManagementPanel = humanResourcesManagementPanel;
        
        // Equal minimum and preferred sizes give the grid cell in the parent tab a 200 by 200
        // starting size.
        setMinimumSize(new Dimension(200, 200));
        setPreferredSize(new Dimension(200, 200));
        setLayout(new GridBagLayout());
        
        JLabel title = new JLabel("Leaves: ");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.BOTH;
        // Horizontal weight 1 lets the title take all the extra width of the top row.
        add(title, gbc);
        
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.BOTH;
        // The filler closes the top row with REMAINDER. With zero weight it stays at its preferred
        // size.
        add(new JPanel(), gbc);
        
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        // The scroll pane spans the full width with weight 1 on both axes, so it grows with the
        // panel.
        add(new JScrollPane(LeavesTable.getInstance()), gbc);
    }
}
