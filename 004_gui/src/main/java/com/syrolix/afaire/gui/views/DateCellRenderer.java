/*
 * Shows date cells in the default locale's short date style and passes the text to the standard
 * renderer; a null cell stays null.
 */
package com.syrolix.afaire.gui.views;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Affichage des dates dans une cellule.
 *
 */
public class DateCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // A non-null value must be a Date, or the cast fails.
        Date date = (Date)value ;
        DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT) ;
        String formattedString = value == null ? null : formatter.format(date) ;
        return super.getTableCellRendererComponent(table, formattedString, isSelected, hasFocus, row, column);
    }
}
