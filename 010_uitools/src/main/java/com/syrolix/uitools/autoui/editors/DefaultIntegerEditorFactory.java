/*
 * Returns a new DefaultIntegerEditor on every call and ignores the field, constraints and
 * parameters. The editor keeps its 0 to 100 range unless setConstraints is called.
 */
package com.syrolix.uitools.autoui.editors;

import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.validators.IntegerValueValidator;

import java.lang.reflect.Field;
import java.util.Map;

public class DefaultIntegerEditorFactory implements ValueEditorFactory<Integer, IntegerValueValidator>
{
    @Override
    public ValueEditor<Integer, IntegerValueValidator> getValueEditor(Field field, AutoUIEditorConstraints c, Map params)
    {
        return new DefaultIntegerEditor();
    }
}
