package com.ti.eps.activation.utils;

import com.ti.eps.activation.PingService;
import com.ti.eps.activation.client.ClientActivationUI;
import com.ti.eps.activation.jni.Activation;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.sda.SDAUtil;
import com.ti.eps.sda.exception.SDAPreferencesException;
import com.ti.eps.sda.prefs.SDAPrefRules;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Helpers shared by the activation screens: application name and title, platform checks, window
 * placement, external programs, error dialogs, and the license number rules.
 * <p>
 * A license number is 31 letters and digits once hyphens and spaces are removed (shown as groups
 * 5-5-5-5-5-6). Characters 1-2 are the product id in decimal, character 3 is the configuration
 * ('1' to '8', or 'H' for a companion license, configuration 7) and character 31 is a check
 * character: the CRC-32 of the first 30 characters modulo 36, written as 0-9 then A-Z.
 */
public class ActivationGuiUtils {

	private static final Logger LOG = Logger.getLogger(ActivationGuiUtils.class.getName());

	private static final String IMAGE_FOLDER = "/com/ti/eps/activation/ui/res/";

	/**
	 * Preferences file, in the shared data folder, that records the activated license number and
	 * its configuration.
	 */
	private static final String ACTIVATION_PROPERTIES = "activation.properties";
	private static final String KEY_LICENSE_NUMBER = "license_number";
	private static final String KEY_CONFIGURATION = "configuration";

	private static final int LICENSE_LENGTH = 31;
	/**
	 * This is both the length of the product id prefix (characters 0-1) and the index of the
	 * configuration character.
	 */
	private static final int CONF_POS = 2;
	/**
	 * configurationOf reads 'H' and '7' as the same configuration 7, so the two are not told
	 * apart.
	 */
	private static final char LIC_COMP = 'H';
	private static final int CONF_COMPANION = 7;
	/**
	 * 36 characters, so the CRC modulo 36 picks exactly one of them.
	 */
	private static final String CHECK_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * A license number inside a longer string: groups 5-5-5-5-5-6, optionally separated by hyphens
	 * or spaces, not part of a longer run of letters and digits.
	 */
	private static final Pattern EMBEDDED_LICENSE = Pattern.compile(
			"(?<![A-Za-z0-9])[A-Za-z0-9]{5}(?:[- ]?[A-Za-z0-9]{5}){4}[- ]?[A-Za-z0-9]{6}(?![A-Za-z0-9])");

	/**
	 * Application id for each product id, paired by name with the constants of
	 * ClientActivationUI; the China variants are added from WizardFlowModel.chinaBindings.
	 */
	private static final Map<Integer, String> APP_IDS = new HashMap<Integer, String>();

