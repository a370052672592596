/*
 * Stand-in for the licensing library's machine identifier struct, written from the calls in
 * SfntApi. It holds one raw machine value chosen by VLSgetMachineID or VLSgetNumberedMachineID.
 */
package com.sfnt.rms.structs;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the raw machine value (a MAC address, disk identifier, ...) that the library read last.
 */
public class MachineId
{
	/** The raw machine value; null when nothing has been read. Filled in by LSAPIHelper. */
	public final AtomicReference<String> value = new AtomicReference<String>();

	/**
	 * @param allocate whether the struct owns its storage; the Java form always does, so the
	 *                 flag only keeps the call shape
	 */
	public MachineId(boolean allocate)
	{
	}
}
