package com.syrolix.afaire.datamodel.v1.services;

/**
 * Signal a task delete exception
 * 
 */
public class UnableToDeleteTaskException extends Exception {

	/**
	 * Checked, and separate from UnableToDeleteException, so each needs its own catch or throws
	 * clause.
	 */
	public UnableToDeleteTaskException() {
	}

	/**
	 * @param message
	 */
	public UnableToDeleteTaskException(String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public UnableToDeleteTaskException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public UnableToDeleteTaskException(Throwable cause) {
		super(cause);
	}

}
