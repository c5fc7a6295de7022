/*
 * Marker type fixing ValueValidator's parameter to String; it adds no methods.
 */
package com.syrolix.uitools.autoui.validators;

public interface StringValueValidator extends ValueValidator<String> {
}
