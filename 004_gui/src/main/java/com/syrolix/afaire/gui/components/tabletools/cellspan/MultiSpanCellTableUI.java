/*
 * Paints a JTable whose model is an AttributiveCellTableModel, so that cells covered by a span are
 * drawn with the renderer or editor of the cell the span points to. paint limits the clip to the
 * total column width and walks the rows from the first one under the clip's top edge. It calls
 * paintRow for each row that meets the clip. paintRow turns each column into the row and column to
 * render, and paintCell draws the grid border, then the editor or renderer, inside the cell's
 * rectangle.
 */
package com.syrolix.afaire.gui.components.tabletools.cellspan;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellRenderer;

public class MultiSpanCellTableUI extends BasicTableUI {

    @Override
    public void paint(Graphics g, JComponent c) {
        Rectangle oldClipBounds = g.getClipBounds();
        Rectangle clipBounds = new Rectangle(oldClipBounds);
        // The clip is narrowed to the columns' total width, so nothing is painted to the right of
        // the last column.
        int tableWidth = table.getColumnModel().getTotalColumnWidth();
        clipBounds.width = Math.min(clipBounds.width, tableWidth);

        g.setClip(clipBounds);

        int firstIndex = table.rowAtPoint(new Point(0, clipBounds.y));
        int lastIndex = table.getRowCount() - 1;

        Rectangle rowRect = new Rectangle(0, 0, tableWidth,
                table.getRowHeight() + table.getRowMargin());
        // Row positions assume every row has the same height plus the row margin; with height 16
        // and margin 1, row 5 starts at y 85.
        rowRect.y = firstIndex * rowRect.height;

        for (int index = firstIndex; index <= lastIndex; index++) {
            if (rowRect.intersects(clipBounds)) {
                paintRow(g, index);
            }
            rowRect.y += rowRect.height;
        }

        g.setClip(oldClipBounds);
    }

    /**
     * The cell attribute is read from the table model on every call, so the model must be an
     * AttributiveCellTableModel whose attribute is a CellSpan.
     */
    private void paintRow(Graphics g, int row) {

        Rectangle rect = g.getClipBounds();
        boolean drawn = false;

        CellSpan cellAtt = (CellSpan) ((AttributiveCellTableModel) table.
                                       getModel()).
                           getCellAttribute();

        int numColumns = table.getColumnCount();
        for (int column = 0; column < numColumns; column++) {

            Rectangle cellRect;
            int cellColumn, cellRow;

            cellRect = table.getCellRect(row, column, true);
            if (cellAtt.isVisible(row, column)) {
                cellColumn = column;
                cellRow = row;
            }
            else {
                // For a covered cell, the two span entries are added as row and column offsets;
                // cell (3,4) with span {-1,-2} is drawn from cell (2,2).
                cellColumn = column + cellAtt.getSpan(row, column)[1];
                cellRow = row + cellAtt.getSpan(row, column)[0];
            }

            if (cellRect.intersects(rect)) {
                drawn = true;
                paintCell(g, cellRect, cellRow, cellColumn);
            }
            else {
                // Columns run left to right, so once a drawn cell is followed by one outside the
                // clip, every later column is outside too.
                if (drawn) {
                    break;
                }
            }
        }
    }

    private void paintCell(Graphics g, Rectangle cellRect, int row,
                           int column) {

        int rowSpacing = table.getRowMargin();
        int columnSpacing = table.getColumnModel().getColumnMargin();
        Color color = g.getColor();

        // The border is drawn on the full cell rectangle before the rectangle is shrunk, and the
        // caller's colour is restored afterwards.
        g.setColor(table.getGridColor());
        // Cellの枠線
        g.drawRect(cellRect.x, cellRect.y, cellRect.width - 1,
                   cellRect.height - 1);
        g.setColor(color);

        // The margins are split between the two sides; with a column margin of 1, x stays the same
        // and the width loses 1.
        cellRect.setBounds(cellRect.x + columnSpacing / 2,
                           cellRect.y + rowSpacing / 2,
                           cellRect.width - columnSpacing,
                           cellRect.height - rowSpacing);

        if (table.isEditing() && table.getEditingRow() == row &&
            table.getEditingColumn() == column) {
            // The live editor component is only moved onto the cell and revalidated, not painted
            // here.
            Component component = table.getEditorComponent();
            component.setBounds(cellRect);
            component.validate();
        }
        else {
            TableCellRenderer renderer = table.getCellRenderer(row, column);
            Component component = table.prepareRenderer(renderer, row, column);

            // A renderer must have a parent in rendererPane before rendererPane can paint it.
            if (component.getParent() == null) {
                rendererPane.add(component);
            }

            rendererPane.paintComponent(g, component, table, cellRect.x,
                                        cellRect.y,
                                        cellRect.width, cellRect.height, true);
        }
    }
}
