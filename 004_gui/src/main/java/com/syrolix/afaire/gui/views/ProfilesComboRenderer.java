/*
 * Shows profile choices in lists and combos, turning each value into text before the standard
 * renderer draws it.
 */
package com.syrolix.afaire.gui.views;

import com.syrolix.afaire.datamodel.v1.objects.Profile;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renderer pour les presentations de 'profil' dans les listes de selection.
 *
 */
public class ProfilesComboRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        return super.getListCellRendererComponent(list, formatObject(value), index, isSelected, cellHasFocus);
    }

    private String formatObject(Object value) {
        // A null entry is shown with the fixed label "Any work type". Strings pass through, and
        // any other value must be a Profile.
        if (value == null) {
            return "Any work type" ;
        }
        if (value instanceof String) {
            return (String)value ;
        }
        return ((Profile)value).getName() ;
    }


}
