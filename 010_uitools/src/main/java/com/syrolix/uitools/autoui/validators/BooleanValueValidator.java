/*
 * Marker type fixing ValueValidator's parameter to Boolean; it declares nothing further.
 */
package com.syrolix.uitools.autoui.validators;

public interface BooleanValueValidator extends ValueValidator<Boolean> {
}
