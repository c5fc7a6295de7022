/*
 * Package-private Double validator whose validate returns true for any input.
 */
package com.syrolix.uitools.autoui.validators;

class DefaultDoubleValueValidator implements DoubleValueValidator {
    @Override
    public boolean validate(Double value) {
        return true;
    }
}
