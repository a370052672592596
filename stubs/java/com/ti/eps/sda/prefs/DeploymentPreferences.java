// Stand-in for the SDK library's deployment preferences, written from the calls this project makes.
package com.ti.eps.sda.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Logger;

import com.ti.eps.sda.SDAUtil;
import com.ti.eps.sda.exception.SDAPreferencesException;

/**
 * Settings an administrator deploys in "&lt;shared data folder&gt;/res/deployment.properties"
 * (keys "license_number" and "activation_url"). The file is read once, by the first
 * getInstance.
 */
public final class DeploymentPreferences {

	private static final Logger LOG = Logger.getLogger(DeploymentPreferences.class.getName());

	private static final String LICENSE_NUMBER = "license_number";
	private static final String ACTIVATION_URL = "activation_url";

	private static DeploymentPreferences instance = null;

	/** True when the deployment file exists. */
	public boolean isDeploymentFileAvailable = false;

	/** True when the deployment file holds a non-empty license number. */
	public boolean isLicenseFound = false;

	private final Properties props = new Properties();

	/** Why the existing file could not be read, or null. */
	private IOException readError = null;

	private DeploymentPreferences() {
		File file = new File(SDAUtil.getSharedDataFolder() + File.separator + "res" + File.separator
				+ "deployment.properties");
		isDeploymentFileAvailable = file.isFile();
		if (isDeploymentFileAvailable) {
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
			} catch (IOException e) {
				readError = e;
				LOG.info("Cannot read deployment file " + file.getAbsolutePath() + ": " + e.getMessage());
			}
		}
		isLicenseFound = props.getProperty(LICENSE_NUMBER, "").trim().length() > 0;
		LOG.fine("Deployment file " + file.getAbsolutePath() + " available: " + isDeploymentFileAvailable
				+ ", license found: " + isLicenseFound);
	}

	/**
	 * @return the one instance, reading the deployment file on the first call
	 */
	public static synchronized DeploymentPreferences getInstance() {
		if (instance == null) {
			instance = new DeploymentPreferences();
		}
		return instance;
	}

	private void checkRead() throws SDAPreferencesException {
		if (readError != null) {
			throw new SDAPreferencesException("Cannot read the deployment file", readError);
		}
	}

	/**
	 * @return the deployed license number
	 * @throws SDAPreferencesException
	 *             if the file could not be read or holds no license number
	 */
	public String getLicenseNumber() throws SDAPreferencesException {
		checkRead();
		String value = props.getProperty(LICENSE_NUMBER, "").trim();
		if (value.length() == 0) {
			throw new SDAPreferencesException("No " + LICENSE_NUMBER + " in the deployment file");
		}
		return value;
	}

	/**
	 * @return the deployed activation URL, or "" when none is set
	 * @throws SDAPreferencesException
	 *             if the file could not be read
	 */
	public String getActivationUrl() throws SDAPreferencesException {
		checkRead();
		return props.getProperty(ACTIVATION_URL, "").trim();
	}
}
