package com.syrolix.afaire.datamodel.v1.services;

/**
 * Signal a generic update exception
 *
 */
public class UnableToUpdateException extends Exception {

    /**
     * An optional datatype that could be useful for some GUI construct
     */
    private Object dataType;

    /**
     *
     * @param dataType "datatype"
     */
    public UnableToUpdateException (final Object dataType) {
        // There is no String-only constructor, so a lone String argument is stored as dataType,
        // not as the message.
        super();
        this.dataType = dataType;
    }

    /**
     *
     * @param message   A message
     * @param dataType  The dataype to be update
     */
    public UnableToUpdateException(final String message, final Object dataType) {
        // A message with a Throwable binds here, because there is no (String, Throwable) overload;
        // the Throwable becomes dataType and getCause stays null.
        super(message);
        this.dataType = dataType;
    }

    /**
     *
     * @param message   A message
     * @param cause     The cause
     * @param dataType  The dataype to be update
     */
    public UnableToUpdateException(final String message, final Throwable cause, final Object dataType) {
        super(message, cause);
        this.dataType = dataType;
    }

    /**
     *
     * @param cause     The cause
     * @param dataType  The dataype to be update
     */
    public UnableToUpdateException(final Throwable cause, final Object dataType) {
        super(cause);
        this.dataType = dataType;
    }
}
