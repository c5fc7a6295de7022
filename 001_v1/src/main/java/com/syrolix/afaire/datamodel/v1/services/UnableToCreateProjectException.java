package com.syrolix.afaire.datamodel.v1.services;

/**
 * Signal a project create exception
 * 
 */
public class UnableToCreateProjectException extends Exception {

	/**
	 * Checked, and not a subclass of UnableToCreateException, so a catch of one never covers the
	 * other.
	 */
	public UnableToCreateProjectException() {
	}

	/**
	 * @param message
	 */
	public UnableToCreateProjectException(String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public UnableToCreateProjectException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public UnableToCreateProjectException(Throwable cause) {
		super(cause);
	}

}
