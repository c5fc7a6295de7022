package com.syrolix.afaire.gui.components.tabletools.cellspan;

import javax.swing.table.DefaultTableModel;

/**
 * A table model carrying the spans of its cells, for MultiSpanCellTableUI. Without a span set,
 * every cell is visible.
 */
public class AttributiveCellTableModel extends DefaultTableModel {

    private CellSpan cellAttribute = new CellSpan() {
        public boolean isVisible(int row, int column) {
            return true;
        }

        public int[] getSpan(int row, int column) {
            return new int[] { 0, 0 };
        }
    };

    public CellSpan getCellAttribute() {
        return cellAttribute;
    }

    public void setCellAttribute(CellSpan cellAttribute) {
        this.cellAttribute = cellAttribute;
    }
}
