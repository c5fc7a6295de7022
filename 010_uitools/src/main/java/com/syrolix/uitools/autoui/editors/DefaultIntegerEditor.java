/*
 * Edits an integer attribute with a JSpinner whose bounds and step come from min, max and tick,
 * which are 0, 100 and 1 unless setConstraints supplies hints. The spinner is built lazily by
 * getEditorComponent. That call must come before setValue, revert, getValue, isDirthy or
 * focusAndSelect, because each of them reads numberEditor directly. setValue clamps the stored
 * attribute into range before showing it. getValue reads the spinner back and falls back to min
 * when the spinner holds null.
 */
package com.syrolix.uitools.autoui.editors;

import com.syrolix.uitools.autoui.annotations.AutoUIIntegerEditorHints;
import com.syrolix.uitools.autoui.validators.IntegerValueValidator;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

public class DefaultIntegerEditor extends ValueEditor<Integer, IntegerValueValidator>
{
    /**
     * the UI component for Editing the value
     */
    private JSpinner numberEditor;

    /**
     * minimal acceptable value
     */
    private int min = 0;

    /**
     * maximal acceptable value
     */
    private int max = 100;

    /**
     * tick step
     */
    private int tick = 1;


    @Override
    public JComponent getEditorComponent() {
        if (numberEditor == null) {
            // The spinner starts at min, so a fresh editor shows the lower bound until
            // applyToEditor pushes the attribute in.
            SpinnerNumberModel m = new SpinnerNumberModel(min, min, max, tick);
            numberEditor = new JSpinner(m);
            final JFormattedTextField tf = (((JSpinner.NumberEditor) numberEditor.getEditor()).getTextField());
            // Typed text is committed when the field gains or loses focus, so a number that was
            // typed but not confirmed still reaches the spinner model. A ParseException leaves the
            // model unchanged and is ignored.
            tf.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent event) {
                    try
                    {
                        tf.commitEdit();
                        // The text is rewritten from the committed model value so that selectAll
                        // selects the formatted number.
                        tf.setText(tf.getFormatter().valueToString(numberEditor.getValue()));
                    }
                    catch (ParseException e) { }
                    tf.selectAll();
                }

                public void focusLost(FocusEvent event) {
                    try
                    {
                        tf.commitEdit();
                    }
                    catch (ParseException e) { }
                }
            });
        }
        return numberEditor;
    }

    @Override
    public void enable(boolean enable)
    {
        if (numberEditor!= null)
            numberEditor.setEnabled(enable);
    }

    @Override
    public void focusAndSelect()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                numberEditor.getEditor().requestFocus();
            }
        });
    }

    @Override
    protected void applyToEditor()
    {
        int i = getUneditedAttribute();
        // Clamps into [min, max]. With the defaults, 150 is shown as 100 and -5 as 0. The
        // attribute kept by the base class keeps its unclamped value.
        if (i<min)
            i=min;
        if (i>max)
            i=max;
        numberEditor.setValue(i);
    }

    @Override
    protected Integer getValueFromEditor()
    {
        Integer result = (Integer) numberEditor.getValue();
        return result==null ? min : result ;
    }

    @Override
    public boolean isDirthy()
    {
        // Needs a non-null attribute from setValue, because both sides are unboxed to int.
        return getUneditedAttribute().intValue() != ((Integer)numberEditor.getValue()).intValue();
    }

    public void setConstraints(AutoUIIntegerEditorHints hints)
    {
        this.min = hints.min();
        this.max = hints.max();
        this.tick = hints.tick();
        // Drops the built spinner so the next getEditorComponent creates a model with the new
        // bounds. A spinner already handed out keeps the old bounds.
        this.numberEditor = null;
    }

    @Override
    public void reset()
    {
        setValue(getUneditedAttribute());
    }

}
