/*
 * Picks a string editor from the field's AutoUIStringEditorHints. With no annotation, it returns a
 * single-line editor of default width. MULTI_LINE gives a scrolled text area sized by cols and
 * rows. Any other variant gives a single-line editor with hint.cols() columns.
 */
package com.syrolix.uitools.autoui.editors;

import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIStringEditorHints;
import com.syrolix.uitools.autoui.validators.StringValueValidator;

import java.lang.reflect.Field;
import java.util.Map;

public class DefaultStringEditorFactory implements ValueEditorFactory<String, StringValueValidator>
{
    public ValueEditor<String, StringValueValidator> getValueEditor(Field field, AutoUIEditorConstraints c, Map params)
    {
        AutoUIStringEditorHints hint = field.getAnnotation(AutoUIStringEditorHints.class);
        if (hint == null)
            return new DefaultStringEditor(-1);
        else
        {
            switch (hint.variant())
            {
                case MULTI_LINE:
                    return new LargeStringEditor(hint.cols(), hint.rows());
                default:
                    return new DefaultStringEditor(hint.cols());
            }
        }
    }
}
