package com.syrolix.afaire.datamodel.v1.services;

/**
 * Signal a task read exception
 * 
 */
public class UnableToReadTaskException extends Exception {

	/**
	 * Checked, and separate from UnableToReadException, so each needs its own catch or throws
	 * clause.
	 */
	public UnableToReadTaskException() {
	}

	/**
	 * @param message
	 */
	public UnableToReadTaskException(String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public UnableToReadTaskException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public UnableToReadTaskException(Throwable cause) {
		super(cause);
	}

}
