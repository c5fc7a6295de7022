/*
 * Shows list and combo entries as text. Null stays null and strings pass through unchanged. Any
 * other value must be a HumanResource and is shown by its nickname.
 */
package com.syrolix.afaire.gui.views;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renderer pour les presentations de 'ressource humaine' dans les listes de selection.
 *
 */
public class HumanResourceComboRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        return super.getListCellRendererComponent(list, value == null ? null : (value instanceof String) ? (String)value : ((HumanResource)value).getNickName(), index, isSelected, cellHasFocus);
    }

}
