/*
 * Holds one empty JList in a scroll pane that fills the panel's single grid cell.
 */
package com.syrolix.uitools.autoui.editors.list;

import java.awt.GridLayout;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class ListViewPanel extends JPanel {
    public ListViewPanel() {
        super();
        setLayout(new GridLayout(1,1));
        add(new JScrollPane(new JList()));
    }
}
