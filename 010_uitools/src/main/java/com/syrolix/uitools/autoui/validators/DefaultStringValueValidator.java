/*
 * Package-private String validator; validate returns true for every value, null included.
 */
package com.syrolix.uitools.autoui.validators;

class DefaultStringValueValidator implements StringValueValidator {

    @Override
    public boolean validate(String value) {
        return true;
    }
}