	static {
		APP_IDS.put(ClientActivationUI.PROD_ID_NONCAS, ClientActivationUI.APP_ID_NONCAS);
		APP_IDS.put(ClientActivationUI.PROD_ID_CAS, ClientActivationUI.APP_ID_CAS);
		APP_IDS.put(ClientActivationUI.PROD_ID_TE, ClientActivationUI.APP_ID_TE);
		APP_IDS.put(ClientActivationUI.PROD_ID_TECAS, ClientActivationUI.APP_ID_TECAS);
		APP_IDS.put(ClientActivationUI.PROD_ID_NAVIGATOR, ClientActivationUI.APP_ID_NAVIGATOR);
		APP_IDS.put(ClientActivationUI.PROD_ID_NAVIGATOR_L, ClientActivationUI.APP_ID_NAVIGATOR_L);
		APP_IDS.put(ClientActivationUI.PROD_ID_SV84, ClientActivationUI.APP_ID_SV84);
		APP_IDS.put(ClientActivationUI.PROD_ID_SV73, ClientActivationUI.APP_ID_SV73);
		APP_IDS.put(ClientActivationUI.PROD_ID_SV83, ClientActivationUI.APP_ID_SV83);
		APP_IDS.put(ClientActivationUI.PROD_ID_SV_COLLEGE, ClientActivationUI.APP_ID_SV_COLLEGE);
		APP_IDS.put(ClientActivationUI.PROD_ID_SV30X, ClientActivationUI.APP_ID_SV30X);
		APP_IDS.put(ClientActivationUI.PROD_ID_SV3034, ClientActivationUI.APP_ID_SV3034);
		APP_IDS.put(ClientActivationUI.PROD_ID_CX_NONCAS, ClientActivationUI.APP_ID_CX_NONCAS);
		APP_IDS.put(ClientActivationUI.PROD_ID_CX_CASSE, ClientActivationUI.APP_ID_CX_CAS);
		APP_IDS.put(ClientActivationUI.PROD_ID_CX_TE, ClientActivationUI.APP_ID_CX_TE);
		APP_IDS.put(ClientActivationUI.PROD_ID_CX_CASTE, ClientActivationUI.APP_ID_CX_TECAS);
		APP_IDS.put(ClientActivationUI.PROD_ID_CX_NAVTS, ClientActivationUI.APP_ID_CX_NAVIGATOR);
		// This runs after all base entries are in place. It overwrites any entry already held for
		// a China id, and a China id whose base has no entry gets none.
		for (Map.Entry<Integer, Integer> binding : WizardFlowModel.chinaBindings.entrySet()) {
			String appId = APP_IDS.get(binding.getKey());
			if (appId != null) {
				APP_IDS.put(binding.getValue(), appId);
			}
		}
	}

	private static String appName;
	private static String appTitle;
	private static boolean activatingProcess = false;

	/**
	 * The license number remembered by fillAuthCodeSpec (normalized), with its product id and
	 * configuration number; 0 while none is known.
	 */
	private static String licenseNumber;
	/**
	 * 0 means none remembered. -1 is stored when a checked number does not start with two digits.
	 */
	private static int licenseProductId = 0;
	private static int licenseConfiguration = 0;

	public static String getAppName() {
		return appName;
	}

	public static void setAppName(String name) {
		appName = name;
	}

	public static String getAppTitle() {
		return appTitle;
	}

	public static void setAppTitle(String title) {
		appTitle = title;
	}

	/**
	 * @param activating
	 *            true while an activation wizard is running
	 */
	public static void setActivatingProcess(boolean activating) {
		activatingProcess = activating;
	}

	/**
	 * @return true when running on Mac OS
	 */
	public static boolean isMac() {
		// os.name defaults to "", so a missing property gives false rather than an exception.
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	}

	/**
	 * @return the working directory, ending with a separator
	 */
	public static String getInstallationPath() {
		// This is the process's working directory, which need not be the folder of the installed
		// files.
		return System.getProperty("user.dir") + File.separator;
	}

	/**
	 * @param path
	 *            a folder name
	 * @return the name without any trailing '/' or '\'
	 */
	public static String removeSlashAtEnd(String path) {
		if (path == null) {
			return null;
		}
		// Repeated separators all go: "lic//" gives "lic". A path made only of separators, such as
		// "/", becomes "".
		while (path.endsWith("/") || path.endsWith("\\")) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}

	/**
	 * @param name
	 *            file name of an image in the ui/res resource folder
	 * @return the image, or a blank one when the resource is missing
	 */
	public static ImageIcon createImageIcon(String name) {
		URL url = ActivationGuiUtils.class.getResource(IMAGE_FOLDER + name);
		if (url == null) {
			LOG.warning("Image not found: " + IMAGE_FOLDER + name);
			// A 1x1 transparent image, so callers never get null.
			return new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
		}
		return new ImageIcon(url);
	}

