/*
 * Package-private Integer validator whose validate returns true for any input.
 */
package com.syrolix.uitools.autoui.validators;

class DefaultIntegerValueValidator implements IntegerValueValidator {

    @Override
    public boolean validate(Integer value) {
        return true;
    }
}
