// Stand-in for the SDK library's installer properties, written from the calls this project makes.
package com.ti.eps.sda;

/**
 * Settings given by the installer.
 */
public final class SDAInstallerProperties {

	private SDAInstallerProperties() {
	}

	/**
	 * @return the folder for deployment result logs, from the system property
	 *         "sda.deployLogDir", or null when it is unset
	 */
	public static String getDeployLogDir() {
		return System.getProperty("sda.deployLogDir");
	}
}
