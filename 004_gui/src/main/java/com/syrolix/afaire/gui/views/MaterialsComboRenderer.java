/*
 * Shows list and combo entries as text. Null stays null and strings pass through as given. Any
 * other value must be a Material and is shown by its name.
 */
package com.syrolix.afaire.gui.views;

import com.syrolix.afaire.datamodel.v1.objects.Material;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renderer pour les presentations de 'materiau' dans les listes de selection.
 *
 */
public class MaterialsComboRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        return super.getListCellRendererComponent(list, value == null ? null : (value instanceof String) ? (String)value : ((Material)value).getName(), index, isSelected, cellHasFocus);
    }

}
