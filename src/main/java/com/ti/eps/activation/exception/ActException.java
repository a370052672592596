package com.ti.eps.activation.exception;

/**
 * Failure while talking to a connected handheld or saving its data.
 */
public class ActException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The device subclasses declare no constructors, so they always come through this one.
     */
    public ActException() {
        super();
    }

    /**
     * @param cause
     *            the underlying error
     */
    public ActException(Throwable cause) {
        super(cause);
    }
}
