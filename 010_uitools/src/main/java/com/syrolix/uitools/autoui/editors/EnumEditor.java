/*
 * Edits an enum attribute through a ComboBoxChoiceChooser built from the enum class. It never
 * reports a change, and reset does nothing. A null attribute leaves the current choice in place.
 */
package com.syrolix.uitools.autoui.editors;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

class EnumEditor extends ValueEditor
{
    ComboBoxChoiceChooser chooser;
    Object defaultItem;

    public EnumEditor(Class classOfEnum)
    {
        chooser = new ComboBoxChoiceChooser(classOfEnum, null);
        defaultItem = chooser.getChoice();
    }

    @Override
    public boolean isDirthy()
    {
        return false;
    }

    @Override
    public void reset()
    {

    }

    @Override
    protected void applyToEditor()
    {
        Object o = getUneditedAttribute();
        if (o!=null)
            chooser.setChoice(o);
    }

    @Override
    protected Object getValueFromEditor()
    {
        return chooser.getChoice();
    }

    @Override
    public JComponent getEditorComponent()
    {
        return chooser;
    }

    @Override
    public void focusAndSelect()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                chooser.requestFocus();
            }
        });
    }
}
