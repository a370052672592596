/*
 * Stand-in for the licensing library's exception type, written from the calls in SfntApi and
 * Activation. It carries the library status code and a message.
 */
package com.sfnt.rms.exception;

/**
 * Thrown by the licensing library when a call cannot be carried out, for example when a
 * machine value cannot be read.
 */
public class LicenseEnforcementException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	/**
	 * @param errorCode library status code
	 * @param errorMessage what went wrong
	 */
	public LicenseEnforcementException(int errorCode, String errorMessage)
	{
		super(errorMessage);
		this.errorCode = errorCode;
	}

	/**
	 * @return the library status code
	 */
	public int getErrorCode()
	{
		return errorCode;
	}

	/**
	 * @return the message given when the exception was thrown
	 */
	public String getErrorMessage()
	{
		return getMessage();
	}
}
