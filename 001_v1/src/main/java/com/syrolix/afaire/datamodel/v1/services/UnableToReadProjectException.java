package com.syrolix.afaire.datamodel.v1.services;

/**
 * Signal a project read exception
 * 
 */
public class UnableToReadProjectException extends Exception {

	/**
	 * Checked, and not a subclass of UnableToReadException, so a catch of one never covers the
	 * other.
	 */
	public UnableToReadProjectException() {
	}

	/**
	 * @param message
	 */
	public UnableToReadProjectException(String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public UnableToReadProjectException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public UnableToReadProjectException(Throwable cause) {
		super(cause);
	}

}
