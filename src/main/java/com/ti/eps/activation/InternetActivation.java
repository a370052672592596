/*
 * Online license activation from the wizard: the activation server URL is chosen from deployment
 * preferences or the ACTIVATION_URL environment variable, the machine's locking codes and the
 * wizard's data are sent as a SOAP call, and the returned activation ID is installed locally.
 * launchInternetActivation runs doInternetActivation on a worker thread while a non-modal progress
 * dialog shows elapsed seconds, then handleInternetActivationError parses the response and
 * doActivation installs the license and maps its return code to messages. callBack wraps this for
 * the wizard panels and moves the wizard to a success, retry or web-portal panel. When the server
 * cannot be reached, readFromWebFile loads the same data from a small text file instead. All state
 * is static and shared across calls: the wizard, the progress widgets, the last server response,
 * the failure counter and the production-URL flag.
 */
package com.ti.eps.activation;

import com.ti.eps.activation.exception.ActException;
import com.ti.eps.activation.jni.Activation;
import com.ti.eps.activation.navnet.DeviceUtil;
import com.ti.eps.activation.service.Fingerprint;
import com.ti.eps.activation.service.SfntApi;
import com.ti.eps.activation.ui.ActivationInputPanelDescriptor;
import com.ti.eps.activation.ui.LicensePanelDescriptor;
import com.ti.eps.activation.ui.RegistrationInputPanelDescriptor;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.utils.KeyConfFileReader;
import com.ti.eps.activation.utils.ReadWriteTextFile;
import com.ti.eps.activation.wizard.CustomWizard;
import com.ti.eps.activation.wizard.Wizard;
import com.ti.eps.sda.SDAClientIdentifier;
import com.ti.eps.sda.SDALMAccess;
import com.ti.eps.sda.SDAUtil;
import com.ti.eps.sda.exception.SDAPreferencesException;
import com.ti.eps.sda.prefs.DeploymentPreferences;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.StringDeserializer;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.util.xml.QName;

public class InternetActivation {

	/**
	 * Upper bound for failedTries; doActivation closes the whole wizard once a generic install
	 * failure pushes the counter to this value in non-silent mode.
	 */
	public static int MAX_TRY_ALLOWED = 10;

	/**
	 * Counts failed license installs across all doActivation calls in the process; no method shown
	 * here resets it.
	 */
	private static int failedTries = 0;

	/**
	 * Return codes from Activation.installLicense that doActivation maps to specific messages; any
	 * other non-success code takes the generic branch.
	 */
	private static int DUPLICATE_LICENSE = 93;
	
	private static int LS_LICENSE_EXPIRED = -939519987;
	
	private static int LS_API_ERROR_RANGE_START = 141;
	
	private static int LS_API_ERROR_RANGE_END = 216;
	
	private static int LS_WRONG_LICENSE_TYPE = 165;
	
	private static int LS_LOCK_CODE_INVALID = 150;
	
	private static int LS_NO_SERVER_RUNNING = 5;

	/**
	 * Key markers that readFromWebFile looks for in a web-portal file; each value follows the
	 * first '=' after its marker, up to the end of that line.
	 */
	public static String LicenseNumber = "#_License.Number";

	public static String InstallationID = "#_Installation.ID";

	public static String HostName = "#_Host.Name";

	public static String OS = "#_OS";

	/**
	 * Prefixes that mark the activation ID line in a web-portal file; a file is accepted if it
	 * contains either one, and the first is tried before the second.
	 */
	public static String LICENSERMS11 = "*B";
	public static String LICENSERMS12 = "*C";
	

	public static String INVALID_INSTLLATION_ID = "-1";

	public static String INVALID_LICENSE_NUMBER = "-2";

	public static String INVALID_SERIAL_NUMBER = "-3";

	public static String DEACTIVATED = "-4";

	public static String MAXACTIVATION_LIMIT_REACHED = "-5";

	public static String INVALID_LICENSE_SERIAL = "-6";

	public static String UNEXPECTED_SERVER_ERROR = "-99";

	public static String REGISTRATION_FAILED = "-9";

	public static String REGISTRATION_SUCCESSFUL = "0";

	public static final int PROGRESS_STATUS_HEIGHT = 40;

	public static final int DIALOG_HEIGHT = 74;

	public static final int DIALOG_WIDTH = 320;

	public static final String DEV_URL = "DEV";
	
	public static final String TEST_URL = "TEST";
	
	public static final String PREPROD_URL = "PREPROD";
	
	public static final String PROD_URL = "PROD";

	public static final boolean INVENTORY_SUCCESS = true;

	public static final boolean INVENTORY_FAIL = false;

	public static int PROGRESS_STATUS_WIDTH = 0;

	public static int PROGRESS_STATUS_WIDTH_MIN = 150;
	
	/**
	 * Starts from the key configuration and is only ever set to true by this class, whenever the
	 * production URL is picked.
	 */
	public static boolean isProductionURL = !KeyConfFileReader.isCorrectPreproductionURL();

	private static final Logger LOG = Logger.getLogger(InternetActivation.class.getName());

	/**
	 * Last raw server response, written by doInventory and launchInternetActivation; callBack
	 * reads it to detect the "-99" no-response case.
	 */
	private static String result = "";

	/**
	 * Cleared when no locking codes are found or reading them fails; only the initializer sets it
	 * true.
	 */
	private static boolean hasMacAdress = true;

	/**
	 * 10 * 60 * 1000 = 600000 ms, applied only to the activation call in doInternetActivation.
	 */
	private static int DEFAULT_TIME_OUT = 10 * 60 * 1000; // 10 minutes

	static JProgressBar progressBar;

	static JDialog pDialog;

	static String timerSt1 = ActivationMessageUtils.lookupMessage("app.timer.status1");

	static String timerSt2 = ActivationMessageUtils.lookupMessage("app.timer.status2");

	static String timerSt3 = ActivationMessageUtils.lookupMessage("app.timer.status3");

	static JLabel pStatus1 = new JLabel("");

	static JLabel pStatus2 = new JLabel(timerSt1 + " 0 " + timerSt2);

