package com.syrolix.afaire.gui.components.tabletools.cellspan;

/**
 * The spans of the cells of a table.
 */
public interface CellSpan {

    /** @return false for a cell covered by the span of another cell */
    boolean isVisible(int row, int column);

    /** @return the offsets {row, column} from a covered cell to the cell that spans it */
    int[] getSpan(int row, int column);
}
