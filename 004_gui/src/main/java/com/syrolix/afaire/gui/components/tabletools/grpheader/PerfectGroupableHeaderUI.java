package com.syrolix.afaire.gui.components.tabletools.grpheader;

import com.syrolix.afaire.gui.main.Afaire;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.SortOrder;
import org.jdesktop.swingx.icon.SortArrowIcon;
import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.table.TableColumnModelExt;

/**
 * Header UI that builds a JLabel per visible column, plus one per visible group, as child
 * components, rebuilding them on every paint.
 */
public class PerfectGroupableHeaderUI extends BasicTableHeaderUI
{
    /**
     * Look-and-feel values are read once, when the class loads.
     */
    private static final Font TABLE_HEADER_FONT = UIManager.getFont("TableHeader.font");
    private static final Color TABLE_HEADER_BACKGROUND = UIManager.getColor("TableHeader.background");
    private static final Color TABLE_HEADER_FOREGROUND = UIManager.getColor("TableHeader.foreground");
    private static final Border TABLE_HEADER_CELL_BORDER = UIManager.getBorder("TableHeader.cellBorder");

    private static final SortArrowIcon ASCENDING_SORTED_ICON = new SortArrowIcon(true);
    private static final SortArrowIcon DESCENDING_SORTED_ICON = new SortArrowIcon(false);

    private PerfectGroupableHeader tableHeader;
    private TableColumnModelExt columnModelExt;


    @Override
    public void paint(Graphics g, JComponent c)
    {

        // The helper methods read these fields, so they are refreshed from the component before
        // any layout work.
        tableHeader = (PerfectGroupableHeader) c;
        columnModelExt = (TableColumnModelExt) tableHeader.getColumnModel();
        boolean grouped = tableHeader.getGroupsCount() > 0;

        if (grouped) {
            paintWithGroups(g, c);
        } else {
            paintWithoutGroups(g, c);
        }
    }

    private void paintWithGroups(Graphics g, JComponent c)
    {
        int colX = 0;
        int colIdx = 0;

        final java.util.List<TableColumn> columns;
        columns = columnModelExt.getColumns(true /*include hidden*/ );

        // With a null layout the setBounds calls below stay in effect.
        c.setLayout(null); // define how cells are laid out
        // Labels are recreated on every paint. Clearing first keeps them from piling up.
        c.removeAll(); // remove all previous added cell components

        for (TableColumn col: columns)
        {
            TableColumnExt colExt = (TableColumnExt) col;
            if (!colExt.isVisible())
                continue;

            // add nice looking table column header
            JLabel lbl = (JLabel) createTableHeaderComponent(colExt.getTitle());
            // The identifier is the index set by PerfectGroupableHeader, which JXTable uses to
            // look up the sort order.
            SortOrder order = ((JXTable) tableHeader.getTable())
            .getSortOrder(colExt.getIdentifier());

            if (order == SortOrder.ASCENDING)
                lbl.setIcon(ASCENDING_SORTED_ICON);
            else if (order == SortOrder.DESCENDING)
                lbl.setIcon(DESCENDING_SORTED_ICON);
            else
                lbl.setIcon(null);

            // place JLabel at max height if ungrouped, else at one max height
            int y;
            int h;
            int w = colExt.getWidth();

            // Grouped columns sit below the group label row and a 2-pixel gap. With oneRowHeight
            // 30, y is 32 and h is 30. Ungrouped labels take the full 62.
            if (tableHeader.isGrouped(colIdx))
            {
                y = tableHeader.getOneRowHeight() + 2;
                h = tableHeader.getOneRowHeight();
            }
            else
            {
                y = 0;
                h = 2 * tableHeader.getOneRowHeight() + 2;
            }

            c.add(lbl); // add to cell component
            lbl.setBounds(colX, y, w, h); // set layout bounds

            // Only visible columns reach this point, so x is the sum of visible widths.
            colX += colExt.getWidth(); // advance to next col start position
            colIdx++; // advance to next column
        }

        // now cells to JLabels have been created&added, iterate over
        // groups & draw their GroupText on top
        int groupIdx=0;
        // groupIdx is incremented even for skipped groups, so it stays equal to the array index.
        for (ColumnGroup group : tableHeader.getGroups()) {
            if (!tableHeader.isGroupVisible(groupIdx++))
                continue;
            Rectangle bounds = getBoundsForGroup(group);

            JLabel lbl = (JLabel) createTableHeaderComponent(group.getName());
            c.add(lbl); // add to cell component
            lbl.setBounds(bounds); // set layout bounds
        }
    }


    private Component createTableHeaderComponent(String text)
    {
        JLabel label = new JLabel();
        label.setFont(TABLE_HEADER_FONT);
        label.setBackground(TABLE_HEADER_BACKGROUND);
        label.setForeground(TABLE_HEADER_FOREGROUND);
        // On macOS a light gray line is drawn on the bottom and right edges. Elsewhere the
        // look-and-feel cell border is used.
        if (Afaire.isMacOS())
            label.setBorder(new MatteBorder(0,0,1,1, Color.LIGHT_GRAY));
        else
            label.setBorder(TABLE_HEADER_CELL_BORDER);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setOpaque(true);
        label.setText(text);
        return label;
    }


    private void paintWithoutGroups(Graphics g, JComponent c)
    {
        int colX = 0;

        final java.util.List<TableColumn> columns;
        columns = columnModelExt.getColumns(true /*include hidden*/ );

        c.removeAll(); // remove all previous added cell components

        // iterate over defined columns as defined by TableColumnModel
        for (TableColumn col: columns)
        {
            TableColumnExt colExt = (TableColumnExt) col;
            if (!colExt.isVisible())
                continue;

            // add nice looking table column header
            JLabel lbl = (JLabel) createTableHeaderComponent(colExt.getTitle());

            SortOrder order = ((JXTable) tableHeader.getTable())
            .getSortOrder(colExt.getIdentifier());

            if (order == SortOrder.ASCENDING)
                lbl.setIcon(ASCENDING_SORTED_ICON);
            else if (order == SortOrder.DESCENDING)
                lbl.setIcon(DESCENDING_SORTED_ICON);
            else
                lbl.setIcon(null);

            c.add(lbl); // add to cell component
            lbl.setBounds(colX, 0, colExt.getWidth(), c.getHeight()); // set layout bounds

            // advance to next col start position
            colX += colExt.getWidth();
        }
    }


    /**
     * Hidden columns add no width. For widths 50, 80 (hidden) and 60, a group starting at index 2
     * gets x = 50. The box covers the top row only.
     */
    private Rectangle getBoundsForGroup(ColumnGroup group)
    {

        java.util.List<TableColumn> columns = columnModelExt.getColumns(true);

        // determine group top left x position by summing up width
        // of all columns left of grouped columns which are visible
        int groupBoundsX = 0;
        for (int col=0; col < group.getFirst(); col++)
        {
            TableColumnExt column = (TableColumnExt) columns.get(col);
            if (column.isVisible())
                groupBoundsX += column.getWidth();
        }

        // determine groups bounding width by summing up columns
        // which are part of the group
        int groupBoundsWidth = 0;
        for (int col=group.getFirst(); col <= group.getLast(); col++)
        {
            TableColumnExt column = (TableColumnExt) columns.get(col);
            if (column.isVisible())
                groupBoundsWidth += column.getWidth();
        }

        return new Rectangle(groupBoundsX, 0, groupBoundsWidth, tableHeader.getOneRowHeight());
    }
}
