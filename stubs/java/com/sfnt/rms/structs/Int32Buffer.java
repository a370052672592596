/*
 * Stand-in for the licensing library's 32-bit integer out-parameter, written from the calls in
 * SfntApi.
 */
package com.sfnt.rms.structs;

/**
 * A single 32-bit integer that library calls read or fill in.
 */
public class Int32Buffer
{
	private int value;

	/**
	 * @return the value held, 0 until something is set
	 */
	public int get()
	{
		return value;
	}

	/**
	 * @param value the new value
	 */
	public void set(int value)
	{
		this.value = value;
	}
}
