package com.syrolix.afaire.datamodel.v1.services;

/**
 * Signal a delete exception
 *
 */
public class UnableToDeleteException extends Exception {

    /**
     * An optional datatype that could be useful for some GUI construct
     */
    private Object dataType;

    /**
     * Constructors without a dataType leave it null.
     */
    public UnableToDeleteException() {
    };

    /**
     *
     * @param message
     */
    public UnableToDeleteException(final String message) {
        super(message);
    }

    /**
     *
     * @param message
     * @param cause
     */
    public UnableToDeleteException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     *
     * @param cause
     */
    public UnableToDeleteException(final Throwable cause) {
        super(cause);
    }


    /**
     *
     * @param dataType  The dataype to be delete
     */
    public UnableToDeleteException (final Object dataType){
        // A single argument picks this overload only when it is neither a String nor a Throwable,
        // since those bind to the more specific constructors. A bare null does not compile,
        // because the String and Throwable overloads are both applicable.
        super();
        this.dataType = dataType;
    }

    /**
     *
     * @param message   The message
     * @param dataType  The dataype to be delete
     */
    public UnableToDeleteException(final String message, final Object dataType) {
        // A (String, Throwable) pair binds to the message-and-cause constructor instead, so the
        // cause is chained and dataType stays null.
        super(message);
        this.dataType = dataType;
    }

    /**
     *
     * @param message   The message
     * @param cause     The cause
     * @param dataType  The dataype to be delete
     */
    public UnableToDeleteException(final String message, final Throwable cause, final Object dataType) {
        super(message, cause);
        this.dataType = dataType;
    }

    /**
     *
     * @param cause     The cause
     * @param dataType  The dataype to be delete
     */
    public UnableToDeleteException(final Throwable cause, final Object dataType) {
        super(cause);
        this.dataType = dataType;
    }
}
