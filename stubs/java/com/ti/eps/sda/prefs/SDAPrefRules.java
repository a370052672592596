// Stand-in for the SDK library's user preferences, written from the calls this project makes.
package com.ti.eps.sda.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Logger;

import com.ti.eps.sda.SDAUtil;
import com.ti.eps.sda.exception.SDAPreferencesException;

/**
 * User preferences kept in "&lt;shared data folder&gt;/prefs.properties". They are read by
 * initialize (or on first use) and written by save; setters change only the copy in memory.
 */
public final class SDAPrefRules {

	private static final Logger LOG = Logger.getLogger(SDAPrefRules.class.getName());

	private static final String FILE_NAME = "prefs.properties";

	private static final String WEB_PORTAL_ACTIVATION = "web_portal_activation";
	private static final String WEB_PORTAL_STEP = "web_portal_step_";
	private static final String FIRST_TRIAL = "first_trial";
	private static final String SUBSCRIPTION_WARNING_DAYS = "subscription_warning_days";
	private static final String ALLOW_SUBSCRIPTION_WARNING = "allow_subscription_warning";
	private static final String LOG_DIRECTORY = "log_directory";
	private static final String ACTIVATION_TIME_LIMIT = "activation_time_limit";

	/** Seconds used when no activation time limit is stored. */
	private static final int DEFAULT_ACTIVATION_TIME_LIMIT = 5;

	/** The preferences in memory, null until loaded. */
	private static Properties prefs = null;

	private SDAPrefRules() {
	}

	private static File getFile() {
		return new File(SDAUtil.getSharedDataFolder(), FILE_NAME);
	}

	/**
	 * (Re)reads the preferences file. A missing file gives empty preferences.
	 * 
	 * @throws SDAPreferencesException
	 *             if the file exists but cannot be read
	 */
	public static synchronized void initialize() throws SDAPreferencesException {
		Properties loaded = new Properties();
		File file = getFile();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				loaded.load(in);
			} catch (IOException e) {
				throw new SDAPreferencesException("Cannot read " + file.getAbsolutePath(), e);
			}
		}
		prefs = loaded;
	}

	/**
	 * Writes the preferences file, creating the shared data folder.
	 * 
	 * @throws SDAPreferencesException
	 *             if the file cannot be written
	 */
	public static synchronized void save() throws SDAPreferencesException {
		File file = getFile();
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			load().store(out, "User preferences");
		} catch (IOException e) {
			throw new SDAPreferencesException("Cannot write " + file.getAbsolutePath(), e);
		}
	}

	private static Properties load() throws SDAPreferencesException {
		if (prefs == null) {
			initialize();
		}
		return prefs;
	}

	private static boolean getBoolean(String key, boolean def) throws SDAPreferencesException {
		String value = load().getProperty(key);
		if (value == null || value.trim().length() == 0) {
			return def;
		}
		value = value.trim();
		if ("true".equalsIgnoreCase(value)) {
			return true;
		}
		if ("false".equalsIgnoreCase(value)) {
			return false;
		}
		throw new SDAPreferencesException("Preference " + key + " is not true or false: " + value);
	}

	private static int getInt(String key, int def) throws SDAPreferencesException {
		String value = load().getProperty(key);
		if (value == null || value.trim().length() == 0) {
			return def;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new SDAPreferencesException("Preference " + key + " is not a number: " + value, e);
		}
	}

	private static void set(String key, String value) throws SDAPreferencesException {
		load().setProperty(key, value);
	}

	/**
	 * @return true when an earlier activation went through the web portal (default false)
	 */
	public static synchronized boolean isWebPortalActivation() throws SDAPreferencesException {
		return getBoolean(WEB_PORTAL_ACTIVATION, false);
	}

	public static synchronized void setWebPortalActivation(boolean webPortal) throws SDAPreferencesException {
		set(WEB_PORTAL_ACTIVATION, String.valueOf(webPortal));
	}

	/**
	 * @param step
	 *            web portal step number
	 * @return true when the step was finished (default false)
	 */
	public static synchronized boolean isStepFinished(int step) throws SDAPreferencesException {
		return getBoolean(WEB_PORTAL_STEP + step, false);
	}

	public static synchronized void setStepFinished(int step, boolean finished) throws SDAPreferencesException {
		set(WEB_PORTAL_STEP + step, String.valueOf(finished));
	}

	/**
	 * @return true until a trial has been started once (default true)
	 */
	public static synchronized boolean isFirstTrial() throws SDAPreferencesException {
		return getBoolean(FIRST_TRIAL, true);
	}

	public static synchronized void setFirstTrial(boolean firstTrial) throws SDAPreferencesException {
		set(FIRST_TRIAL, String.valueOf(firstTrial));
	}

	public static synchronized void setSubscriptionWarningDays(int days) throws SDAPreferencesException {
		set(SUBSCRIPTION_WARNING_DAYS, String.valueOf(days));
	}

	public static synchronized void setAllowSubscriptionWarning(boolean allow) throws SDAPreferencesException {
		set(ALLOW_SUBSCRIPTION_WARNING, String.valueOf(allow));
	}

	/**
	 * @param currentDir
	 *            log directory the caller uses now; it is kept when this returns ""
	 * @return the log directory stored in the preferences, or "" when none is stored (no
	 *         override)
	 */
	public static synchronized String getLogDirectory(String currentDir) throws SDAPreferencesException {
		String value = load().getProperty(LOG_DIRECTORY, "").trim();
		if (value.length() > 0) {
			LOG.finest("Log directory " + currentDir + " overridden by preferences: " + value);
		}
		return value;
	}

	/**
	 * @return the upper limit, in seconds, of the random delay before a silent activation
	 *         (default 5)
	 * @throws SDAPreferencesException
	 *             if the stored value is not a number greater than 0
	 */
	public static synchronized int getActivationTimeLimit() throws SDAPreferencesException {
		int limit = getInt(ACTIVATION_TIME_LIMIT, DEFAULT_ACTIVATION_TIME_LIMIT);
		if (limit <= 0) {
			throw new SDAPreferencesException("Preference " + ACTIVATION_TIME_LIMIT + " must be greater than 0: " + limit);
		}
		return limit;
	}
}
