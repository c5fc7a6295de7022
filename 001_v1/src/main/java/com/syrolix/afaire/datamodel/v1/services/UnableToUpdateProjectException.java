package com.syrolix.afaire.datamodel.v1.services;

/**
 * Signal a project update exception
 * 
 */
public class UnableToUpdateProjectException extends Exception {

	/**
	 * Checked, and not a subclass of UnableToUpdateException, so cloneSubProject declares both
	 * separately.
	 */
	public UnableToUpdateProjectException() {
	}

	/**
	 * @param message
	 */
	public UnableToUpdateProjectException(String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public UnableToUpdateProjectException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public UnableToUpdateProjectException(Throwable cause) {
		super(cause);
	}

}
