// Stand-in for the SDK library's license-manager exception, written from the calls this project makes.
package com.ti.eps.sda.exception;

/**
 * Checked error of the license manager and its preferences. It carries a short message code
 * (for example "c01") that callers compare against.
 */
public class SDAException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String msgCode;

	/**
	 * @param msgCode
	 *            short code of the error, for example "c01"
	 * @param message
	 *            readable description
	 */
	public SDAException(String msgCode, String message) {
		super(message);
		this.msgCode = msgCode;
	}

	/**
	 * @param msgCode
	 *            short code of the error
	 * @param message
	 *            readable description
	 * @param cause
	 *            the underlying error
	 */
	public SDAException(String msgCode, String message, Throwable cause) {
		super(message, cause);
		this.msgCode = msgCode;
	}

	/**
	 * @return the short code of this error
	 */
	public String getMsgCode() {
		return msgCode;
	}
}
