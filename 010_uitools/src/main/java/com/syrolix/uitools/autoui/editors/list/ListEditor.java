/*
 * Edits a list value by delegating to a ListEditorComponent panel built for the element class from
 * the editor constraints. The panel starts on a fresh empty list, the edited value is read back as
 * the panel's elements, and the dirty state is taken straight from the panel.
 */
package com.syrolix.uitools.autoui.editors.list;

import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.editors.ValueEditor;

import java.util.ArrayList;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class ListEditor extends ValueEditor
{
    ListEditorComponent component;
    Class containedClass;

    public ListEditor(AutoUIEditorConstraints constraint, Map parameters)
    {
        containedClass = constraint.containedType();

        // The component owns the backing ArrayList, so the value reported by getValueFromEditor is
        // whatever its model holds.
        component = new ListEditorComponent(new ArrayList(), containedClass, parameters);
    }

    @Override
    public boolean isDirthy()
    {
        return component.isDirthy();
    }

    @Override
    public void reset()
    {
    }

    @Override
    protected void applyToEditor()
    {
    }

    @Override
    protected Object getValueFromEditor()
    {
        return component.getElements();
    }

    @Override
    public JComponent getEditorComponent()
    {
        return component;
    }

    @Override
    public void focusAndSelect()
    {

        // Focus is requested later on the event queue so it runs after pending UI work, such as
        // the panel being shown.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                component.requestFocus();
            }
        });
    }

    @Override
    public void setParameters(Map parameters)
    {
        super.setParameters(parameters);
        // The component needs the new map too, because it passes it to every dialog it opens
        // afterwards.
        component.setParameters(parameters);
    }

}
