// Stand-in for the callback interface of the handheld link library, written from the calls this project makes.
package com.ti.eps.navnet;

/**
 * Told by {@link NavNet} when a handheld connects or goes away.
 */
public interface NavNetNotifyCallback {

	/**
	 * A handheld connected.
	 * 
	 * @param electronicId
	 *            electronic id of the handheld
	 * @param osVersion
	 *            operating system version of the handheld
	 */
	void deviceConnected(String electronicId, String osVersion);

	/**
	 * A handheld went away.
	 * 
	 * @param electronicId
	 *            electronic id of the handheld
	 */
	void deviceDisconnected(String electronicId);
}
