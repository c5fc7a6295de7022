/*
 * Marker type fixing ValueValidator's parameter to Double; it adds no methods.
 */
package com.syrolix.uitools.autoui.validators;

public interface DoubleValueValidator extends ValueValidator<Double> {
}
