package com.ti.eps.activation.exception;

/**
 * No handheld is connected.
 */
public class ActNoDeviceException extends ActException {

    private static final long serialVersionUID = 1L;

    /** Error code shown to the user with the contact information. */
    private static final String MSG_CODE = "a21";

    /**
     * @return the error code of this failure, "a21"
     */
    public String getMsgCode() {
        // The code is the same for every instance and does not depend on the cause.
        return MSG_CODE;
    }
}
