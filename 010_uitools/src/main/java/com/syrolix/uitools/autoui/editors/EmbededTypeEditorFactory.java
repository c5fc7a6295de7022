package com.syrolix.uitools.autoui.editors;

import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The registry falls back to this factory for AutoUIEditable types that have no registered
 * factory.
 */
public class EmbededTypeEditorFactory implements ValueEditorFactory
{
    /**
     * Creates an embedded type editor; the edited class is set afterwards by the registry
     * @param field the field that should be used actually for the bean
     * @param c the handling class annotation
     * @param params the parameters
     * @return a new EmbededTypeEditor
     */
    @Override
    public ValueEditor getValueEditor(Field field, AutoUIEditorConstraints c, Map params)
    {
        // The returned editor is unusable until setEditorClass supplies the edited class.
        return new EmbededTypeEditor();
    }
}
