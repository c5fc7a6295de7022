package com.syrolix.afaire.datamodel.v1.services;

/**
 * Signal a project delete exception
 * 
 */
public class UnableToDeleteProjectException extends Exception {

	/**
	 * Checked, and not a subclass of UnableToDeleteException, so a catch of one never covers the
	 * other.
	 */
	public UnableToDeleteProjectException() {
	}

	/**
	 * @param message
	 */
	public UnableToDeleteProjectException(String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public UnableToDeleteProjectException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public UnableToDeleteProjectException(Throwable cause) {
		super(cause);
	}

}
