// Stand-in for the SDK library's license manager access, written from the calls this project makes.
// It holds no licence and grants none: every licence query answers "none" and every load refuses.
package com.ti.eps.sda;

import java.util.Date;
import java.util.logging.Logger;

import com.ti.eps.sda.exception.SDAException;

/**
 * Access to the license manager. It remembers the client that loaded it, but it holds no license:
 * no trial, single or subscription license is ever present, and loading a license always fails.
 */
public final class SDALMAccess {

	private static final Logger LOG = Logger.getLogger(SDALMAccess.class.getName());

	/** Message code of a refused license load: no license is available. */
	public static final String NO_LICENSE = "c01";

	private static SDAClientIdentifier clientIdentifier = null;
	private static String feature = null;
	private static boolean appOpened = false;

	private SDALMAccess() {
	}

	/**
	 * Starts the license manager for a feature and keeps the client identifier.
	 * 
	 * @param featureName
	 *            licensed feature
	 * @param featureVersion
	 *            version of the feature
	 * @param listener
	 *            receiver of validation events
	 * @param client
	 *            the application asking for the license
	 * @throws SDAException
	 *             if no client identifier is given
	 */
	public static synchronized void loadLicenseMgr(String featureName, String featureVersion,
			SDAValidationListener listener, SDAClientIdentifier client) throws SDAException {
		if (client == null) {
			throw new SDAException("c00", "No client identifier given");
		}
		clientIdentifier = client;
		feature = featureName + " " + featureVersion;
		appOpened = true;
		LOG.fine("License manager loaded for " + client + ", feature " + feature);
	}

	/**
	 * @return the client identifier given to loadLicenseMgr, or null before that
	 */
	public static synchronized SDAClientIdentifier getSDAClientIdentifier() {
		return clientIdentifier;
	}

	/**
	 * @return true once loadLicenseMgr has been called
	 */
	public static synchronized boolean isAppOpened() {
		return appOpened;
	}

	/**
	 * Always fails: no license is available.
	 * 
	 * @throws SDAException
	 *             with message code "c01"
	 */
	public static void loadLicense() throws SDAException {
		throw refusal();
	}

	/**
	 * Always fails: no local license is available.
	 * 
	 * @throws SDAException
	 *             with message code "c01"
	 */
	public static void loadLocalLicense() throws SDAException {
		throw refusal();
	}

	private static synchronized SDAException refusal() {
		return new SDAException(NO_LICENSE, "No license available" + (feature != null ? " for " + feature : ""));
	}

	/**
	 * Releases the held license; none is ever held, so there is nothing to give back.
	 * 
	 * @throws SDAException
	 *             never here; declared for callers that handle a failed release
	 */
	public static void releaseLicense() throws SDAException {
		LOG.fine("No license held, nothing to release");
	}

	/** @return false: no trial license is held */
	public static boolean hasTrialLicense() {
		return false;
	}

	/** @return false: no single license is held */
	public static boolean hasSingleLicense() {
		return false;
	}

	/** @return false: no subscription license is held */
	public static boolean hasSubscriptionLicense() {
		return false;
	}

	/** @return 0: no trial license is held */
	public static int getTrialRemainingDays() {
		return 0;
	}

	/** @return 0: no license is held */
	public static int getLicenseExpirationDays() {
		return 0;
	}

	/**
	 * @return never returns
	 * @throws IllegalStateException
	 *             always, because no license is loaded
	 */
	public static Date getLicenseExpirationDate() {
		throw new IllegalStateException("No license loaded");
	}

	/** @return false: no license enables laptop use */
	public static boolean isLaptopEnabled() {
		return false;
	}

	/** @return false: one EULA file serves every license configuration */
	public static boolean isLicenseFileNameDifferent() {
		return false;
	}
}
