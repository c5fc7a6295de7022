package com.syrolix.afaire.datamodel.v1.services;

/**
 * Signals that the import attempt is in conflict with an existing object
 *
 */
public class ImportConflictException extends Exception {

	/**
	 * Checked, and unrelated to UnableToCreateProjectException, so importProject callers must
	 * catch each one separately.
	 */
	public ImportConflictException() {
	}

	/**
	 * @param message
	 */
	public ImportConflictException(String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public ImportConflictException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public ImportConflictException(Throwable cause) {
		super(cause);
	}
}
