package com.syrolix.uitools.autoui;

/**
 * exception class indicates an attempt to build an AutoUI panel from undetermined class.
 * 
 */
public class IncompatibleDataTypeException extends RuntimeException {

  /** {@inheritDoc}. */
  public IncompatibleDataTypeException() {
    // AutoPanel throws this form, with no message, when the edited class carries no AutoUIEditable
    // annotation.
    super();
  }

  /** {@inheritDoc}. */
  public IncompatibleDataTypeException(final String message) {
    super(message);
  }

  /** {@inheritDoc}. */
  public IncompatibleDataTypeException(final String message, final Throwable cause) {
    super(message, cause);
  }

  /** {@inheritDoc}. */
  public IncompatibleDataTypeException(final Throwable cause) {
    super(cause);
  }

}
