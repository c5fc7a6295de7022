package com.syrolix.uitools.autoui.editors;

import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.validators.ValueValidator;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * A ValueEditorFactory is responsible of creating new instances of ValueEditor according
 * to the context (field, parameters map ...)
 *
 * @param <DataType>      the data type edited by the edtior
 * @param <ValidatorType> the validator type
 */
public interface ValueEditorFactory<DataType, ValidatorType extends ValueValidator>
{
    /**
     * Build a new ValueEditor according to a given field or class and a parameters map
     *
     * @param field  the java field that needs be edited
     * @param c      the AutoUIEditorConstraints associated with the type
     * @param params the parameters map
     * @return the new value editor
     */
    public ValueEditor<DataType, ValidatorType> getValueEditor(Field field, AutoUIEditorConstraints c, Map<String, Object> params);
}
