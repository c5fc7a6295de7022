package com.syrolix.afaire.datamodel.v1.services;

/**
 * Signal a task update exception
 * 
 */
public class UnableToUpdateTaskException extends Exception {

	/**
	 * Checked, and separate from UnableToUpdateException, so each needs its own catch or throws
	 * clause.
	 */
	public UnableToUpdateTaskException() {
	}

	/**
	 * @param message
	 */
	public UnableToUpdateTaskException(String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public UnableToUpdateTaskException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public UnableToUpdateTaskException(Throwable cause) {
		super(cause);
	}

}