	/**
	 * Elapsed-seconds display for the progress dialog; the label starts at 0 and each tick
	 * advances the shared counter on the timer itself.
	 */
	static ProgressTimer pTimer = new ProgressTimer(1000, new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			pTimer.time++;

			// Rebuilds the whole label from the counter, so after three ticks it reads the first
			// status text, then 3, then the third status text.
			pStatus2.setText(timerSt1 + " " + Integer.toString(pTimer.time) + " " + timerSt3);
			pStatus2.repaint();
		}
	});

	/**
	 * Hidden placeholder window used only to position the progress dialog before showProgress
	 * moves it next to its real parent.
	 */
	public static JDialog temp = new JDialog();

	public static Color WINDOW_BLUE = new Color(0, 85, 229);

	public static Wizard wizard;

	public static WizardFlowModel flowModel;

	public static String newline = System.getProperty("line.separator");

	static {
		pStatus1.setName("act.internetstatus1.label");
		pStatus2.setName("act.internetstatus2.label");
		temp.setName("act.internettemp.dialog");
	}

	/**
	 * Initializes the internet activation
	 * 
	 * @param wizard
	 * @param flowModel
	 */
	public static void initInternetActivation(Wizard wizard, WizardFlowModel flowModel) {
		// Must run before showProgress, setProgressStatus or any method that uses the wizard,
		// because it stores the wizard and creates pDialog and progressBar.
		setWizard(wizard);
		JPanel pPanel = new JPanel();
		pPanel.setName("act.internet.panel");
		// Non-modal, so showProgress returns at once and launchInternetActivation can keep polling
		// the worker thread while the dialog is on screen.
		pDialog = new JDialog(wizard.getDialog(), false);
		pDialog.setName("act.internet.dialog");

		pPanel.setLayout(new BorderLayout());

		pPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(WINDOW_BLUE, 5), BorderFactory
				.createEmptyBorder(10, 10, 10, 10)));

		pDialog.setSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
		pDialog.setPreferredSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));

		pDialog.setLocationRelativeTo(temp);
		pDialog.setUndecorated(true);
		
		pDialog.getRootPane().setWindowDecorationStyle(JRootPane.NONE);

		progressBar = new JProgressBar();
		progressBar.setName("act.internet.progressbar");
		// Indeterminate because the server gives no progress; elapsed time is shown by pStatus2
		// instead.
		progressBar.setIndeterminate(true);
		progressBar.setSize(new Dimension(DIALOG_WIDTH, PROGRESS_STATUS_HEIGHT));
		progressBar.setPreferredSize(new Dimension(DIALOG_WIDTH, PROGRESS_STATUS_HEIGHT));

		// Status text at the top, bar in the middle, elapsed seconds at the bottom.
		pPanel.add(pStatus1, BorderLayout.NORTH);
		pPanel.add(progressBar, BorderLayout.CENTER);
		pPanel.add(pStatus2, BorderLayout.SOUTH);

		pDialog.getContentPane().add(pPanel);

	}

	/**
	 * Sets the local hostname on the flow model.
	 * 
	 * @param flowModel
	 */
	public static void setHostNameParameter(WizardFlowModel flowModel) {
		try {
			// Any failure to resolve the local host leaves the sentinel UNKNOWN_HOST as the host
			// name that is sent to the server.
			InetAddress addr = InetAddress.getLocalHost();
			String hostname = addr.getHostName();
			flowModel.setHostName(hostname);
		} catch (java.net.UnknownHostException e) {
			flowModel.setHostName("UNKNOWN_HOST");
			LOG.log(Level.SEVERE, "Caught UnknownHostException", e);
		}
	}

	/**
	 * Sets the local OS description on the flow model.
	 * 
	 * @param flowModel
	 */
	public static void setOSParameter(WizardFlowModel flowModel) {
		String nameOS = System.getProperty("os.name");
		String versionOS = System.getProperty("os.version");

		// version 6.1 reported as Vista is shown as Windows 7
		if (versionOS.equalsIgnoreCase("6.1") && nameOS.contains("Vista")) {
			// Example: os.name "Windows Vista" with os.version "6.1" becomes "Windows 7 ", so the
			// stored OS reads "Windows 7  6.1 amd64" on a 64-bit JVM.
			nameOS = nameOS.replace("Vista", "7 ");
		}

		String architectureOS = System.getProperty("os.arch");

		LOG.fine("\n    The information about OS");
		LOG.fine("\nName of the OS: " + nameOS);
		LOG.fine("Version of the OS: " + versionOS);

		// Name, version and architecture joined with single spaces; this string is sent as
		// clientOS.
		flowModel.setOS(nameOS + " " + versionOS + " " + architectureOS);
	}

	/**
	 * This method checks if inventory is ok or not
	 * 
	 * @return true if inventory is fine
	 */
	public static boolean doInventory(String licenseNumber) {
		// Sends an activateSingle call built from a fresh flow model and reports true only for
		// responses beginning with P10 or P11; every fault, exception or other reply gives false.
		LOG.finest("Performing Internet Check");

		Vector<Parameter> params = null;

		// A new model rather than the wizard's, so OS, host and product data are filled here
		// without touching the wizard state.
		WizardFlowModel flowModel = new WizardFlowModel();

		setOSParameter(flowModel);

		setHostNameParameter(flowModel);

		SDAClientIdentifier clientIdentifier = SDALMAccess.getSDAClientIdentifier();

		flowModel.setLicenseNumber(Activation.getLicenseData(licenseNumber));
		flowModel.setProductId(clientIdentifier.getProductId());
		flowModel.setProductName(ActivationMessageUtils.lookupMessage("app." + flowModel.getProductId() + ".name"));
		flowModel.setProductVersion(clientIdentifier.getAppVersion());

		String source = flowModel.getProductName() + flowModel.getProductVersion();

		Call call = null;

		SOAPMappingRegistry smr = null;

		Response resp = null;

		try {
			URL url;

			Activation.getEnvProxy();

			// Same name mapping as selectActivationUrl, but deployment preferences and the "yes"
			// alias are not consulted here.
			String prductionServer = System.getenv("ACTIVATION_URL");

			LOG.finest("using:" + prductionServer);

			if (prductionServer != null) {
				if (DEV_URL.equalsIgnoreCase(prductionServer)) {
					url = new URL(ActivationMessageUtils.lookupMessage("app.activation.DevActivationURL"));
				} else if (TEST_URL.equalsIgnoreCase(prductionServer)) {
					url = new URL(ActivationMessageUtils.lookupMessage("app.activation.TestActivationURL"));
				} else if (PREPROD_URL.equalsIgnoreCase(prductionServer)) {
					url = new URL(ActivationMessageUtils.lookupMessage("app.activation.PreProdActivationURL"));
				} else {
					url = new URL(ActivationMessageUtils.lookupMessage("app.activation.ActivationURL"));
					isProductionURL = true;
				}
			} else {
				url = new URL(ActivationMessageUtils.lookupMessage("app.activation.ActivationURL"));
				isProductionURL = true;
			}

			String lockingCodes = SDALicenseActivationMgr.getLockingCodes(flowModel);

			// Without locking codes there is nothing to identify the machine, so the call is
			// skipped.
			if (!SDALicenseActivationMgr.hasMacAddress()) {
				return INVENTORY_FAIL;
			}
			params = new Vector<Parameter>();

			getParameters(flowModel, source, params, lockingCodes);

			call = new Call();

			smr = new SOAPMappingRegistry();
			StringDeserializer sd = new StringDeserializer();
			smr.mapTypes(org.apache.soap.Constants.NS_URI_SOAP_ENC, new QName("", "return"), null, null, sd);
			call.setSOAPMappingRegistry(smr);

			call.setTargetObjectURI(ActivationMessageUtils.lookupMessage("app.activation.TargetObjectURL"));
			call.setMethodName("activateSingle");
			call.setParams(params);
			call.setEncodingStyleURI(org.apache.soap.Constants.NS_URI_SOAP_ENC);

			Activation.useProxy(call);
			resp = call.invoke(url, "");

			// Fixed one-second pause before the response is read; an interruption is ignored.
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
			;

			if (resp.generatedFault() == false) {
				// Stored in the shared field, so getLastServerResponse also returns the inventory
				// reply.
				result = resp.getReturnValue().getValue().toString();
				if (result.startsWith("P10")) {
					LOG.finest("Transaction OK");
					return INVENTORY_SUCCESS;
				} else if (result.startsWith("P11")) {
					LOG.finest("Transaction already logged");
					return INVENTORY_SUCCESS;
				}
				LOG.finest(result);
				return INVENTORY_FAIL;
			} else {
				Fault fault = resp.getFault();
				LOG.finest("Inventory Internet Check Fail");
				LOG.finest(fault.getFaultString());
			}
		} catch (SOAPException e) {
			LOG.finest("Inventory Internet Check SOAP Exception");
			LOG.finest(e.getMessage());
		} catch (MalformedURLException e1) {
			LOG.finest("Inventory Internet Check MalformedURLException");
			LOG.finest(e1.getMessage());

		}

		return INVENTORY_FAIL;

	}

	/**
	 * Does the real activation and returns the proper error code.
	 * 
	 * @param flowModel
	 * @return
	 */
	public static String doInternetActivation(WizardFlowModel flowModel) {
		// Returns the raw server reply on success; otherwise "A1" with no locking codes, "-99" on
		// a SOAP fault, "A14" on a SOAP exception in silent mode and "-99" in interactive mode,
		// and "A0" or "-99" for a bad URL depending on silent mode.
		setProgressStatus(ActivationMessageUtils.lookupMessage("app.progress.status1"));

		// Local variable that hides the static result field; launchInternetActivation copies this
		// return value into the field.
		String result = "-99";

		LOG.fine("doInternetActivation : licenseNumber " + flowModel.getLicenseNumber());

		String source = flowModel.getProductName() + flowModel.getProductVersion();

		LOG.info("doInternetActivation : source " + source);

		Vector<Parameter> params = null;

		Call call = null;

		SOAPMappingRegistry smr = null;

		Response resp = null;

		try {
			URL url = selectActivationUrl();
			// Locking codes are read first so the MAC-address check that follows has a value to
			// test.
			String lockingCodes = SDALicenseActivationMgr.getLockingCodes(flowModel);

			if (!SDALicenseActivationMgr.hasMacAddress()) {
				LOG.severe(ActivationMessageUtils.lookupMessage("A1"));
				return "A1";
			}
			params = new Vector<Parameter>();

			getParameters(flowModel, source, params, lockingCodes);

			call = new Call();

			smr = new SOAPMappingRegistry();
			StringDeserializer sd = new StringDeserializer();
			smr.mapTypes(org.apache.soap.Constants.NS_URI_SOAP_ENC, new QName("", "return"), null, null, sd);
			call.setSOAPMappingRegistry(smr);
			// Only this call gets the ten-minute timeout; the inventory and ping calls keep the
			// library default.
			call.setTimeout(DEFAULT_TIME_OUT);

			call.setTargetObjectURI(ActivationMessageUtils.lookupMessage("app.activation.TargetObjectURL"));
			call.setMethodName("activateSingle");
			call.setParams(params);
			call.setEncodingStyleURI(org.apache.soap.Constants.NS_URI_SOAP_ENC);

			// The return value is registered for the response type "return" as a plain string, so
			// getValue().toString() gives the server text as sent.
			SDAUtil.setSOAPProxy(call);

			LOG.finest("Making a server call " + call);
			resp = call.invoke(url, "");
			setProgressStatus(ActivationMessageUtils.lookupMessage("app.progress.status2"));

			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				LOG.log(Level.SEVERE, "Error doing Thread.currentThread().sleep ", e);
			}
			;

			LOG.finest("server response obtained");
			if (resp.generatedFault() == false) {
				result = resp.getReturnValue().getValue().toString();
				LOG.fine("Server response ===> " + result);
			} else {
				Fault fault = resp.getFault();
				LOG.finest("Generated fault: ");
				LOG.info("Fault Code   = " + fault.getFaultCode());
				LOG.info("Fault String = " + fault.getFaultString());
				// The fault path switches the wizard to the failure panel but still returns "-99",
				// which callBack treats as the no-response case.
				wizard.setCurrentPanel("INTERNET_ACTIVATION_FAILED_PANEL");
			}
		} catch (SOAPException e) {
			LOG.severe(ActivationMessageUtils.lookupMessage("A14") + "\nCaught SOAPException\n" + e.getMessage());
			if (flowModel.isSilentActivation()) {
				result = "A14";
			}
		} catch (MalformedURLException e) {
			LOG.severe(ActivationMessageUtils.lookupMessage("A0") + "\nCaught MalformedURLException:\n" + e.getMessage());
			if (!flowModel.isSilentActivation()) {
				wizard.setCurrentPanel("INTERNET_ACTIVATION_FAILED_PANEL");
			} else {
				result = "A0";
			}
		}
		return result;
	}

	/**
	 * @param flowModel
	 * @param source
	 * @param params
	 * @param lockingCodes
	 */
	public static void getParameters(WizardFlowModel flowModel, String source, Vector<Parameter> params, String lockingCodes) {
		// Appends SOAP parameters in a fixed order: machine and license data, product data,
		// optional device data for the companion flow, then registration data when the user
		// entered it.
		int productId = flowModel.getProductId();

		params.addElement(new Parameter("lockingCode", String.class, lockingCodes, null));
		params.addElement(new Parameter("authorizationCode", String.class, flowModel.getLicenseNumber(), null));
		params.addElement(new Parameter("hostName", String.class, flowModel.getHostName(), null));
		params.addElement(new Parameter("clientOS", String.class, flowModel.getOS(), null));
		params.addElement(new Parameter("source", String.class, source, null));

		if (flowModel.isChinaProduct()) {
			// China products send the mapped product ID from chinaBindings instead of their own.
			productId = WizardFlowModel.chinaBindings.get(flowModel.getProductId());
		}

		// The product ID is an int boxed as an Integer although the parameter type is declared as
		// String.
		params.addElement(new Parameter("productId", String.class, productId, null));
		params.addElement(new Parameter("version", String.class, flowModel.getProductVersion(), null));
		// The user ID is always sent as "-1".
		params.addElement(new Parameter("userId", String.class, "-1", null));

		// Device ID and device OS are added only in the companion flow.
		if (flowModel.isCompanion()) {
			params.addElement(new Parameter("handheldId", String.class, flowModel.getDeviceID(), null));
			params.addElement(new Parameter("handheldOS", String.class, flowModel.getDeviceVersion(), null));
		}

		LOG.fine("Soap Parameters : " + lockingCodes + ", " + flowModel.getLicenseNumber() + ", " + flowModel.getHostName() + ", " + flowModel.getOS() + ", " + source);

		// Registration fields are added only after the user filled the registration panel; empty
		// names and e-mail are sent as null through removeEmptyField.
		if (RegistrationInputPanelDescriptor.isRegistrationInfoEntered()) {
			params.addElement(new Parameter("firstName", String.class, removeEmptyField(flowModel.getFirstName()), null));
			params.addElement(new Parameter("lastName", String.class, removeEmptyField(flowModel.getLastName()), null));
			params.addElement(new Parameter("email", String.class, removeEmptyField(flowModel.getEmail()), null));
			params.addElement(new Parameter("location", String.class, flowModel.getLocationCode(), null));
			// Zip code and position are always sent as null.
			params.addElement(new Parameter("zipCode", String.class, null, null));
			params.addElement(new Parameter("positionId", String.class, null, null));
			params.addElement(new Parameter("updateOption", String.class, flowModel.getUpdateOption(), null));
			LOG.fine("Soap Parameters for Registration : " + flowModel.getFirstName() + ", " + flowModel.getFirstName() + ", " + flowModel.getLastName() + ", "
					+ flowModel.getEmail() + ", " + flowModel.getLocationCode() + ", " + flowModel.getUpdateOption());
		}
	}

	private static String removeEmptyField(String field) {
		// Maps only the empty string to null; null and non-empty values pass through unchanged.
		if ("".equals(field)) {
			return null;
		} else {
			return field;
		}
	}

	private static URL selectActivationUrl() throws MalformedURLException {
		// Picks the server name from deployment preferences when a license was found and the
		// setting is non-empty, otherwise from the ACTIVATION_URL environment variable.
		String prductionServer = null;
		URL url = null;

		if (DeploymentPreferences.getInstance().isLicenseFound) {

			try {
				prductionServer = DeploymentPreferences.getInstance().getActivationUrl();
				// A blank preference falls back to the environment variable, as does a preference
				// read error.
				if (prductionServer.equals("") || prductionServer.length() < 1) {
					prductionServer = System.getenv("ACTIVATION_URL");
				}
			} catch (SDAPreferencesException e) {
				LOG.log(Level.INFO, "Error retrieving activation_url from deployment properties: " + e.getMessage());
				prductionServer = System.getenv("ACTIVATION_URL");
			}

		} else {
			prductionServer = System.getenv("ACTIVATION_URL");
		}

		if (isProductionURL) {

			url = new URL(ActivationMessageUtils.lookupMessage("app.activation.ActivationURL"));
			LOG.finest("doInternetActivation :  ActivationURL " + url.toString());
		} else {

			url = new URL(ActivationMessageUtils.lookupMessage("app.activation.PreProdActivationURL"));

			LOG.finest("doInternetActivation :  PreprodActivationURL " + url.toString());
		}

		// Server names are case-insensitive: DEV, TEST, and PREPROD or "yes" select those URLs;
		// any other value, or no value, selects production and sets isProductionURL.
		if (prductionServer != null) {
			if (DEV_URL.equalsIgnoreCase(prductionServer)) {
				url = new URL(ActivationMessageUtils.lookupMessage("app.activation.DevActivationURL"));

				LOG.finest("doInternetActivation :  DevActivationURL " + url.toString());
			} else if (TEST_URL.equalsIgnoreCase(prductionServer)) {
				url = new URL(ActivationMessageUtils.lookupMessage("app.activation.TestActivationURL"));
				LOG.finest("doInternetActivation :  TestActivationURL " + url.toString());
			} else if (PREPROD_URL.equalsIgnoreCase(prductionServer) || "yes".equalsIgnoreCase(prductionServer)) {
				url = new URL(ActivationMessageUtils.lookupMessage("app.activation.PreProdActivationURL"));

				LOG.finest("doInternetActivation :  PreprodActivationURL " + url.toString());
			} else {
				url = new URL(ActivationMessageUtils.lookupMessage("app.activation.ActivationURL"));
				LOG.finest("doInternetActivation :  ActivationURL " + url.toString());
				isProductionURL = true;
			}
		} else {
			url = new URL(ActivationMessageUtils.lookupMessage("app.activation.ActivationURL"));
			LOG.finest("doInternetActivation :  ActivationURL " + url.toString());
			isProductionURL = true;
		}
		return url;
	}

	/**
	 * Pings the activation server to check connectivity.
	 * 
	 * @param flowModel
	 * @return the server response, or "-99" if none was obtained
	 */
	public static String doInternetActivationPing(WizardFlowModel flowModel) {
		// Sends a ping call carrying only checkProxyOnly=Yes and returns the raw reply; faults and
		// exceptions are logged and give "-99".
		setProgressStatus(ActivationMessageUtils.lookupMessage("app.progress.status1"));

		String result = "-99";

		LOG.finest("doInternetActivation : licenseNumber " + flowModel.getLicenseNumber());
		LOG.finest("doInternetActivation : installationId " + flowModel.getLockingCodes());

		String source = flowModel.getProductName() + flowModel.getProductVersion();

		LOG.info("doInternetActivation : source " + source);

		Vector<Parameter> params = null;

		Call call = null;

		SOAPMappingRegistry smr = null;

		Response resp = null;

		try {
			URL url = selectActivationUrl();
			try {
				// The address and host name are read only as a lookup check; neither value is
				// sent.
				InetAddress addr = InetAddress.getLocalHost();
				// Get IP Address
				addr.getAddress();
				// Get hostname
				addr.getHostName();

				LOG.fine("\n    The information about OS");
				LOG.fine("\nName of the OS: " + System.getProperty("os.name"));
				LOG.fine("Version of the OS: " + System.getProperty("os.version"));

				params = new Vector<Parameter>();

				params.addElement(new Parameter("checkProxyOnly", String.class, "Yes", null));

			} catch (UnknownHostException e) {
			}

			call = new Call();

			smr = new SOAPMappingRegistry();
			StringDeserializer sd = new StringDeserializer();
			smr.mapTypes(org.apache.soap.Constants.NS_URI_SOAP_ENC, new QName("", "return"), null, null, sd);
			call.setSOAPMappingRegistry(smr);

			call.setTargetObjectURI(ActivationMessageUtils.lookupMessage("app.activation.TargetObjectURL"));
			call.setMethodName("ping");
			call.setParams(params);
			call.setEncodingStyleURI(org.apache.soap.Constants.NS_URI_SOAP_ENC);

			SDAUtil.setSOAPProxy(call);

			LOG.finest("Making a server call " + call);
			resp = call.invoke(url, "");
			setProgressStatus(ActivationMessageUtils.lookupMessage("app.progress.status2"));

			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			;

			LOG.finest("server response obtained");
			if (resp.generatedFault() == false) {
				result = resp.getReturnValue().getValue().toString();
				LOG.fine("Server response ===> " + result);
			} else {
				Fault fault = resp.getFault();
				LOG.finest("Generated fault: ");
				LOG.info("Fault Code   = " + fault.getFaultCode());
				LOG.info("Fault String = " + fault.getFaultString());
			}
		} catch (SOAPException e) {
			LOG.info("Caught SOAPException (" + e.getFaultCode() + "): " + e.getMessage());
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void showProgress(Component parent) {
		// The timer starts before the dialog is shown, so the count includes the time the dialog
		// takes to appear.
		pTimer.start();
		pDialog.setLocationRelativeTo(parent);
		pDialog.setVisible(true);
	}

	public static void hideProgress() {
		// Keeps the dialog up one more second; if that sleep is interrupted the timer is not
		// stopped, but the dialog is hidden in either case.
		try {
			Thread.sleep(1000);
			pTimer.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		;
		pDialog.setVisible(false);
	}

	public static void setProgressStatus(String status) {
		if (progressBar != null) {
			pStatus1.setText(status);
			// Text width plus 10 pixels with a floor of 150; for example a 100-pixel status gives
			// 110, which is raised to 150.
			PROGRESS_STATUS_WIDTH = progressBar.getFontMetrics(progressBar.getFont()).stringWidth(status) + 10;
			// The computed width is only stored in PROGRESS_STATUS_WIDTH; nothing here resizes the
			// dialog with it.
			PROGRESS_STATUS_WIDTH = PROGRESS_STATUS_WIDTH < PROGRESS_STATUS_WIDTH_MIN ? PROGRESS_STATUS_WIDTH_MIN : PROGRESS_STATUS_WIDTH;
		}
	}

	/**
	 * Does the internet check and activation
	 * 
	 * @param flowModel
	 * @param wizard
	 */
	public static int launchInternetActivation(final WizardFlowModel flowModel, final Wizard wizard) {

		// Shows the wait cursor and progress dialog, runs the server call on a worker thread,
		// waits for it, and passes the reply to handleInternetActivationError.
		wizard.getDialog().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		LOG.finest("doInternetActivation...");

		showProgress(wizard.getDialog());
		if (!flowModel.isLaunchedFromApp()) {
			// Next/Finish stays disabled until callBack turns it back on for a successful
			// activation.
			wizard.setNextFinishButtonEnabled(false);
		}

		Callable<String> task = new Callable<String>() {
			public String call() throws Exception {
				return doInternetActivation(flowModel);
			}
		};

		// shutdown right after submit lets the queued task finish and then releases the pool's
		// threads.
		ExecutorService executorService = Executors.newFixedThreadPool(2);
		Future<String> future = executorService.submit(task);
		executorService.shutdown();

		// Busy-waits in 100 ms steps on the calling thread until the task completes; interruptions
		// are ignored.
		while (!future.isDone()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException iex) {
			}
		}

		try {
			// The reply goes into the static result field that callBack and getLastServerResponse
			// read; if get throws, the field keeps its earlier value.
			result = future.get();
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return handleInternetActivationError(result, flowModel);

	}

	public static int handleInternetActivationError(String result, WizardFlowModel flowModel) {
		// Replies containing P10 or P11 skip the error checks and go straight to activation-ID
		// extraction; a null reply gives ACTIVATION_STATUS_UNKNOWN.
		if (result != null) {
			if (!result.contains("P10") && !result.contains("P11")) {

				if (!flowModel.isSilentActivation()) {
					// In silent mode the progress dialog and cursor are left alone, since nothing
					// was shown.
					hideProgress();
					wizard.getDialog().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				LOG.severe("InternetActivation: TRANSACTION DETAIL:" + result);
				// P34 anywhere in the reply is reported as a device that is already activated,
				// before the generic code search.
				if (result.contains("P34")) {
					return ActivationUI.ACTIVATION_DEVICE_ALREADY_ACTIVATED;
				}

				// Finds the first uppercase letter followed directly by digits; for "ERROR A14
				// timeout" the match is "A14", which is used as a message key.
				Pattern errorPattern = Pattern.compile("[A-Z]{1}+\\d+");
				Matcher errorMatcher = errorPattern.matcher(result);
				if (errorMatcher.find()) {
					String message = ActivationMessageUtils.lookupMessage(errorMatcher.group());
					LOG.severe("InternetActivation: UNEXPECTED_SERVER_ERROR :" + errorMatcher.group());
					LOG.severe("InternetActivation: ERROR DETAIL:" + result);

					if (!flowModel.isSilentActivation()) {
						// A lookup that returns the placeholder ### means there is no text for
						// that code, so the generic A2 message is shown with the raw reply
						// appended.
						if (!message.equalsIgnoreCase("###")) {
							CustomWizard.displayStandardErrorWithContactTI(getWizard().getDialog(), message, errorMatcher.group());
						} else {
							CustomWizard.displayStandardErrorWithContactTI(getWizard().getDialog(), ActivationMessageUtils.lookupMessage("A2") + " \n[" + result + "]", "a2");
						}
					}
					return ActivationUI.ACTIVATION_FAILED;
				}
			}

			LOG.fine("Response obtained : " + result);
			// The activation ID is the text between the first and second '*', with the '*' put
			// back in front; for "P10*XYZ" the ID is "*XYZ". A reply such as "-99" has no
			// uppercase code and no '*', so it ends up here with one part and fails.
			String[] temp = result.split("\\*");
			if (temp != null && temp.length > 1) {
				LOG.fine("activationID obtained : *" + temp[1]);
				flowModel.setActivationID("*" + temp[1], false);
				return doActivation(flowModel);
			} else {
				LOG.fine("total item in activationID : " + temp.length);
				return ActivationUI.ACTIVATION_FAILED;
			}
		} else {
			LOG.severe("InternetActivation.UNEXPECTED_SERVER_ERROR");
			LOG.severe("result:" + result);

		}
		return ActivationUI.ACTIVATION_STATUS_UNKNOWN;
	}

	public static int doActivation(WizardFlowModel flowModel) {
		// Installs the license from the stored activation ID and turns the install return code
		// into UI feedback; on success it also sets the paid-version flag and updates the title.
		LOG.log(Level.INFO, "Activation id used to activate : " + flowModel.getActivationID());
		if (!flowModel.isSilentActivation())
			setProgressStatus(ActivationMessageUtils.lookupMessage("app.progress.status4"));
		// Progress status and dialog handling are skipped in silent mode because the dialog was
		// never shown.
		int ret = Activation.installLicense(flowModel);
		if (!flowModel.isSilentActivation()) {
			hideProgress();
			wizard.getDialog().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		
	
		if (ret == ActivationUI.ACTIVATION_SUCCESSFUL) {
			Activation.setPaidVersionFlag(true);
			ActivationUI.setTitleAfterActivation(0);

			flowModel.setActivationSuccessful(true);

		} else {
			LOG.log(Level.INFO, flowModel.toStringLimited());
			LOG.log(Level.INFO, flowModel.toString());
			LOG.log(Level.INFO, "License installation failed, return code: " + ret);
			// When the key configuration requests false activation, any install failure is
			// reported as success before the failure counter is touched.
			if (KeyConfFileReader.isCorrectKeyFalseActivation()) {
				flowModel.setActivationSuccessful(true);
				return ActivationUI.ACTIVATION_SUCCESSFUL;
			}
			// Every remaining failure increments the shared counter, but only the generic branch
			// below compares it with MAX_TRY_ALLOWED.
			failedTries++;
			try {
				Thread.sleep(400);
			} catch (InterruptedException iex) {
			}
			;
			
			if (ret == DUPLICATE_LICENSE) {
				
				String msg =  ActivationMessageUtils.lookupMessage("A18");
				
				// In silent mode a duplicate license counts as success; interactively it shows an
				// information message and returns ACTIVATION_FAILED.
				if (flowModel.isSilentActivation()) {
					LOG.severe(msg);
					return ActivationUI.ACTIVATION_SUCCESSFUL;
				}
				CustomWizard.displayStandardInfo(getWizard().getDialog(), msg, "a18");
				return ActivationUI.ACTIVATION_FAILED;
			} else if(ret == LS_LICENSE_EXPIRED){
				String msg =  ActivationMessageUtils.lookupMessage("S30");
				if (flowModel.isSilentActivation()) {
					LOG.severe(msg);
				} else {
					CustomWizard.displayStandardErrorWithContactTI(getWizard().getDialog(), msg, "s30");
				}
			
				return ActivationUI.ACTIVATION_FAILED;
			} else if(ret == LS_WRONG_LICENSE_TYPE ){
				String msg =  ActivationMessageUtils.lookupMessage("S27");
				if (flowModel.isSilentActivation()) {
					LOG.severe(msg);
				} else {
					CustomWizard.displayStandardErrorWithContactTI(getWizard().getDialog(), msg, "s27");
				}
				return ActivationUI.ACTIVATION_FAILED;
			} else if(ret == LS_LOCK_CODE_INVALID){
				String msg =  ActivationMessageUtils.lookupMessage("A10");
				if (flowModel.isSilentActivation()) {
					LOG.severe(msg);
				} else {
					
					CustomWizard.displayStandardErrorWithContactTI(getWizard().getDialog(), msg, "a10");
				}
				return ActivationUI.ACTIVATION_FAILED;
			} else if(ret == LS_NO_SERVER_RUNNING){
				String msg =  ActivationMessageUtils.lookupMessage("A5");
				if (flowModel.isSilentActivation()) {
					LOG.severe(msg);
				} else {
					CustomWizard.displayStandardErrorWithContactTI(getWizard().getDialog(), msg, "a5");
				}
				return ActivationUI.ACTIVATION_FAILED;
			} else {
				// Generic failure: the A0 message with the numeric return code in brackets, for
				// example "... [42]".
				String msg =  ActivationMessageUtils.lookupMessage("A0") + " ["+ ret + "]";
				if (flowModel.isSilentActivation()) {
					LOG.severe(msg);
				} else {				
					CustomWizard.displayStandardErrorWithContactTI(getWizard().getDialog(), msg, "A0");
				}
				
				flowModel.setActivationSuccessful(false);
				LOG.severe("Activation failed...");

				// After MAX_TRY_ALLOWED generic failures a silent run just returns the code, while
				// an interactive run closes every wizard window.
				if (failedTries >= MAX_TRY_ALLOWED) {
					if (flowModel.isSilentActivation())
						return ret;
					LOG.severe("Activation failed too many times...Closing the app");
					getWizard().close(ActivationUI.CLOSE_ALL);
				}
			}
		}
		return ret;
	}

	public static int callBack(WizardFlowModel flowModel, Wizard wizard) {

		// Runs the activation, then switches wizard panels and re-enables buttons through
		// invokeLater, and stores the final status in the launching panel descriptor.
		int status;
		if (!flowModel.isLaunchedFromApp()) {
			wizard.setNextFinishButtonEnabled(false);
			status = ActivationInputPanelDescriptor.status;
		} else {
			status = LicensePanelDescriptor.status;
		}
		// The status read from the descriptor above is replaced by the result of the actual
		// activation.
		status = launchInternetActivation(flowModel, wizard);

		LOG.fine("ActivationInputPanelDescriptor.status " + status);

		// With the false-activation key set, the success branch runs whatever the status is.
		if (!KeyConfFileReader.isCorrectKeyFalseActivation() && status != ActivationUI.ACTIVATION_SUCCESSFUL) {
			// If we could not get a successful activation...
			// and are not in companion....
			// prompt the user with the dialog box
			if (!flowModel.isCompanion()) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						flowModel.setActivationSuccessful(false);
						int webPortal = 0;
						// "-99" means no usable server reply, so the user is offered the
						// web-portal route; any other failure returns to the activation input
						// panel.
						if (result.equals("-99")) {
							webPortal = showWebPortalDialog();
							// Option 0 is the first (OK) button; closing the dialog returns -1,
							// which leads back to the input panel.
							if (webPortal == 0) {
								wizard.setCurrentPanel("WEB_FILE_SAVE_PANEL");
							} else {
								wizard.setCurrentPanel("ACTIVATION_INPUT_PANEL");
							}
						} else {
							wizard.setCurrentPanel("ACTIVATION_INPUT_PANEL");
						}
					}

					private int showWebPortalDialog() {
						String errorMsg = ActivationMessageUtils.lookupMessage("app.WebPortal.error.msg");

						Object[] options = { ActivationMessageUtils.lookupMessage("wizard.cancel.okButton"),
								ActivationMessageUtils.lookupMessage("wizard.cancel.noButton") };

						return JOptionPane.showOptionDialog(getWizard().getDialog(), errorMsg, ActivationMessageUtils.lookupMessage("app.activation.error.title"),
								JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
								null, options, options[1]);
					}
				});
			} else {
				// For Companion Flow
				// If we could not get a successful activation...
				// and are in companion...
				// NavNet needs to be shutdown but forget about doing any
				// registration since we could not do any activation
				if (result.equals("-99")) {
					// In the companion flow only the no-reply case moves to the failure panel and
					// shuts the device down; other failures stay on the current panel.
					wizard.setCurrentPanel("INTERNET_ACTIVATION_FAILED_PANEL");
					try {
						DeviceUtil.shutdown();
					} catch (ActException e) {
						LOG.fine("Error while trying to shutdown Navnet");
					}
				}
			}
		} else {
			// The panel change runs on the event thread; the device-ID save and shutdown below run
			// at once on the calling thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					ActivationUI.setTitleAfterActivation(1);
					flowModel.setActivationSuccessful(true);
					wizard.setCurrentPanel("SUCCESS_PANEL");
				}

			});

			// For Companion Flow
			// If we could get a successful activation...
			// and are in companion...
			// Save the new device ID and shutdown
			if (flowModel.isCompanion()) {
				try {
					LOG.info("Saving Device ID...");
					DeviceUtil.saveDeviceId();
					LOG.info("Shuting down NavNet");
					DeviceUtil.shutdown();
				} catch (ActException e) {
					e.printStackTrace();
				}
			}
		}

		// Queued after the panel changes above, so the buttons are re-enabled after the new panel
		// is set; Next/Finish only after a success.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				wizard.setBackButtonEnabled(true);
				if (flowModel.isActivationSuccessful()) {
					wizard.setNextFinishButtonEnabled(true);
				}
				wizard.setCancelButtonEnabled(true);
			}

		});

		// Writes the status back to whichever descriptor started the activation and clears its
		// isActivating flag.
		if (!flowModel.isLaunchedFromApp()) {
			ActivationInputPanelDescriptor.status = status;
			ActivationInputPanelDescriptor.isActivating = false;
			return ActivationInputPanelDescriptor.status;
		} else {
			LicensePanelDescriptor.status = status;
			LicensePanelDescriptor.isActivating = false;
			return LicensePanelDescriptor.status;
		}
	}

	/**
	 * Reads the contents of a web file and parses it for data
	 * 
	 * @param file
	 * @return
	 */
	public static boolean readFromWebFile(File file, WizardFlowModel flowModel) {

		// Loads the activation ID, license number, OS and host name from a web-portal file; any
		// check or parse failure returns false, but fields already copied into the flow model stay
		// set.
		LOG.info("Reading webportal file to decode information");

		String value = "";
		try {
			// Rejects missing files, directories and files larger than 1080 bytes before reading.
			if (!file.exists() || file.isDirectory() || file.length() > 1080) {
				LOG.info("Invalid file or size is too big " + file.length());
				return false;
			}
			String name = file.getName();
			int start = name.lastIndexOf(".");
			// The type check applies only when a dot follows the first character; "key" or ".txt"
			// skip it, while "key.pdf" is rejected.
			if (start > 0) {
				String extension = name.substring(name.lastIndexOf("."), name.length());
				if (extension != null && !extension.contains("txt") && !extension.contains(ActivationMessageUtils.lookupMessage("app.fileFilter.input.ext"))
						&& !extension.contains("properties")) {
					LOG.info("Invalid file type " + extension);
					return false;
				}
			}

			String content = ReadWriteTextFile.getContents(file);
			// The file must contain one of the two activation markers and all three key markers,
			// or nothing is parsed.
			if (!(content.contains(LICENSERMS11) || content.contains(LICENSERMS12)) 
					
					|| !content.contains(LicenseNumber) || !content.contains(OS) || !content.contains(HostName)) {
				LOG.info("Could not find a valid license " + content);
				return false;
			}

			// At most 450 characters for the activation line; the other values are limited to 50.
			value = readLicenseInfoFromWebFile(content, (content.contains(LICENSERMS11)? LICENSERMS11 : LICENSERMS12), 450);
			if (value == null) {
				return false;
			}

			// -Activation ID----------------------------------------------------------
			flowModel.setActivationID(value, false);
			LOG.info("License code: " + value);

			// -License number---------------------------------------------------------
			value = readInfoFromWebFile(content, LicenseNumber, 50);
			if (value == null) {
				return false;
			}
			flowModel.setLicenseNumber(value);
			// The license number loaded from the file also refreshes the auth code spec, so later
			// input checks use the rules for that license.
			loadAuthCodeSpecForLicense(value); // refresh the auth code spec for the loaded license
			LOG.finest("License Number: " + value);

			// -OS---------------------------------------------------------------------
			value = readInfoFromWebFile(content, OS, 50);
			if (value == null) {
				return false;
			}
			flowModel.setOS(value);
			LOG.info("OS: " + value);

			// -HostName---------------------------------------------------------------------

			value = readInfoFromWebFile(content, HostName, 50);
			if (value == null) {
				return false;
			}
			flowModel.setHostNameInLicense(value);
			LOG.info("Host Name: " + value);
			// Set to true only after all four values are read; only the exception path sets it to
			// false.
			flowModel.setInfoReadFromFile(true);
			return true;
		} catch (Exception e) {
			LOG.info("There was an error reading the web portal file");
			LOG.log(Level.SEVERE, "readFromWebFile : Could not retrieve activation information!", e);
			flowModel.setInfoReadFromFile(false);
		}
		return false;
	}

	/**
	 * Reads particular info from web file
	 * 
	 * @param content
	 * @param name
	 * @param max
	 * @return
	 */
	private static String readInfoFromWebFile(String content, String name, int max) {
		// Returns the trimmed text between the first '=' after the marker and the next platform
		// line separator, or null if either is missing or the span exceeds max characters.
		String value = "";
		int start = content.indexOf(name);
		start = content.indexOf("=", start);
		int end = content.indexOf(newline, start);

		// A value on the last line with no line separator after it is rejected, since end is -1.
		if (start < 0 || end < 0 || start >= end) {
			LOG.fine("Unable to parse : Start " + start + " End " + end);
			return null;
		}
		if ((end - start) > max) {
			LOG.fine("Unable to parse : Start " + start + " End " + end);
			return null;
		}
		LOG.fine("Start " + start + " End " + end);
		char chAry[] = new char[content.length()];
		content.getChars(start + 1, end, chAry, 0);
		value = new String(chAry).trim();
		LOG.fine("Value " + value);
		return value;
	}

	/**
	 * Reads particular info from web file
	 * 
	 * @param content
	 * @param name
	 * @param max
	 * @return
	 */
	private static String readLicenseInfoFromWebFile(String content, String name, int max) {
		// Returns the marker, a space and the trimmed rest of its line; for "*B=XYZ" followed by a
		// line separator the result is "*B XYZ".
		StringBuffer value = new StringBuffer("");
		int start = content.indexOf(name);
		// Adding 2 moves past the two-character marker; copying from start + 1 then also skips the
		// single separator character after it.
		start = start + 2;
		int end = content.indexOf(newline, start);
		// With no line separator after the marker, the value runs to the end of the content.
		if (end < start) {
			end = content.length();
		}

		if (start < 0 || end < 0 || start >= end) {
			LOG.fine("Unable to parse : Start " + start + " End " + end);
			return null;
		}
		if ((end - start) > max) {
			LOG.fine("Unable to parse : Start " + start + " End " + end);
			return null;
		}

		char chAry[] = new char[content.length()];
		content.getChars(start + 1, end, chAry, 0);

		LOG.fine("Start " + start + " End " + end);
		value.append(name.trim() + " ");
		value.append(new String(chAry).trim());
		LOG.fine("Value " + value);
		return value.toString();
	}

	/**
	 * Returns the locking codes as a semicolon delimited String, starting
	 * with their count, each code prefixed by its hex selector.
	 * 
	 * @param flowModel
	 * @return
	 */
	public static String getLockingCodes(WizardFlowModel flowModel) {
		// Builds "count;0xsel:code;0xsel:code", for example "2;0x10:AB12;0x4:CD34" for selectors
		// 16 and 4, stores it in the flow model and returns it.
		StringBuffer value = new StringBuffer("");
		try {

			SfntApi le = SfntApi.createSFNTApi(flowModel);
			LinkedHashSet<Fingerprint> lcodes = le.getLockingCodes();
			Iterator<Fingerprint> it = lcodes.iterator();
			// The count comes first, so even an empty set yields "0;".
			value.append(lcodes.size() + ";");
			while (it.hasNext()) {
				Fingerprint f = null;
				f = it.next();
				if (f != null) {
				
					value.append("0x" + Integer.toHexString(f.getSelector()) + ":");
				}
				value.append(f.getCode());

				if (it.hasNext()) {
					value.append(";");
				}
			}
			// An empty set, like any exception here, clears the MAC-address flag, and the string
			// is still stored in the model.
			if (lcodes.size() == 0) {
				setMacAddressFlag(false);
			}

			LOG.fine("Locking Codes " + value);
		} catch (Exception e) {
			LOG.log(Level.SEVERE, "Error retrieving locking code", e);
			setMacAddressFlag(false);
		}

		flowModel.setLockingCodes(value.toString());

		return value.toString();
	}

	private static void setMacAddressFlag(boolean value) {
		hasMacAdress = value;
	}

	private static boolean hasMacAddress() {
		return hasMacAdress;
	}

	/**
	 * Whatever the most recent inventory check or launched activation left in the shared field,
	 * including the "-99" default reply.
	 */
	public static String getLastServerResponse() {
		return result;
	}

	/**
	 * @return the wizard
	 */
	public static Wizard getWizard() {
		return wizard;
	}

	/**
	 * @param wizard the wizard to set
	 */
	public static void setWizard(Wizard wizard) {
		InternetActivation.wizard = wizard;
	}

	/**
	 * @param license
	 */
	public static void loadAuthCodeSpecForLicense(String license) {
		// Delegates to ActivationGuiUtils to load the auth code spec for the given license.
		ActivationGuiUtils.fillAuthCodeSpec(license);
	}
}
