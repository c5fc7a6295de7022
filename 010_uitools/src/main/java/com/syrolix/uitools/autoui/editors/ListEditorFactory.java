package com.syrolix.uitools.autoui.editors;

import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.editors.list.ListEditor;

import java.lang.reflect.Field;
import java.util.Map;

public class ListEditorFactory implements ValueEditorFactory
{
    /**
     * Creates a ListEditor from the AutoUIEditorConstraints and the parameters map
     * @param field the field that should be used actually for the bean
     * @param c the handling class annotation
     * @param params the parameters map
     * @return a new ListEditor
     */
    @Override
    public ValueEditor getValueEditor(Field field, AutoUIEditorConstraints c, Map params)
    {
        // The constraints and parameters go to ListEditor, and the field is unused.
        return new ListEditor(c, params);
    }
}
