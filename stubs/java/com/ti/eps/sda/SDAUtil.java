// Stand-in for the SDK library's utility class (shared folder, proxy, EULA copy), written from the calls this project makes.
package com.ti.eps.sda;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.soap.rpc.Call;
import org.apache.soap.transport.http.SOAPHTTPConnection;

/**
 * Shared data folder, proxy settings and the copy of the accepted license agreement.
 */
public final class SDAUtil {

	private static final Logger LOG = Logger.getLogger(SDAUtil.class.getName());

	/** File in the shared data folder that receives the accepted agreement. */
	private static final String LICENSE_AGREEMENT_FILE = "license_agreement.txt";

	/** Text of the last EULA handed to saveDataForEULA, or null. */
	private static String eulaText = null;

	private SDAUtil() {
	}

	/**
	 * @return the system property "sda.sharedDataFolder", or "${user.home}/.sda" when it is unset
	 */
	public static String getSharedDataFolder() {
		return System.getProperty("sda.sharedDataFolder",
				System.getProperty("user.home") + File.separator + ".sda");
	}

	/**
	 * @return the file that keeps the id of the companion handheld,
	 *         "&lt;shared data folder&gt;/device/deviceid.txt"
	 */
	public static String getDeviceIdFile() {
		return getSharedDataFolder() + File.separator + "device" + File.separator + "deviceid.txt";
	}

	/**
	 * @return the system property "sda.purchaseUrl", or "http://education.example/purchase"
	 */
	public static String getPurchaseUrl() {
		return System.getProperty("sda.purchaseUrl", "http://education.example/purchase");
	}

	/**
	 * Tells whether a folder can be written: the folder itself when it exists, else its parent.
	 * 
	 * @param path
	 *            folder to check, or null for the shared data folder
	 * @return true when files can be created there
	 */
	public static boolean hasWriteAccess(String path) {
		File folder = new File(path == null ? getSharedDataFolder() : path).getAbsoluteFile();
		if (folder.exists()) {
			return folder.canWrite();
		}
		File parent = folder.getParentFile();
		return parent != null && parent.canWrite();
	}

	/**
	 * Copies the proxy of the environment variable "TI.HttpsProxy", or else "TI.HttpProxy"
	 * ("host:port"), into the system properties "http.proxyHost" and "http.proxyPort". A missing
	 * or malformed value leaves the properties unchanged.
	 */
	public static void setHttpProxy() {
		String value = System.getenv("TI.HttpsProxy");
		if (value == null) {
			value = System.getenv("TI.HttpProxy");
		}
		if (value == null) {
			return;
		}
		String[] parts = value.split(":");
		if (parts.length != 2) {
			LOG.info("Ignoring proxy setting [" + value + "], expected host:port");
			return;
		}
		try {
			int port = Integer.parseInt(parts[1].trim());
			System.setProperty("http.proxyHost", parts[0].trim());
			System.setProperty("http.proxyPort", String.valueOf(port));
			LOG.fine("HTTP proxy set to " + parts[0].trim() + ":" + port);
		} catch (NumberFormatException e) {
			LOG.info("Ignoring proxy setting [" + value + "], port is not a number");
		}
	}

	/**
	 * Sends the SOAP call through the proxy of the system properties "http.proxyHost" and
	 * "http.proxyPort" (port 80 when only the host is set). Without a proxy host the call is left
	 * unchanged.
	 * 
	 * @param call
	 *            the SOAP call to route
	 */
	public static void setSOAPProxy(Call call) {
		String host = System.getProperty("http.proxyHost");
		if (host == null || host.length() == 0) {
			return;
		}
		int port = 80;
		String portValue = System.getProperty("http.proxyPort");
		if (portValue != null && portValue.length() > 0) {
			try {
				port = Integer.parseInt(portValue.trim());
			} catch (NumberFormatException e) {
				LOG.info("Proxy port [" + portValue + "] is not a number, using 80");
			}
		}
		SOAPHTTPConnection connection = new SOAPHTTPConnection();
		connection.setProxyHost(host);
		connection.setProxyPort(port);
		call.setSOAPTransport(connection);
		LOG.fine("SOAP call routed through proxy " + host + ":" + port);
	}

	/**
	 * Keeps the text of the EULA document for a later saveLicenseAgreement.
	 * 
	 * @param document
	 *            the displayed EULA
	 */
	public static synchronized void saveDataForEULA(Document document) {
		try {
			eulaText = document.getText(0, document.getLength());
		} catch (BadLocationException e) {
			LOG.log(Level.WARNING, "Cannot read the EULA document", e);
		}
	}

	/**
	 * Writes the kept EULA text to "license_agreement.txt" in the shared data folder, creating
	 * the folder. Nothing is written when no EULA was kept; a write error is only logged.
	 */
	public static synchronized void saveLicenseAgreement() {
		if (eulaText == null) {
			LOG.info("No license agreement to save");
			return;
		}
		File folder = new File(getSharedDataFolder());
		File file = new File(folder, LICENSE_AGREEMENT_FILE);
		try {
			Files.createDirectories(folder.toPath());
			Files.write(file.toPath(), eulaText.getBytes(StandardCharsets.UTF_8));
			LOG.fine("License agreement saved to " + file.getAbsolutePath());
		} catch (IOException e) {
			LOG.log(Level.SEVERE, "Cannot save the license agreement to " + file.getAbsolutePath(), e);
		}
	}
}
