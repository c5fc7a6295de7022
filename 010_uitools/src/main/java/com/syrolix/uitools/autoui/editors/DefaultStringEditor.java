/*
 * Edits a string attribute in a single-line JTextField that getEditorComponent creates lazily.
 * That call must precede setValue, revert, getValue, isDirthy and focusAndSelect. A null attribute
 * is shown and compared as the empty string, so null against an empty field is not dirty.
 */
package com.syrolix.uitools.autoui.editors;

import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.validators.StringValueValidator;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

class DefaultStringEditor extends ValueEditor<String, StringValueValidator>
{
    /**
     * The editor component
     */
    private JTextField textEditor = null;

    /**
     * length of the editor if defined
     */
    private int length;

    /**
     * Create a single line String Editor with a given number of columns
     * @param numberOfCols the number of columns for the Editing Zone
     */
    public DefaultStringEditor(int numberOfCols)
    {
        length = numberOfCols;
    }

    @Override
    public JComponent getEditorComponent()
    {
        // A length of zero or less, such as the -1 the factory passes when no hint exists, leaves
        // the column count to JTextField's default.
        if (textEditor==null)
            textEditor = length > 0 ? new JTextField(length) : new JTextField();
        return textEditor;
    }

    @Override
    public void focusAndSelect()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                textEditor.requestFocus();
                textEditor.selectAll();
            }
        });
    }



    @Override
    protected void applyToEditor()
    {
        String s = getUneditedAttribute();
        if (s == null)
            s = "";
        textEditor.setText(s);
        textEditor.revalidate();
    }


    @Override
    public void enable(boolean enable)
    {
        // Disabling only makes the field read-only; it can still take focus and selection.
        if (textEditor != null)
            textEditor.setEditable(enable);
    }

    @Override
    protected String getValueFromEditor()
    {
        return textEditor.getText();
    }

    @Override
    public boolean isDirthy()
    {
        String s = getUneditedAttribute();
        return !(s == null ? "" : s).equals(textEditor.getText());
    }

    @Override
    public void reset()
    {
        // Sets both the stored attribute and the field to an empty string, unlike revert, which
        // reapplies the stored value.
        setValue("");
    }

    public void configure(AutoUIEditorConstraints c, Map params)
    {
        // The column count is read only when the field is created, so configuration is refused
        // once getEditorComponent has run.
        if (textEditor != null)
            throw new IllegalStateException();
        length = c.length();
    }
}
