/*
 * Marker type fixing ValueValidator's parameter to Integer; it adds no methods.
 */
package com.syrolix.uitools.autoui.validators;

public interface IntegerValueValidator extends ValueValidator<Integer> {
}
