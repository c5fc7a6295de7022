/*
 * Combo box for choosing a sub project, backed by ProjectChooserComboModel and
 * ProjectChooserComboRenderer. Enter with the popup closed goes to the parent, which the cast
 * requires to be an AutoPanel.
 */
package com.syrolix.afaire.gui.components.autouieditors;

import com.syrolix.uitools.autoui.AutoPanel;

import java.awt.event.KeyEvent;

import javax.swing.JComboBox;

public class ProjectChooserComboBox extends JComboBox {

    public ProjectChooserComboBox() {
        setModel(new ProjectChooserComboModel());
        setRenderer(new ProjectChooserComboRenderer());
    }

    @Override
    public void processKeyEvent(KeyEvent e) {
        // While the popup is open, Enter stays here to accept the highlighted entry.
        if (e.getKeyCode() == KeyEvent.VK_ENTER && !isPopupVisible()) {
            AutoPanel<?> panel = (AutoPanel<?>) getParent();
            panel.processKeyEvent(e);
            return;
        }
        super.processKeyEvent(e);
    }
}
