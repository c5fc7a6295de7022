/*
 * Single-method contract: validate reports true when a value of type T is acceptable.
 */
package com.syrolix.uitools.autoui.validators;

public interface ValueValidator<T> {

    boolean validate(T value);
}
