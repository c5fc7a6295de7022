package com.syrolix.afaire.gui.views;

import com.syrolix.afaire.datamodel.v1.objects.MaterialUsage;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Displays a material quantity in a cell. Needs a boolean flag to define if the displayed quantity is the estimated or the real one
 *
 */
public class MaterialQuantityCellRenderer extends DefaultTableCellRenderer {

    boolean realValue ;

    /**
     * true shows the used quantity, false the estimated one.
     */
    public MaterialQuantityCellRenderer(boolean realValue) {
        this.realValue = realValue ;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        String formattedString = null ;
        if (value != null) {
            MaterialUsage usage = (MaterialUsage) value;
            int quantity = realValue ? usage.getUsedQuantity() : usage.getEstimatedQuantity() ;
            // Example: an estimated quantity of 12 with the short label "kg" shows "12 kg". The
            // material and its unit must be non-null.
            formattedString = quantity + " " + usage.getMaterial().getMaterialUnit().getShortLabel() ;
        }
        JLabel label = (JLabel)super.getTableCellRendererComponent(table, formattedString, isSelected, hasFocus, row, column);
        label.setHorizontalAlignment(JLabel.RIGHT);
        return label ;
    }
}
