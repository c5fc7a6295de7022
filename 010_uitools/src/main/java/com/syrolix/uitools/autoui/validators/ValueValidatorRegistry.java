/*
 * Eagerly created singleton that holds validators keyed first by class, then by name.
 */
package com.syrolix.uitools.autoui.validators;

import java.util.HashMap;

public class ValueValidatorRegistry {

    private static ValueValidatorRegistry ourInstance = new ValueValidatorRegistry();

    private HashMap<Class, HashMap<String, ValueValidator>> validators;

    public static ValueValidatorRegistry getInstance() {
        return ourInstance;
    }

    private ValueValidatorRegistry() {
        validators = new HashMap<Class, HashMap<String, ValueValidator>>();
    }

    /**
     * Two-step lookup that returns null when the class has no inner map, or when that map has no
     * entry for the name.
     */
    public ValueValidator getValueValidator(Class cls, String name) {
        HashMap<String, ValueValidator> vmap = validators.get(cls);
        if (vmap == null) {
            return null;
        }
        return vmap.get(name);
    }
}
