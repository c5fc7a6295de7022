/*
 * A Swing list model that keeps its own ArrayList copy of the list given to the constructor, so
 * edits never touch the caller's list. Each add, remove and update fires the list event for the
 * changed index, which keeps any view on the model up to date.
 */
package com.syrolix.uitools.autoui.editors.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * List model over a copy of the edited list; getElements returns the edited copy.
 */
public class ListEditorDataModel extends AbstractListModel
{
    private final List elements;

    public ListEditorDataModel(List list)
    {
        this.elements = new ArrayList(list);
    }

    public int getSize()
    {
        return elements.size();
    }

    public Object getElementAt(int index)
    {
        return elements.get(index);
    }

    /** @return the index of the added element, or -1 when nothing was added. */
    public int addElement(Object element)
    {
        // A null element is ignored, and no event fires.
        if (element == null)
            return -1;
        elements.add(element);
        int index = elements.size() - 1;
        fireIntervalAdded(this, index, index);
        return index;
    }

    public List getElements()
    {
        return elements;
    }

    public void removeElements(int[] indices)
    {
        // Removes from a sorted clone, highest index first, so the lower indices stay valid. For
        // example, removing {0, 2} from [a, b, c] removes c and then a, leaving [b]. Ascending
        // order would remove a first, and index 2 would then be out of range.
        int[] sorted = indices.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--)
        {
            elements.remove(sorted[i]);
            fireIntervalRemoved(this, sorted[i], sorted[i]);
        }
    }

    public void updateElement(int index, Object element)
    {
        elements.set(index, element);
        fireContentsChanged(this, index, index);
    }
}
