package com.ti.eps.activation.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/**
 * Looks up the wizard's texts in the current resource bundle.
 */
public class ActivationMessageUtils {

	private static final Logger LOG = Logger.getLogger(ActivationMessageUtils.class.getName());

	/**
	 * Returned for a key the current bundle does not hold; callers compare against it.
	 */
	public static final String MISSING = "###";

	/**
	 * Loaded when the class initialises, so a missing default bundle makes the class fail to load;
	 * loadBundle can replace it later.
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle("com.ti.eps.activation.ui.res.strings");

	/**
	 * Makes the named bundle the one that later lookups read.
	 * 
	 * @param baseName
	 *            base name of the bundle, for example "com.ti.eps.activation.ui.res.strings"
	 */
	public static synchronized void loadBundle(String baseName) {
		bundle = ResourceBundle.getBundle(baseName);
	}

	/**
	 * @param key
	 *            message key
	 * @return the message, or "###" when the current bundle has no such key
	 */
	public static synchronized String lookupMessage(String key) {
		// Synchronized with loadBundle so a lookup always reads the bundle set by the latest
		// loadBundle.
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			LOG.finest("No message for key " + key);
			return MISSING;
		}
	}
}