	/**
	 * Centers the window on the screen, where the wizard is shown.
	 */
	public static void setLocationRelativeToWizard(Window window) {
		// The bounds start at 0,0 and have the size of the default screen.
		center(window, new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
	}

	/**
	 * Centers the window on the parent, or on the screen when the parent is null.
	 */
	public static void adjustLocation(Window window, Window parent) {
		if (parent != null) {
			center(window, parent.getBounds());
		} else {
			setLocationRelativeToWizard(window);
		}
	}

	/**
	 * Centers the window in the bounds; a window not yet laid out is measured by its preferred
	 * size.
	 */
	private static void center(Window window, Rectangle bounds) {
		Dimension size = window.getSize();
		// A window that has not been packed reports zero width or height.
		if (size.width == 0 || size.height == 0) {
			size = window.getPreferredSize();
		}
		// Example: with a parent at x 100, width 800, and a window 400 wide, x is 100 + (800 -
		// 400) / 2 = 300. A window larger than the bounds gets a position left of or above them.
		window.setLocation(bounds.x + (bounds.width - size.width) / 2, bounds.y + (bounds.height - size.height) / 2);
	}

	/**
	 * Opens the URL with the system's default browser.
	 * 
	 * @return the started process, or null when it could not be started
	 */
	public static Process launchDefaultBrowser(String url) {
		String os = System.getProperty("os.name", "").toLowerCase();
		String[] command;
		if (os.startsWith("windows")) {
			// The URL is its own array element, so exec passes it unchanged, with no shell
			// parsing.
			command = new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
		} else if (isMac()) {
			command = new String[] { "open", url };
		} else {
			// When xdg-open is not installed, exec throws IOException and start returns null.
			command = new String[] { "xdg-open", url };
		}
		return start(command, null);
	}

	/**
	 * Starts the program exe found in the folder dir, with dir as its working directory.
	 * 
	 * @return the started process, or null when it could not be started
	 */
	public static Process launchApplication(String dir, String exe) {
		// The program is resolved in dir, not on the PATH.
		return start(new String[] { new File(dir, exe).getPath() }, new File(dir));
	}

	private static Process start(String[] command, File dir) {
		try {
			// A null environment inherits this process's. A null dir runs in this process's
			// working directory.
			return Runtime.getRuntime().exec(command, null, dir);
		} catch (IOException e) {
			LOG.log(Level.SEVERE, "Could not start " + command[0], e);
			return null;
		}
	}

	/**
	 * Tells the user that the license file cannot be written without administrator rights.
	 */
	public static void displayNonAdminError(Component parent) {
		displayError(parent, ActivationMessageUtils.lookupMessage("A15"));
	}

	/**
	 * Tells the user that files of the installation are missing.
	 * 
	 * @param code
	 *            number shown with the message
	 */
	public static void displayMissingFilesError(int code) {
		// Every literal "{0}" is replaced; other placeholders stay as written.
		displayError(null, ActivationMessageUtils.lookupMessage("app.error.missingFiles").replace("{0}",
				String.valueOf(code)));
	}

	/**
	 * Tells the user that this system's configuration is not supported.
	 */
	public static void displayUnSupportedConfigError() {
		displayError(null, ActivationMessageUtils.lookupMessage("app.error.unsupportedConfig"));
	}

	/**
	 * Shows a modal error dialog; without a display the message is only logged.
	 */
	private static void displayError(Component parent, String message) {
		LOG.severe(message);
		// showMessageDialog throws HeadlessException without a display, so the logged line is all
		// that remains.
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		JOptionPane.showMessageDialog(parent, message, ActivationMessageUtils.lookupMessage("app.activation.error.title"),
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Records in the user preferences that the user went on with a web portal activation.
	 */
	public static void setWebPortalActivation() {
		try {
			SDAPrefRules.setWebPortalActivation(true);
			SDAPrefRules.save();
		} catch (SDAPreferencesException e) {
			// The failure is logged only at FINEST, so the flag can stay unsaved without any
			// visible sign.
			LOG.finest("Error trying to save Web Portal Activation flag on the user preferences");
		}
	}

	/**
	 * Waits for the connectivity check of PingService, which goes through the proxy that
	 * SDAUtil.setHttpProxy sets.
	 * 
	 * @return true when the check reached the internet
	 */
	public static boolean isInternetReachable() {
		PingService ping = PingService.getInstance();
		// This blocks the calling thread with no time limit, polling every 100 ms. On the event
		// thread it would freeze the UI.
		while (!ping.isPingServiceFinished()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and returns the availability known so far, possibly
				// before the check has finished.
				Thread.currentThread().interrupt();
				break;
			}
		}
		return ping.isInternetAvailable();
	}

	/**
	 * @return true when the license number has 31 letters and digits (hyphens and spaces aside)
	 *         and its last character is the check character of the first 30
	 */
	public static boolean isCheckCRCPassed(String ln) {
		String number = normalize(ln);
		// Lower case, hyphens and spaces pass because normalize runs first. Any other character
		// fails the [A-Z0-9] test, and the check character is computed only when both tests pass.
		return number.length() == LICENSE_LENGTH && number.matches("[A-Z0-9]+")
				&& number.charAt(LICENSE_LENGTH - 1) == checkChar(number.substring(0, LICENSE_LENGTH - 1));
	}

	/**
	 * @return true when the license number names the model's product or its China variant; when
	 *         the model has no product id yet, any product the strings bundle names
	 */
	public static boolean isLicenseNumberMatchesProductNumber(String ln, WizardFlowModel model) {
		// -1 means the first two characters are not digits. No check character is tested here.
		int productId = productIdOf(normalize(ln));
		if (productId < 0) {
			return false;
		}
		if (model.getProductId() == 0) {
			// The license's product must have an "app.<id>.name" message. For example, id 33 needs
			// app.33.name.
			return !ActivationMessageUtils.MISSING.equals(ActivationMessageUtils.lookupMessage("app." + productId + ".name"));
		}
		// Example: for model product 34, a number starting "45" matches through chinaBindings.
		// equals also handles the null returned for a product with no China variant.
		return productId == model.getProductId()
				|| Integer.valueOf(productId).equals(WizardFlowModel.chinaBindings.get(model.getProductId()));
	}

	/**
	 * @return true when the license number's configuration is the one the model asks for; when the
	 *         model asks for none (0), any valid configuration
	 */
	public static boolean isLicenseNumberMatchesProductType(String ln, WizardFlowModel model) {
		int configuration = configurationOf(normalize(ln));
		// 0 means the third character is neither '1'-'8' nor 'H'.
		if (configuration == 0) {
			return false;
		}
		return model.getLicenseType() == 0 || model.getLicenseType() == configuration;
	}

	/**
	 * Remembers the product and configuration of a license number, or of the license number found
	 * inside a license code. Leaves the remembered values unchanged when there is none.
	 */
	public static void fillAuthCodeSpec(String license) {
		String number = null;
		// The whole string is tried first. Only when it fails is the text searched for a number
		// inside it.
		if (isCheckCRCPassed(license)) {
			number = normalize(license);
		} else if (license != null) {
			Matcher matcher = EMBEDDED_LICENSE.matcher(license);
			// The first candidate that passes the check wins. Candidates that fail it are skipped.
			while (number == null && matcher.find()) {
				if (isCheckCRCPassed(matcher.group())) {
					number = normalize(matcher.group());
				}
			}
		}
		if (number == null) {
			LOG.fine("No license number found in the license");
			return;
		}
		// All three are set together so they always describe the same license.
		licenseNumber = number;
		licenseProductId = productIdOf(number);
		licenseConfiguration = configurationOf(number);
		LOG.fine("License product " + licenseProductId + ", configuration " + licenseConfiguration);
	}

	/**
	 * Remembers the product and configuration of the model's license number.
	 */
	public static void selectLicenseNumber(WizardFlowModel model) {
		fillAuthCodeSpec(model.getLicenseNumber());
	}

	/**
	 * @return the configuration number of the remembered license, 0 when none is known
	 */
	public static int getConfigurationNumberFromLicense() {
		return licenseConfiguration;
	}

	/**
	 * @return the application id of the remembered license's product, or Activation.getAppId()
	 *         when it is unknown
	 */
	public static String getAppIDFromLicense() {
		// Unknown covers 0 (none remembered), -1 (no numeric prefix) and ids with no entry in
		// APP_IDS.
		String appId = APP_IDS.get(licenseProductId);
		return appId != null ? appId : Activation.getAppId();
	}

	/**
	 * Records the remembered license number in the activation preferences.
	 */
	public static void storeCurrentLN() {
		storeActivationProperty(KEY_LICENSE_NUMBER, licenseNumber);
	}

	/**
	 * Records the remembered license's configuration number in the activation preferences.
	 */
	public static void writeConfInProperties() {
		// With no license remembered, null is passed and nothing is written.
		storeActivationProperty(KEY_CONFIGURATION, licenseNumber == null ? null : String.valueOf(licenseConfiguration));
	}

	private static void storeActivationProperty(String key, String value) {
		if (value == null) {
			LOG.warning("No license number known, " + key + " not recorded");
			return;
		}
		File file = new File(SDAUtil.getSharedDataFolder(), ACTIVATION_PROPERTIES);
		Properties props = new Properties();
		try {
			// The existing file is loaded first so the other key survives when the whole file is
			// rewritten.
			if (file.exists()) {
				InputStream in = new FileInputStream(file);
				try {
					props.load(in);
				} finally {
					in.close();
				}
			}
			props.setProperty(key, value);
			// Creates the shared data folder if it is missing. If that fails, the error shows up
			// as an IOException when the file is opened.
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				// With a null comment, only the timestamp line precedes the entries.
				props.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// Failures are only logged. Callers get no sign that nothing was recorded.
			LOG.log(Level.SEVERE, "Could not record " + key + " in " + file, e);
		}
	}

	/**
	 * @return the license number without hyphens and spaces, in upper case ("" for null)
	 */
	private static String normalize(String ln) {
		if (ln == null) {
			return "";
		}
		// Only hyphens and spaces are removed. Tabs and other separators stay and fail the checks
		// later.
		return ln.replace("-", "").replace(" ", "").toUpperCase();
	}

	/**
	 * @return the check character of the first 30 characters of a normalized license number
	 */
	private static char checkChar(String first30) {
		CRC32 crc = new CRC32();
		// Only [A-Z0-9] text reaches this call, so US_ASCII encodes every character.
		crc.update(first30.getBytes(StandardCharsets.US_ASCII));
		// getValue is between 0 and 2^32-1 and never negative, so the index is 0-35. For example,
		// 40 % 36 = 4 gives '4', and 46 % 36 = 10 gives 'A'.
		return CHECK_CHARS.charAt((int) (crc.getValue() % CHECK_CHARS.length()));
	}

	/**
	 * @return the product id of a normalized license number, -1 when it has none
	 */
	private static int productIdOf(String number) {
		// At least 3 characters are needed, because a prefix with no configuration character after
		// it counts as no product.
		if (number.length() <= CONF_POS || !number.substring(0, CONF_POS).matches("[0-9]+")) {
			return -1;
		}
		// A leading zero is allowed: "05" gives 5, and "00" gives 0, which reads as none known.
		return Integer.parseInt(number.substring(0, CONF_POS));
	}

	/**
	 * @return the configuration number of a normalized license number, 0 when it has none
	 */
	private static int configurationOf(String number) {
		if (number.length() <= CONF_POS) {
			return 0;
		}
		char conf = number.charAt(CONF_POS);
		if (conf == LIC_COMP) {
			return CONF_COMPANION;
		}
		if (conf >= '1' && conf <= '8') {
			// '3' gives 3. '0', '9' and letters other than 'H' fall through to 0.
			return conf - '0';
		}
		return 0;
	}
}
