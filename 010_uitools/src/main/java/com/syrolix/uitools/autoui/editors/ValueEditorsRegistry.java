package com.syrolix.uitools.autoui.editors;

import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton mapping field types to factory classes. A new factory is instantiated on
 * every lookup.
 */
public class ValueEditorsRegistry
{
    public static final String LIST_RENDERERS_MAP_KEY = "com.syrolix.uitools.autoui.editorFactories.LIST_RENDERERS";

    /**
     * The value editors registry
     */
    private static ValueEditorsRegistry ourInstance = new ValueEditorsRegistry();

    /**
     * Singleton access method
     *
     * @return the registry instance
     */
    public static ValueEditorsRegistry getInstance()
    {
        // The instance is created during class initialization, so it is never null here.
        return ourInstance;
    }

    /**
     * The map that holds the editor factories indexed by the classes of the edited data
     */
    private HashMap<Class, Class> editorFactories = new HashMap<Class, Class>();

    /**
     * Initialize the map with the known default editors
     */
    private ValueEditorsRegistry()
    {
        // Wrapper and primitive types map alike, so int and Integer fields get the same factory.
        // Long also maps to the integer factory.
        editorFactories = new HashMap<Class, Class>();
        editorFactories.put(String.class, DefaultStringEditorFactory.class);
        editorFactories.put(Boolean.class, DefaultBooleanEditorFactory.class);
        editorFactories.put(Boolean.TYPE, DefaultBooleanEditorFactory.class);
        editorFactories.put(Double.class, DefaultDoubleEditorFactory.class);
        editorFactories.put(Double.TYPE, DefaultDoubleEditorFactory.class);
        editorFactories.put(Integer.class, DefaultIntegerEditorFactory.class);
        editorFactories.put(Integer.TYPE, DefaultIntegerEditorFactory.class);
        editorFactories.put(Long.class, DefaultIntegerEditorFactory.class);
        editorFactories.put(Long.TYPE, DefaultIntegerEditorFactory.class);
        editorFactories.put(List.class, ListEditorFactory.class);
        editorFactories.put(Date.class, DefaultDateEditorFactory.class);
    }

    /**
     * @param dataClass the class of the edited data
     * @param factory   the corresponding editor factory
     */
    public void registerValueEditorFactory(Class dataClass, Class factory)
    {
        // Only the type is checked here. A missing accessible no-argument constructor shows up at
        // lookup time.
        if (!ValueEditorFactory.class.isAssignableFrom(factory))
            throw new IllegalStateException(factory.getName() + " must be an implementation of " + ValueEditorFactory.class.getName());
        // Replaces any existing entry, including a default one.
        editorFactories.put(dataClass, factory);
    }

    /**
     * Unregister an editor factory for a given data class
     *
     * @param dataClass the class of the data for which the editor shoudl be registered
     */
    public void unregisterValueEditorFactory(Class dataClass)
    {
        editorFactories.remove(dataClass);
    }

    /**
     * Unregister an Editor class for a given type of data
     *
     * @param clazz the data class we want to remove the editor class for
     */
    public void unregisterEditor(Class clazz)
    {
        // Same effect as unregisterValueEditorFactory.
        editorFactories.remove(clazz);
    }

    /**
     * @param f The field for which we want to create the editor
     * @param c the AutoUIEditorConstraints associated to the field
     * @return the associated value editor for this class
     */
    public ValueEditor getValueEditor(Field f, AutoUIEditorConstraints c, Map map)
    {
        Class clazz = f.getType();

        // if this is an enum, handle this specific case
        // on this generic level
        if (clazz.isEnum())
            return new EnumEditor(clazz);
        // Lookup is by exact class, so a field declared as ArrayList does not match the List
        // entry.
        Class factoryClass = editorFactories.get(clazz);
        if (null == factoryClass)
        {
            // Unregistered types annotated AutoUIEditable get a nested editor. Any other
            // unregistered type throws.
            if (clazz.getAnnotation(AutoUIEditable.class) != null)
                factoryClass = EmbededTypeEditorFactory.class;
            else
                throw new IllegalStateException("No AutoUIEditorConstraints was registered for type: " + clazz.getName());
        }

        assert ValueEditorFactory.class.isAssignableFrom(factoryClass);
        ValueEditorFactory factory = null;
        try
        {
            // Needs an accessible no-argument constructor on the factory.
            factory = (ValueEditorFactory) factoryClass.newInstance();
            ValueEditor result = factory.getValueEditor(f, c, map);
            if (result == null)
                return null; // the factory created no editor for this field

            // The nested editor needs the field's declared type before it can build its panel.
            if (result instanceof EmbededTypeEditor)
                // if this is an bean, we initalize it with the associated type information
                ((EmbededTypeEditor) result).setEditorClass(clazz);

            return result;
        }
        catch (InstantiationException e)
        {
            // The original exception is not attached as the cause.
            throw new IllegalStateException("unable to instantiate AutoUIEditorConstraints for type: " + clazz.getName());
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException("unable to instantiate AutoUIEditorConstraints for type: " + clazz.getName());
        }
    }
}
