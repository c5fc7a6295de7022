package com.syrolix.afaire.datamodel.v1.services;

/**
 * Signal a generic create exception
 *
 */
public class UnableToCreateException extends Exception {

    /**
     * An optional datatype that could be useful for some GUI construct
     */
    private Object dataType;

    /**
     *
     * @param dataType  The dataype to be create
     */
    public UnableToCreateException (final Object dataType){
        // There is no String-only constructor, so a lone String argument lands here as dataType,
        // not as the message.
        super();
        this.dataType = dataType;
    }

    /**
     *
     * @param message   A message
     * @param dataType  The dataype to be create
     */
    public UnableToCreateException(final String message, final Object dataType) {
        // A call with a message and a Throwable binds here, because there is no (String,
        // Throwable) overload; the Throwable is stored as dataType, not as the cause.
        super(message);
        this.dataType = dataType;
    }

    /**
     *
     * @param message   A message
     * @param cause     The cause
     * @param dataType  The dataype to be create
     */
    public UnableToCreateException(final String message, final Throwable cause, final Object dataType) {
        // The cause is chained through Exception, so getCause returns it.
        super(message, cause);
        this.dataType = dataType;
    }

    /**
     *
     * @param cause     The cause
     * @param dataType  The dataype to be create
     */
    public UnableToCreateException(final Throwable cause, final Object dataType) {
        super(cause);
        this.dataType = dataType;
    }
}
