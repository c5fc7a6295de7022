/*
 * A JXTableHeader that draws itself with its own PerfectGroupableHeaderUI and holds the column
 * groups sorted by first column, with no overlaps. The constructor installs the UI and checks the
 * groups. It then sizes the header to one or two rows, based on a measured label height. Finally
 * it gives every column, hidden ones included, its position as identifier. The UI reads getGroups,
 * isGrouped, isGroupVisible and getOneRowHeight while painting.
 */
package com.syrolix.afaire.gui.components.tabletools.grpheader;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.plaf.TableHeaderUI;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTableHeader;
import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.table.TableColumnModelExt;

public class PerfectGroupableHeader extends JXTableHeader
{
    private TableHeaderUI headerUI;
    private TableColumnModelExt columnModelExt;
    private ColumnGroup[] groups;
    private int oneRowHeight;

    public PerfectGroupableHeader(final JXTable table, ColumnGroup[] groups)
    {
        super(table.getColumnModel());
        this.columnModelExt = (TableColumnModelExt) table.getColumnModel();
        // The same UI instance is kept so that updateUI can reinstall it instead of the look and
        // feel's default header UI.
        this.headerUI = new PerfectGroupableHeaderUI();
        setUI(headerUI);
        setGroups(groups);
        // determine the height of a single header row
        JLabel label = new JLabel("<html>ABCD<br>DEFG</html>");
        // The sample label has two HTML lines, so oneRowHeight is the height of two text lines.
        this.oneRowHeight = label.getPreferredSize().height;
        // add height of always present first row and conditionally added
        // second row header
        int secondRowHeight = getGroupsCount() > 0 ? 2 : 0;
        int rowCount = (getGroupsCount() > 0) ? 2 : 1;
        this.setPreferredSize(new Dimension(getPreferredSize().width,
                                            secondRowHeight + oneRowHeight * rowCount));

        // set identifier for calls to
        // JXTable.getSortOrder(modelIdentifier)
        int i=0;
        // Identifiers are positions in the full column list, hidden columns included, so they
        // match the indices that ColumnGroup ranges use.
        for (TableColumn col: (List<TableColumn>) (List) columnModelExt.getColumns(true))
        {
            ((TableColumnExt) col).setIdentifier(i);
            i++;
        }
    }

    @Override
    public void updateUI()
    {
        setUI(headerUI);
    }

    public int getOneRowHeight()
    {
        return oneRowHeight;
    }

    private void setGroups(ColumnGroup[] groups)
    {
        this.groups = groups;
        if (groups == null)
            return;
        // this.groups refers to the caller's array, so the caller's array is sorted in place.
        Arrays.sort(this.groups, new Comparator<ColumnGroup>()
        {
            public int compare(ColumnGroup a, ColumnGroup b)
            {
                // Groups are ordered by first column only; two groups with the same first column
                // fail the overlap check below, because last is always above first.
                return Integer.valueOf(a.getFirst()).compareTo(b.getFirst());
            }
        });
        // Neighbours are compared after the sort above: each group must end before the next starts.
        for (int i = 0; i < groups.length - 1; i++)
        {
            // Groups 0..2 and 2..4 share column 2 and are rejected; 0..2 and 3..4 pass.
            if (groups[i].getLast() >= groups[i + 1].getFirst())
                throw new IllegalArgumentException("groups "
                                                   + groups[i].getName() + " and "
                                                   + groups[i + 1].getName() + " overlap");
        }
    }

    public ColumnGroup[] getGroups()
    {
        return groups;
    }

    public boolean isGrouped(int col)
    {
        for (ColumnGroup group : groups) {
            if (group.contains(col))
                return true;
        }
        return false;
    }

    public int getGroupsCount()
    {
        return groups == null ? 0 : groups.length;
    }

    public boolean isGroupVisible(int groupIdx)
    {
        // The index refers to the sorted groups array, and the group counts as visible when at
        // least one of its columns, looked up in the list that includes hidden columns, is
        // visible.
        ColumnGroup group = groups[groupIdx];
        List<TableColumn> columns = columnModelExt.getColumns(true);
        int firstColIdx = group.getFirst();
        int lastColIdx = group.getLast();

        for (int colIdx=firstColIdx; colIdx <= lastColIdx; colIdx++) {
            TableColumnExt column = (TableColumnExt) columns.get(colIdx);
            if (column.isVisible())
                return true;
        }

        return false;
    }
}
