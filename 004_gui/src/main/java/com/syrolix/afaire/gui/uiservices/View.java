package com.syrolix.afaire.gui.uiservices;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Base panel for a view. Can be embedded in UI and used to obtain printable data.
 *
 */
public abstract class View extends JPanel {

    @Override
    public abstract String getName();

    public abstract Icon getIcon();

    /**
     * Returns the table that holds this view's printable data.
     */
    public abstract JTable getTableToPrint();
}
