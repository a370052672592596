package com.ti.eps.activation.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads the optional key file (keyconf.properties in the installation path) that selects the
 * preproduction activation server.
 */
public class KeyConfFileReader {

	private static final Logger LOG = Logger.getLogger(KeyConfFileReader.class.getName());

	private static final String KEY_FILE_NAME = "keyconf.properties";
	private static final String KEY_PREPRODUCTION = "preproduction";

	/**
	 * The key file is read only while this is true; Activation.initJNILogging switches it off.
	 */
	private static boolean keyFileActive = true;

	/**
	 * @param active
	 *            false to ignore the key file from now on
	 */
	public static void activateKeyFile(boolean active) {
		keyFileActive = active;
	}

	/**
	 * @return true when the key file is on and holds preproduction=true
	 */
	public static boolean isCorrectPreproductionURL() {
		// Checked first, so once switched off the file is not even looked for.
		if (!keyFileActive) {
			return false;
		}
		// The installation path is joined to the file name without a separator, so it has to end
		// with one, for example "/opt/app/" gives "/opt/app/keyconf.properties".
		File file = new File(ActivationGuiUtils.getInstallationPath() + KEY_FILE_NAME);
		if (!file.exists()) {
			return false;
		}
		Properties props = new Properties();
		try {
			InputStream in = new FileInputStream(file);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			LOG.log(Level.WARNING, "Could not read " + file, e);
			return false;
		}
		// A missing key or any value but "true" (any case) means false: "TRUE" counts, "yes" does
		// not.
		return "true".equalsIgnoreCase(props.getProperty(KEY_PREPRODUCTION));
	}

	/**
	 * A true answer would let a failed activation count as done, bypassing the license check. This
	 * build holds no key for it, so the check always stays in force.
	 * 
	 * @return false
	 */
	public static boolean isCorrectKeyFalseActivation() {
		return false;
	}
}
