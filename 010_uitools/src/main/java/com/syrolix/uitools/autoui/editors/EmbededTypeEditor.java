/*
 * Edits a nested object by hosting a whole AutoPanel built for the object's class. setEditorClass
 * must be called first: it records the class, creates an instance through the no-argument
 * constructor, and builds the panel that the other methods read. A null attribute is replaced by a
 * fresh instance of the recorded class.
 */
package com.syrolix.uitools.autoui.editors;

import com.syrolix.uitools.autoui.AutoPanel;
import com.syrolix.uitools.autoui.validators.DataValidationException;

import java.util.HashMap;

import javax.swing.JComponent;

public class EmbededTypeEditor extends ValueEditor
{
    AutoPanel editorPanel;
    Class editedClass;

    @Override
    public boolean isDirthy()
    {
        // Before setEditorClass there is no panel, and the editor reports no changes.
        return editorPanel == null ? false : editorPanel.isDirthy();
    }

    @Override
    public void reset()
    {
        Object o = getUneditedAttribute();
        if (o == null)
            o = instaintiateObject(editedClass);
        setValue(o);
    }

    @Override
    protected void applyToEditor()
    {
        Object o = getUneditedAttribute();
        if (o == null)
            o = instaintiateObject(editedClass);
        editorPanel.reset(o);
    }

    @Override
    protected Object getValueFromEditor()
    {
        try
        {
            // A validation failure inside the nested panel is rethrown as an unchecked
            // IllegalStateException rather than the base class's DataValidationException.
            return editorPanel.getEditedObject();
        }
        catch (DataValidationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public JComponent getEditorComponent()
    {
        return editorPanel;
    }

    @Override
    public void focusAndSelect()
    {
    }

    public void setEditorClass(Class c)
    {
        editedClass = c;
        Object o =  instaintiateObject(c);
        editorPanel = new AutoPanel(o, new HashMap<String, Object>());
    }

    private Object instaintiateObject(Class cl)
    {
        try
        {
            // Class.newInstance needs an accessible no-argument constructor. Failures of either
            // kind surface as IllegalStateException.
            return cl.newInstance();
        }
        catch (InstantiationException e)
        {
            throw new IllegalStateException("Unable to initialize edited object", e);
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException("Unable to initialize edited object", e);
        }
    }

    public AutoPanel getAutoPanel()
    {
        return editorPanel;
    }
}
