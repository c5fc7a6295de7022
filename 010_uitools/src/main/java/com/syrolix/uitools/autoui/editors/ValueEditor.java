package com.syrolix.uitools.autoui.editors;

import com.syrolix.uitools.autoui.validators.DataValidationException;
import com.syrolix.uitools.autoui.validators.ValueValidator;

import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.JComponent;

/**
 * <p/>
 * A ValueEditor is an object responsible of injecting the field value
 * of auto editable or auto reportable instances into whatever UI component
 * must display / edit it
 * <p/>
 * it can is responsible of
 * <ul>
 * <li>retrieving a new version of the field value from the component</li>
 * <li>inserting a new version of the attribute into the UI component</li>
 * <li>optionally validating the value</li>
 * </ul>
 * for convenience, he also keeps tracks of the old version of the value
 * in order to check if anything is dirthy.
 * </p>
 * @param <DataType> the data corresponding to the attribute of the object
 * @param <ValidatorType> the class that actually validates the data
 */
public abstract class ValueEditor<DataType, ValidatorType extends ValueValidator>
{
    /**
     * the value of the edited attribute
     */
    private DataType editedAttribute;

    /**
     * the validator
     */
    private ValidatorType validator;

    /**
     * the parameters map
     */
    private Map<String, Object> parametersMap;

    /**
     * set focus on the editing component and select all
     */
    public abstract void focusAndSelect();

    /**
     * Constructs a ValueEditor
     */
    protected ValueEditor() { }

    /**
     * @return whether or not the value has changed since the last editing of the attribute
     */
    public abstract boolean isDirthy();

    /**
     * reset the edited component from the edited value in the edited object
     */
    public abstract void reset();

    /**
     * Takes the internal value and injects it into the associated UI component
     */
    protected abstract void applyToEditor();

    /**
     * @return a version of the value stored in the associated UI component
     */
    protected abstract DataType getValueFromEditor();

    /**
     * @return the UI component used to edit some value
     */
    public abstract JComponent getEditorComponent();

    /**
     * set the validator used for this editor
     *
     * @param validator the validator
     */
    public void setValidator(ValidatorType validator)
    {
        // A null validator accepts every value.
        this.validator = validator;
    }

    /**
     * Extract value from UI component, validate it and return it
     * or throw a DataValidationException if the data is not validated
     *
     * @return the validated value
     * @throws DataValidationException if the data did not validate
     */
    public DataType getValue()
            throws DataValidationException
    {
        // Only a value that passes validation becomes the stored value. On failure the previous
        // stored value stays.
        DataType d = getValueFromEditor();
        if (validator == null || validator.validate(d))
            editedAttribute = d;
        else
            throw new DataValidationException(null, null); // this is a generic exception
        return editedAttribute;
    }

    /**
     * Set value without validating
     *
     * @param attValue the value that should be injected in the actual UI component
     */
    public void setValue(DataType attValue)
    {
        // Stored first because applyToEditor reads it back through getUneditedAttribute.
        editedAttribute = attValue;
        applyToEditor();
    }

    /**
     * @return the previous value, as it is injected in the UI component
     */
    protected DataType getUneditedAttribute()
    {
        // This is the last value set, or the last value read successfully, and dirty checks
        // compare against it.
        return editedAttribute;
    }

    /**
     * setValue with the previous known value
     */
    public void revert()
    {
        // Redisplays the stored value, discarding edits made since the last setValue or successful
        // getValue.
        applyToEditor();
    }

    /**
     * set a map of parameters
     *
     * @param parms the parameters map
     */
    public void setParameters(Map<String, Object> parms)
    {
        this.parametersMap = parms;
    }

    /**
     * @return the Map of parameters associated to the editor
     */
    public Map<String, Object> getParametersMap()
    {
        return parametersMap;
    }

    /**
     * Enables deactivates this editor
     * usually it will delegate the call to the ValueEditor method
     * or do nothing if this is a read only ValueEditor
     * <p/>
     * <p>
     * Note that this is default implementation does nothing
     * </p>
     *
     * @param enable whether or not to enable the tag editor
     */
    public void enable(boolean enable)
    {
        // default implementation does nothing
    }

    /**
     * Add change listener to the editor so any change occuring
     * in the editor will issue a notification event
     *
     * @param l the listener
     */
    public void addValueListener(PropertyChangeListener l)
    {
        // Subclasses that support listeners must override this. Otherwise every call throws.
        throw new IllegalStateException(getClass().getName() + " does not support value listeners");
    }

}
