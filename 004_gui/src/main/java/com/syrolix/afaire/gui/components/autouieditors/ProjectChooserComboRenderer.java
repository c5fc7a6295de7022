/*
 * Renders sub projects in the chooser list by name.
 */
package com.syrolix.afaire.gui.components.autouieditors;

import com.syrolix.afaire.datamodel.v1.objects.SubProject;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ProjectChooserComboRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {

        SubProject prj = (SubProject) value;
        // Null, the model's first entry, is labelled "None".
        String prjName = prj == null ? "None" : prj.getName();
        return super.getListCellRendererComponent(list, prjName, index, isSelected, cellHasFocus);
    }
}
