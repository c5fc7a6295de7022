package com.syrolix.uitools.autoui;

/**
 * exception class indicates that the edited data are not consistent as a whole; the field names
 * the editor to focus.
 */
public class IntegrityException extends Exception {

  private final String field;

  public IntegrityException(final String message, final String field) {
    super(message);
    this.field = field;
  }

  /** @return the name of the field to focus, or null. */
  public String getField() {
    return field;
  }
}
