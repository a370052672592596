// Stand-in for the SDK library's preferences exception, written from the calls this project makes.
package com.ti.eps.sda.exception;

/**
 * Error while reading or writing the user or deployment preferences. Its message code is
 * always "p01".
 */
public class SDAPreferencesException extends SDAException {

	private static final long serialVersionUID = 1L;

	/** Message code of every preferences error. */
	public static final String CODE = "p01";

	public SDAPreferencesException(String message) {
		super(CODE, message);
	}

	public SDAPreferencesException(String message, Throwable cause) {
		super(CODE, message, cause);
	}
}
