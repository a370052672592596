/*
 * Stand-in for the licensing library's virtual machine information struct, written from the
 * calls in SfntApi.
 */
package com.sfnt.rms.structs;

/**
 * Filled in by LSAPIHelper.VLSisVirtualMachine. The caller sets {@code structSz} to
 * {@link #size()} first.
 */
public class VLSVMInfo
{
	/** Size of the struct as the caller knows it. */
	public final Int32Buffer structSz = new Int32Buffer();

	/** 1 when the machine runs under a hypervisor, 0 otherwise. */
	public final Int32Buffer isVirtualMachine = new Int32Buffer();

	/**
	 * @return the size of the native struct in bytes: two 32-bit fields
	 */
	public int size()
	{
		return 8;
	}
}
