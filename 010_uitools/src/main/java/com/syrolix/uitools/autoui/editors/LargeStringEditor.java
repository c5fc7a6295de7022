/*
 * Edits a string attribute in a multi-line JTextArea wrapped in a JScrollPane. Both are created on
 * the first getEditorComponent call, which must precede setValue, revert, getValue, isDirthy and
 * focusAndSelect. A null attribute is shown and compared as the empty string.
 */
package com.syrolix.uitools.autoui.editors;

import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.validators.StringValueValidator;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

class LargeStringEditor extends ValueEditor<String, StringValueValidator>
{
    /**
     * length of the editor if defined
     */
    private int cols;
    private int rows;

    private JComponent component;

    /**
     * The editor component
     */
    private JTextArea textEditor;

    /**
     * Create a multi line String Editor with a given number of columns and rows
     * @param cols, number of columns for the Editing Zone
     * @param rows, number od rows for the editing zone
     */
    public LargeStringEditor(int cols, int rows)
    {
        this.cols = cols;
        this.rows = rows;
        textEditor = null;
    }

    @Override
    public JComponent getEditorComponent()
    {
        if (textEditor==null)
        {
            // When either dimension is given, a missing column count becomes 20; otherwise rows is
            // forced to 5, overriding any given rows. Example: cols 40 and rows 10 give a 5 by 40
            // area. Cols 0 and rows 8 give 8 by 20. Both at zero or less give an unsized
            // JTextArea.
            if ((cols>0) || (rows > 0))
            {
                if (cols<1)
                    cols = 20;
                else
                    rows = 5;
            }
            textEditor = cols > 0 ? new JTextArea(rows,cols) : new JTextArea();
            // tab and shift-tab move the focus instead of inserting tabs
            final Set<KeyStroke> forwardKeys = new HashSet<KeyStroke>();
            final Set<KeyStroke> backwardKeys = new HashSet<KeyStroke>();
            forwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
            backwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
                    InputEvent.SHIFT_MASK));
            // installProperty sets these keys only if client code has not already set the
            // property, so traversal keys set explicitly beforehand are kept.
            LookAndFeel.installProperty(textEditor, "focusTraversalKeysForward", forwardKeys);
            LookAndFeel.installProperty(textEditor, "focusTraversalKeysBackward", backwardKeys);
            JScrollPane scrollPane = new JScrollPane(textEditor);
            // The look-and-feel text field border goes on the scroll pane, not the area, so the
            // scrolled area is framed like a single-line field.
            scrollPane.setBorder(UIManager.getBorder("TextField.border"));
            component=scrollPane;
        }
        // Callers always get the scroll pane, while the other methods work on textEditor.
        return component;
    }

    @Override
    public void focusAndSelect()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                textEditor.selectAll();
                textEditor.requestFocus();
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
        // Sets both the stored attribute and the area to an empty string instead of reapplying the
        // previous value.
        setValue("");
    }

    public void configure(AutoUIEditorConstraints c, Map params)
    {
        // Refuses configuration once the area exists; otherwise it changes nothing.
        if (textEditor != null)
            throw new IllegalStateException();
    }
}
