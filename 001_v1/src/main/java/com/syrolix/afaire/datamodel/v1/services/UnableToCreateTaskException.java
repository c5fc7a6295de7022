package com.syrolix.afaire.datamodel.v1.services;

/**
 * Signal a task create exception
 * 
 */
public class UnableToCreateTaskException extends Exception {

	/**
	 * Checked, and separate from UnableToCreateException, so each needs its own catch or throws
	 * clause.
	 */
	public UnableToCreateTaskException() {
	}

	/**
	 * @param message
	 */
	public UnableToCreateTaskException(String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public UnableToCreateTaskException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public UnableToCreateTaskException(Throwable cause) {
		super(cause);
	}

}
