/*
 * A named, inclusive range of column indices, first through last, used to group header columns.
 */
package com.syrolix.afaire.gui.components.tabletools.grpheader;

public class ColumnGroup
{
    private String name;
    private int first;
    private int last;

    public ColumnGroup(String name, int first, int last)
    {

        this.name = name;
        this.first = first;
        this.last = last;
        // The fields are set before the check; any range with last not above first is rejected, so
        // a group covers at least two columns.
        if (this.last <= this.first)
            throw new IllegalArgumentException("last <= first");
    }

    public String getName()
    {
        return name;
    }

    public int getFirst()
    {
        return first;
    }

    public int getLast()
    {
        return last;
    }

    public boolean contains(int column)
    {
        // Both ends count, so group 2..4 contains columns 2, 3 and 4.
        return first <= column && column <= last;
    }
}
