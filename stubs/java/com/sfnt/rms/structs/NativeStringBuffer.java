/*
 * Stand-in for the licensing library's string out-parameter, written from the calls in SfntApi.
 */
package com.sfnt.rms.structs;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A text buffer that library calls fill in; {@code buffer} is null until a call writes to it.
 */
public class NativeStringBuffer
{
	/** Capacity in bytes, including the terminating zero of the native form. */
	private static final int SIZE = 256;

	/** The text written by the library. */
	public final AtomicReference<String> buffer = new AtomicReference<String>();

	/**
	 * @return the capacity of the buffer in bytes
	 */
	public int size()
	{
		return SIZE;
	}
}
