package com.syrolix.uitools.autoui.validators;

/**
 * exception class indicates that a value refused by a validator, optionally naming the field that
 * holds it.
 */
public class DataValidationException extends Exception {

  private final String field;

  public DataValidationException(final String message, final String field) {
    super(message);
    this.field = field;
  }

  /** @return the name of the refused field, or null when unknown. */
  public String getField() {
    return field;
  }
}
