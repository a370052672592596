package com.ti.eps.activation.exception;

/**
 * More than one handheld is connected, so the one to activate is ambiguous.
 */
public class ActMultiDeviceException extends ActException {

    /**
     * It carries no message or cause; only its type tells the caller what failed.
     */
    private static final long serialVersionUID = 1L;
}
