package com.syrolix.afaire.datamodel.v1.services;

/**
 * Signal a generic read exception
 *
 */
public class UnableToReadException extends Exception {

    /**
     * Generic read failure. UnableToReadProjectException and UnableToReadTaskException do not
     * extend it, so catching this misses them.
     */
    public UnableToReadException() {
    };

    /**
     *
     * @param message
     */
    public UnableToReadException(final String message) {
        super(message);
    }

    /**
     *
     * @param message
     * @param cause
     */
    public UnableToReadException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     *
     * @param cause
     */
    public UnableToReadException(final Throwable cause) {
        super(cause);
    }

}
