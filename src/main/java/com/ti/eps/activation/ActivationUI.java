/*
 * Runs license activation either silently from a deployment configuration or through a Swing
 * wizard. createActivationWizard picks the path from the shared flow model. The silent path goes
 * through validateSilentActivation, then randomActivation, which calls silentActivation. On
 * success it writes a marker file, deletes the deployment files, copies the merged logs and saves
 * the EULA. On failure it turns silent mode off and hands over to a wizard built by
 * ActivationWizardFactory. The interactive path, nonSilentActivation, builds a CustomWizard from
 * panel descriptors cached in static fields and shows it modally. Most state is static and shared
 * by every instance, including the flow model, wizard, descriptors, versions, listeners and the
 * log file names that startLogging sets and copyLogFile reads.
 */
package com.ti.eps.activation;

import com.ti.eps.activation.client.ClientActivationUI;
import com.ti.eps.activation.jni.Activation;
import com.ti.eps.activation.ui.ActivationInputPanelDescriptor;
import com.ti.eps.activation.ui.ActivationSuccessfulPanelDescriptor;
import com.ti.eps.activation.ui.ConnectHandheldPanelDescriptor;
import com.ti.eps.activation.ui.InternetActivationFailedPanelDescriptor;
import com.ti.eps.activation.ui.LicensePanel;
import com.ti.eps.activation.ui.LicensePanelDescriptor;
import com.ti.eps.activation.ui.PhoneInfoDialogPanel;
import com.ti.eps.activation.ui.RegistrationInputPanelDescriptor;
import com.ti.eps.activation.ui.WebPortalFilePanelDescriptor;
import com.ti.eps.activation.ui.WebPortalFlowPanelDescriptor;
import com.ti.eps.activation.ui.WebPortalSaveFilePanelDescriptor;
import com.ti.eps.activation.ui.WelcomePanelDescriptor;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.ui.WizardPanel;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.utils.LoggerUtils;
import com.ti.eps.activation.utils.ReadWriteTextFile;
import com.ti.eps.activation.utils.Utils;
import com.ti.eps.activation.wizard.ActivationWizardFactory;
import com.ti.eps.activation.wizard.CustomWizard;
import com.ti.eps.activation.wizard.WizardPanelDescriptor;
import com.ti.eps.sda.SDAClientIdentifier;
import com.ti.eps.sda.SDAInstallerProperties;
import com.ti.eps.sda.SDAUtil;
import com.ti.eps.sda.exception.SDAPreferencesException;
import com.ti.eps.sda.prefs.DeploymentPreferences;
import com.ti.eps.sda.prefs.SDAPrefRules;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * ActivationUI launches the license activation process. ActivationUI implements License activation wizard.
 */
public class ActivationUI {
	/**
	 * Environment variable read by setLogLevel(Level, boolean); when set to a level name it
	 * replaces the file log level, while the console level keeps the passed value.
	 */
	private static final String LOG_ENV_VAR = "SDALogLevel";

	/**
	 * Logging object.
	 */
	private static Logger LOG = Logger.getLogger(ActivationUI.class.getName());

	/**
	 * Read once when the class loads. createActivationWizard puts it back as Label.font for four
	 * application ids, so the wizard uses this font even if the host application changed it.
	 */
	protected static Font defaultFont = UIManager.getFont("Label.font");

	/**
	 * Shared by all instances. nonSilentActivation rebuilds it unless it exists and its owner
	 * matches the owner in hand; otherwise the earlier wizard is shown again.
	 */
	protected static CustomWizard wizard;

	/**
	 * One flow model shared by every instance and by the panel descriptors built with it. Each
	 * constructor call replaces it. createActivationWizard replaces it when a model is passed in
	 * and creates one when none exists.
	 */
	protected static WizardFlowModel flowModel;

	// Version of the SDA jar that this Activation is associated with
	protected static String version = "";

	// Version of the Client application that this Activation is associated with
	protected static String clientAppVersion = "";

	// SVC feature version
	protected static String featureVersion = "";

	// SVC feature name
	protected static String featureName = "";

	/**
	 * Also set as the JVM default locale by setLocale, which getLicenseFilename relies on when it
	 * picks the EULA file.
	 */
	protected static Locale locale;

	protected static String EULALanguage;

	protected static String EULACountry;

	/**
	 * Milliseconds since the epoch. It is reset by createActivationWizard and by startLogging,
	 * which logs it as the startup time.
	 */
	protected static long time;

	/**
	 * Built by startLogging as folder + getAppName() + "-A.log". copyLogFile merges it into the
	 * status copy, after the C log.
	 */
	protected static String javaLogFileName;

	/**
	 * Built by startLogging as folder + getAppName() + "-C.log". It is handed to the native logger
	 * in setupLogging and placed first in the merged status log.
	 */
	protected static String cLogFileName;

	/**
	 * Contains all the registered validation listeners.
	 */
	protected static ArrayList<ActivationListener> aListeners = new ArrayList<ActivationListener>();

	
	/**
	 * Set by getLicenseLocation when the deployment configuration file exists.
	 */
	protected File configFile;

	
	/**
	 * Set by getLicenseLocation or validateSilentActivation when a deployment license file is
	 * found.
	 */
	protected File licenseFile;

	
	/**
	 * Filled from REMOTE_STATUS_LOG_DIR by readDeploymentCfgFile. While it is null, copyLogFile
	 * copies nothing and only logs a severe message.
	 */
	protected File deploymentStatusDir;

	
	/**
	 * Created only once by showProgress together with jpFrame. disposeProgress keeps both
	 * references, so a later showProgress shows the same frame again.
	 */
	protected JProgressBar jp;

	/**
	 * Undecorated 250 by 30 pixel frame that holds the progress bar and is centred on the wizard.
	 */
	protected JFrame jpFrame;

	/**
	 * Status suffix passed to copyLogFile. It ends up in the copied file name, for example
	 * host_App_ERROR.log.
	 */
	protected String ERROR_STATUS = "ERROR";

	/**
	 * Status suffix for the copied log after a successful silent activation, for example
	 * host_App_SUCCESS.log.
	 */
	protected String SUCCESS_STATUS = "SUCCESS";

	/**
	 * Cancel.
	 */
	public static final int CANCEL = 1;

	public static final int CLOSE_ALL = 109;

	public static final int TRIAL_SELECTED = 110;

	/**
	 * Error.
	 */
	public static final int ERROR = 2;

	/**
	 * Done.
	 */
	public static final int FINISH = 0;

	/**
	 * Static error.
	 */
	public static final int STATIC_ERROR = 5001;

	/**
	 * Get Trial error.
	 */
	public static final int GET_TRIAL_ERROR = 5002;

	/**
	 * Is Paid product error.
	 */
	public static final int IS_PAID_ERROR = 5003;

	/**
	 * Silent activation error
	 */
	public static final int SILENT_ACTIVATION_ERROR = 5004;

	
	/**
	 * License file not found.
	 */
	public static final String LICENSE_FILE_NOT_FOUND = "LICENSE_FILE_NOT_FOUND";

	/**
	 * Result codes of the activation paths. randomActivation keeps retrying only while the result
	 * equals ACTIVATION_FAILED (1), and createActivationWizard treats only ACTIVATION_SUCCESSFUL
	 * (0) as silent success.
	 */
	public static int ACTIVATION_FAILED=1;
	public static int ACTIVATION_FAILED_DUE_TO_INPUT=2;
	public static int ACTIVATION_STATUS_UNKNOWN=-1111;
	public static int ACTIVATION_DEVICE_ERROR=-100;
	public static int ACTIVATION_DEVICE_ID_ERROR=-101;
	public static int ACTIVATION_DEVICE_ALREADY_ACTIVATED=-102;
	public static int ACTIVATION_SUCCESSFUL=0;

	/**
	 * Width in pixels of the progress frame. PROGRESS_STATUS_HEIGHT gives its height.
	 */
	public static final int PROGRESS_STATUS_WIDTH = 250;

	/** The Constant STATUS_HEIGHT. */
	public static final int PROGRESS_STATUS_HEIGHT = 30;

	/**
	 * The activation frame.
	 */
	protected static JFrame activationFrame;
	
	/**
	 * Frame registered by the host application. getApplicationFrame logs a severe message but
	 * still returns null when it was never set.
	 */
	protected static JFrame applicationFrame;
	

	// Product identifiers
	public static final int PROD_ID_NONCAS = 33;

	public static final int PROD_ID_CAS = 34;

	/**
	 * PROD_ID_TE, PROD_ID_TECAS and the four PROD_ID_NAVTS* ids are among the ids for which
	 * setStartPanel may open the registration form first.
	 */
	public static final int PROD_ID_TE = 35;

	public static final int PROD_ID_TECAS = 36;

	public static final int PROD_ID_NAVTS = 37;

	public static final int PROD_ID_NAVTSCH = 49;

	public static final int PROD_ID_NAVTSNC = 48;

	public static final int PROD_ID_NAVTSNCCH = 50;

	public static final int PROD_ID_SV84 = 38;

	public static final int PROD_ID_SV73 = 39;

	public static final int PROD_ID_SV83 = 40;

	public static final int PROD_ID_SV_COLLEGE = 41;

	public static final int PROD_ID_SV30X = 42;

	public static final int PROD_ID_SV3034 = 43;


	// Trial period of the application
	protected static String appTrialPeriod;


	//Welcome screen  
	private static WelcomePanelDescriptor welcomePanelDesciptor;
	//ActivationInputPanel
	private static WizardPanelDescriptor activationInputPanelDescriptor;
	//Internet activation failed panel descriptor
	private static WizardPanelDescriptor internetActivationFailedPanelDescriptor;

	//Registration input information descriptor
	private static WizardPanelDescriptor registrationInputPanelDescriptor;
	//License Information Panel Descriptor
	private static WizardPanelDescriptor licensePanelDescriptor;

	//Success panel
	private static WizardPanelDescriptor successPanelDescriptor;
	
	/**
	 * Like the other descriptor fields, it is created on first use in nonSilentActivation and then
	 * registered again on every later wizard. unloadPanels sets it back to null.
	 */
	private static WizardPanelDescriptor connectHandheldPanelDescriptor;
	
	/**
	 * Created once and reused by every later wizard. unloadPanels leaves it in place.
	 */
	private static WizardPanelDescriptor webPortalFlowPanelDescriptor;
	
	/**
	 * Created once and reused. unloadPanels does not reset it.
	 */
	private static WizardPanelDescriptor webPortalFilePanelDescriptor;

	/**
	 * Created once and reused. unloadPanels does not reset it.
	 */
	private static WizardPanelDescriptor webPortalSaveFilePanelDescriptor;

	
	/**
	 * Set by readDeploymentCfgFile. A valid value ends with a separator, so getLicenseLocation can
	 * append LICENSE_FILE_NAME directly.
	 */
	String LICENSE_FILE_DIR;

	/**
	 * Status log directory read from the configuration. After validation it ends with a separator.
	 */
	String REMOTE_STATUS_LOG_DIR;

	/**
	 * Resolved from the message bundle when each instance is created. validateSilentActivation
	 * puts it in front of CONFIG_FILE_NAME unless it is empty.
	 */
	String CONFIG_FILE_LOCATION = ActivationMessageUtils.lookupMessage("app.configFile.location");

	/**
	 * File name of the deployment configuration. deleteAfterSuccess opens it on its own, without
	 * CONFIG_FILE_LOCATION.
	 */
	String CONFIG_FILE_NAME = ActivationMessageUtils.lookupMessage("app.configFile.name");
	
	/**
	 * Relative path of the deployment properties under the shared data folder.
	 */
	private final String DEF_PATH_DEPREFS = "res" + File.separator + "deployment.properties";	

	/**
	 * Starts as the full default path. readDeploymentCfgFile replaces it with the bare file name
	 * when LICENSE_FILE_DIR names an existing file, and that bare name is then what
	 * deleteAfterSuccess and validateSilentActivation open.
	 */
	String LICENSE_FILE_NAME = SDAUtil.getSharedDataFolder() + File.separator + DEF_PATH_DEPREFS;

	/**
	 * Shortest trimmed directory value accepted from the configuration. A one-character value such
	 * as "C" is logged as invalid and ignored.
	 */
	int MIN_PATH_LENGTH = 2;

	/**
	 * Milliseconds waited before the one retry in validateSilentActivation and in copyLogFile.
	 */
	int SLEEP_TIME = 1500;

	/**
	 * Default constructor.
	 */
	public ActivationUI() {
		// Delegates with the JVM default locale, so that locale is also written back as the
		// default by setLocale.
		this(Locale.getDefault());
	}

	/**
	 * Parameterized constructor with locale.
	 */
	public ActivationUI(Locale locale) {
		// A missing resource key in any of these lookups prints the stack trace and ends the JVM
		// with status 1.
		try {
			// Replaces the static model shared with any earlier instance, so a second construction
			// discards the first model's state.
			flowModel = new WizardFlowModel();
			// Runs before the message lookups and also sets the JVM default locale.
			setLocale(locale);
			LOG.log(Level.INFO, "loading ActivationUI");
			ActivationGuiUtils.setAppName(ActivationMessageUtils
					.lookupMessage("app." + Activation.APP_ID + ".name"));
			ActivationGuiUtils.setAppTitle(ActivationMessageUtils
					.lookupMessage("app." + Activation.APP_ID + ".title"));
			// Key pattern "app.<APP_ID>.trialPeriod". getTrialPeriod returns this value.
			appTrialPeriod = ActivationMessageUtils.lookupMessage("app."
					+ Activation.APP_ID + ".trialPeriod");
		} catch (MissingResourceException mre) {
			mre.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Constructor that skips all initialization.
	 */
	public ActivationUI(boolean isTest) { 

	}

	/**
	 * Get hostname.
	 * 
	 * @return hostname
	 */
	public static String getHostName() {
		// Stays empty when the local host cannot be resolved; the exception is only printed.
		String hostname = "";
		try {
			InetAddress addr = InetAddress.getLocalHost();
			// Get hostname
			hostname = addr.getHostName();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		LOG.fine(" getHostName " + hostname);
		return hostname;
	}

	/**
	 * Add slash to the directory.
	 * 
	 * @param dir
	 *            directory
	 * @return dir
	 */
	public static String addSlashAtEnd(String dir) {

		LOG.fine("addSlashAtEnd " + dir);
		// A null value passes through unchanged. Otherwise the value is trimmed, and a separator
		// is added only when the last character is not one, so on Windows "C:\deploy" becomes
		// "C:\deploy\" and "C:\deploy\" stays as it is. Callers in this class pass only values of
		// at least MIN_PATH_LENGTH characters.
		if (dir != null) {
			dir = dir.trim();
			if (dir.charAt(dir.length() - 1) != File.separatorChar) {
				dir = dir + File.separator;
			}
		}
		LOG.fine("after addSlashAtEnd " + dir);
		return dir;

	}

	/**
	 * Shows progress bar or window
	 */
	public void showProgress() {
		LOG.log(Level.INFO, "loading progress bar ActivationUI...");
		// Create the progress bar ui only once.
		if (jpFrame == null || jp == null) {
			jpFrame = new JFrame();
			jpFrame.setName("act.admin.frame");
			jp = new JProgressBar();
			jp.setName("act.admin.progressbar");
			jpFrame.getContentPane().add(jp);
			jpFrame.setUndecorated(true);
			// Status text from the "app.progress.status0" key. setStringPainted below makes the
			// bar draw it.
			jp.setString(ActivationMessageUtils.lookupMessage("app.progress.status0"));
			jpFrame.setIconImage(ActivationGuiUtils.createImageIcon("app"+Activation.APP_ID+"Icon.png").getImage());
			jpFrame.setTitle(ActivationGuiUtils.getAppTitle());
			jpFrame.setName(ActivationGuiUtils.getAppTitle());
			jpFrame.setSize(PROGRESS_STATUS_WIDTH, PROGRESS_STATUS_HEIGHT);
			// Placed after setSize so the position is computed from the final 250 by 30 size.
			ActivationGuiUtils.setLocationRelativeToWizard(jpFrame); 
			jp.setStringPainted(true);
		}
		jpFrame.setVisible(true);
		jp.setVisible(true);
	}

	/**
	 * Does nothing if showProgress never ran. Both references are kept after disposal.
	 */
	public void disposeProgress() {
		if (jpFrame != null) {
			jpFrame.setVisible(false);
			jpFrame.dispose();
		}
	}
	
	
	/**
	 * Overloads reach the three-argument form. A null flow model there keeps the current shared
	 * model.
	 */
	public int createActivationWizard() {
		return createActivationWizard(null);
	}

	public int createActivationWizard(JFrame owner) {
		return createActivationWizard(owner, null, false);
	}

	public int createActivationWizard(JFrame owner, boolean isLaunchFromApp) {
		return createActivationWizard(owner, null, isLaunchFromApp);

	}

	/**
	 * Reads the configuration first so that REMOTE_STATUS_LOG_DIR sets the status directory, which
	 * copyLogFile needs before the files are removed.
	 */
	public void deleteAfterSuccess(){
		LOG.info("deleting the deployment configuration...");
		File cfgFile = new File(CONFIG_FILE_NAME);
		if (cfgFile.exists()) {
			readDeploymentCfgFile(cfgFile);
			copyLogFile(SUCCESS_STATUS);
			// delete config file.
			if(cfgFile.canWrite()){
				// The configuration is deleted only when it is writable. delete's result is
				// ignored, so a failed delete is not reported.
				cfgFile.delete();		
			}
		}
		
		// delete license file.
		File licFile = new File(LICENSE_FILE_NAME);
		// Uses the current LICENSE_FILE_NAME, which readDeploymentCfgFile may have reduced to a
		// bare file name.
		if(licFile.canWrite()){
			licFile.delete();		
		}
				
	}

	
		/**
		 * Copies oldFile1 and then oldFile2 into newFile one character at a time, replacing any
		 * earlier content, so "ab" and "cd" give "abcd". It returns false and logs on an
		 * IOException, which callers use to decide on a retry.
		 */
		public static boolean mergeTwoFiles(File oldFile1,File oldFile2, File newFile) {
			try {
				FileReader in1 = new FileReader(oldFile1);
				FileReader in2 = new FileReader(oldFile2);
				FileWriter out = new FileWriter(newFile);

				int c;

				while ((c = in1.read()) != -1)
					out.write(c);

				in1.close();
				while ((c = in2.read()) != -1)
					out.write(c);
				
				in2.close();

				out.close();
				return true;
			}catch (IOException io){
				LOG.info("mergeTwoFiles: " + io.getMessage());
				LOG.severe("Could not copy log file to \"" + newFile + "\"");
				return false;
			}
		}	
	
	/**
	 * Runs the silent activation if requested, otherwise shows the activation wizard.
	 * 
	 * @param owner
	 * @param fModel
	 * @param isLaunchFromApp
	 * @return activation result
	 */
	public int createActivationWizard(JFrame owner, WizardFlowModel fModel, boolean isLaunchFromApp) {
		// The proxy lookup runs before either path and its return value is ignored here.
		Activation.getEnvProxy();

		if (fModel != null) {
			flowModel = fModel;
		}

		// Only creates a model when none was passed in and no shared one exists yet, so an
		// existing shared model is kept.
		if(fModel == null && flowModel == null) {
			flowModel = new WizardFlowModel();
		}
		// Start time of this activation attempt.
		time = System.currentTimeMillis();

		// For these four application ids the default label font captured at class load is restored
		// before any UI is built. nonSilentActivation restores the application's font afterwards.
		if (Activation.APP_ID.equals("SmartView")
				|| Activation.APP_ID.equals("SmartView73")
				|| Activation.APP_ID.equals("SmartView83")
				|| Activation.APP_ID.equals("College")) {
			UIManager.put("Label.font", defaultFont);
		}

		// Report when logging was not initialized
		if (LOG == null) {

			// Builds and catches an exception only to print a stack trace with the message, then
			// continues.
			try {
				throw new Exception("Logging is not initialized. Please initialize logging by calling initLogging() method");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// If preferences cannot be initialized this is logged at FINEST and activation continues.
		try {
			SDAPrefRules.initialize();
		} catch (SDAPreferencesException ex) {
			LOG.finest("SDAPreferences was not initialized");
		}
		
		// Host name and OS are written into the flow model before either path, so both silent and
		// interactive requests carry them.
		InternetActivation.setHostNameParameter(flowModel);
		
		InternetActivation.setOSParameter(flowModel);
		
		
		// Stays at ACTIVATION_FAILED if silent activation is never attempted, which sends the flow
		// to the wizard fallback below.
		int ret = ACTIVATION_FAILED;

		if (flowModel.isSilentActivation()) {   
			// Without a configuration or license file the method returns 1 at once, with no
			// wizard, after hiding the progress frame and writing a FAILURE marker.
			if (!validateSilentActivation()) { 
				disposeProgress();
				logDeployment(ACTIVATION_FAILED);
				return ACTIVATION_FAILED;
			}

			// Network attempts run only when deployment preferences report both a deployment file
			// and a license. Otherwise ret stays 1 and the wizard fallback follows.
			if(DeploymentPreferences.getInstance().isDeploymentFileAvailable && DeploymentPreferences.getInstance().isLicenseFound) {
				ret = randomActivation(owner,isLaunchFromApp);
			}

			LOG.finest("Silent Activation failed=1 succesful=0 Result= " + ret);
			// On success the steps run in this order: SUCCESS marker, progress hidden, deployment
			// files deleted (which already copies the SUCCESS log), SUCCESS log copied again,
			// license number stored, EULA saved.
			if(ret == ACTIVATION_SUCCESSFUL) {
				logDeployment(ACTIVATION_SUCCESSFUL);
				disposeProgress();
				// Remove the configuration file once the activation is successful.
				deleteAfterSuccess();
				
				copyLogFile(SUCCESS_STATUS);
				ActivationGuiUtils.storeCurrentLN();			
				// Save the end user license agreement.
				saveEulaDocSilent();
				return ACTIVATION_SUCCESSFUL; //Control will reach here only in case of silent Activation
			}
			else { 
				// Fallback path: silent mode and the license-found flag are cleared so the
				// replacement wizard runs interactively.
				LOG.log(Level.INFO, "Open wizard after activation silent unsuccessful");
				logDeployment(ACTIVATION_FAILED);
				flowModel.setSilentActivation(false);
				DeploymentPreferences.getInstance().isLicenseFound = false;
				
				disposeProgress();
				
				copyLogFile(ERROR_STATUS);

				SDAClientIdentifier clientInfo = new SDAClientIdentifier(Activation.APP_ID,
						flowModel.getClientApp(),getVersion(),flowModel.getProductId(),null,null);
			
				// The replacement wizard comes from the factory, using the JVM default locale and
				// the current feature name and log directory.
				ActivationUI caw = ActivationWizardFactory.createWizard(clientInfo, Locale.getDefault(), getFeatureName(), getLogDir());
				LOG.log(Level.INFO, "Create activation wizard...");
				// The shared flow model is passed on with silent mode now false, so the call goes
				// down the interactive path of the created instance.
				ret = caw.createActivationWizard(owner, flowModel, true);
				LOG.log(Level.INFO, "Activation wizard returned:" + ret);
				return ret;    
			}
		}
		// Interactive path, taken when silent activation was not requested.
		ret = nonSilentActivation(owner, isLaunchFromApp);
		return ret;
	}

	/**
	 * Creates an empty marker file named App-SUCCESS-host-yyyyMMdd-hhmm.log or App-FAILURE-... in
	 * the installer's deploy log directory. hh is a 12-hour clock. Nothing is written when the
	 * directory is null or empty, and every exception is only logged.
	 */
	protected void logDeployment(int isSuccessful) {
		String deploydir = SDAInstallerProperties.getDeployLogDir();
		LOG.info("Deployment directory is: " + deploydir);
		if ( deploydir != null && deploydir.length() > 0) {
			Date now = new Date();
			try {
				String hostname = InetAddress.getLocalHost().getHostName();
				Format formatter = new SimpleDateFormat("yyyyMMdd-hhmm");
				String date = formatter.format(now);

				File f = new File(deploydir + File.separator + ActivationGuiUtils.getAppName() + "-" + 
						(isSuccessful==ACTIVATION_SUCCESSFUL?"SUCCESS":"FAILURE") + "-" + hostname + "-" + date + ".log");
				f.createNewFile();
			} catch (UnknownHostException e) {
				LOG.info("Error while retrieving hostname for Deployment Log");
			} catch (IOException ie) {
				LOG.info("Error while writing Deployment Log");
			} catch (Exception ae) {
				LOG.info("Error while generating Deployment Log");
			}
		}
	}

	/**
	 * Tries silentActivation up to three times, stopping as soon as the result differs from
	 * ACTIVATION_FAILED.
	 */
	private int randomActivation(JFrame owner, boolean isLaunchFromApp) {
		int ret = ACTIVATION_FAILED;
		Random random = new Random();
		// The loop runs while the result is 1. A 5004 code or any other code returned by
		// silentActivation ends the retries at once.
		for(int i=0; i<3 && ret == ACTIVATION_FAILED; i++){
			try {
				//get activation time randomization limit
				long delay = random.nextInt(SDAPrefRules.getActivationTimeLimit() * 1000);

				LOG.finest("Random delay value" + delay);
				Thread.sleep(delay);
				ret = silentActivation();
			} catch (InterruptedException e) {
				// An interrupt or a preferences error leaves ret unchanged, so the loop moves on
				// to its next try.
				e.printStackTrace();
			} catch (SDAPreferencesException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}


	/**
	 * Builds the wizard when needed, shows it modally and returns the code from showModalDialog.
	 */
	protected int nonSilentActivation(JFrame owner, boolean isLaunchFromApp) {

		//Ensure to capture internet connectivity
		isInternetAvailableAsync();
		// Any frame the caller passed is dropped, so the wizard is parented to a frame created
		// below.
		owner = null;
		JFrame tempFrame = null;

		// Saved so it can be put back as Label.font after the dialog when launched from the
		// application.
		Font appFont = UIManager.getFont("Label.font");
		
		if (wizard == null || owner != wizard.getOwner()) {

			getFlowModel().setLaunchedFromApp(isLaunchFromApp);
			// Each newly built wizard starts with the license agreement unaccepted.
			getFlowModel().setLicenseAgreed(false);

			LOG.finest("launching Activation UI...");
			String appId =  Activation.getAppId();
			LOG.finest("Application.getAppId()... " + appId);

			// if owner was not set by clients.
			if (owner == null) {
				// A zero-size, undecorated, disabled frame acts as the dialog owner. tempFrame
				// remembers it so it is disposed after the dialog closes.
				owner = new JFrame();
				owner.setName("act.parent.frame");
				tempFrame = owner;
				LOG.finest("Null owner received, Creating an empty frame...");
				// Make owner frame as default
				owner.setSize(0, 0);
				owner.setUndecorated(true);
				owner.setEnabled(false);

				owner.setIconImage(ActivationGuiUtils.createImageIcon(
						"app" + Activation.APP_ID + "Icon.png")
						.getImage());
				// The frame title is set here only outside the application, although a few lines
				// below it is set to the activation title in both cases.
				if (!getFlowModel().isLaunchedFromApp()) {
					owner.setTitle(ActivationGuiUtils.getAppTitle());
				}
			}

			// Makes getActivationFrame return this owner frame.
			setActivationFrame(owner);
			owner.setResizable(false);
			LOG.finest("creating Custom Wizard... ");

			wizard = null;
			wizard = new CustomWizard(owner, flowModel);

			LOG.finest("initiating CustomWizard... ");

			PhoneInfoDialogPanel panel = new PhoneInfoDialogPanel();
			panel.setName("act.phoneinfo.panel");
			// The phone information panel is installed on the launch dialog that CustomWizard
			// holds statically.
			CustomWizard.getLaunchDialog().setLaunchDialogPanel(panel);
			wizard.setBackground(WizardPanel.bgColor);

			wizard.setButtonOpaque(false);
			wizard.setButtonSize();
			wizard.getDialog()
			.setTitle(
					ActivationMessageUtils.lookupMessage("app.activation.title"));
			owner.setTitle(ActivationMessageUtils
					.lookupMessage("app.activation.title"));

			wizard.getDialog().setResizable(false);
			// Fixed size from CustomWizard's width and height; resizing is switched off above.
			wizard.getDialog().setPreferredSize(new Dimension(CustomWizard.wizardWidth, CustomWizard.wizardHeight));
			ActivationGuiUtils.setLocationRelativeToWizard(wizard.getDialog());
			LOG.finest("Set the new frame location... ");

			// Welcome panel registration
			addWelcomePanel();

			// Web portal flow panel
			if(webPortalFlowPanelDescriptor == null) {
				LOG.log(Level.FINEST, "Creating WebPortalFlowPanelDescriptor descriptor... ");
				webPortalFlowPanelDescriptor = new WebPortalFlowPanelDescriptor(flowModel);
				// "WEB_PORTAL_FLOW_PANEL" is the key the wizard uses to look this descriptor up.
				wizard.registerWizardPanel("WEB_PORTAL_FLOW_PANEL", webPortalFlowPanelDescriptor);
			} 
			else {
				LOG.log(Level.FINEST, "Registering WebPortalFlowPanelDescriptor descriptor... ");
				wizard.registerWizardPanel("WEB_PORTAL_FLOW_PANEL", webPortalFlowPanelDescriptor);
			}

			// setStartPanel can select this key, "REGISTRATION_INPUT_PANEL", as the first page.
			if(registrationInputPanelDescriptor == null){
				LOG.log(Level.FINEST, "Creating RegistrationInputPanelDescriptor descriptor... ");
				registrationInputPanelDescriptor = new RegistrationInputPanelDescriptor(flowModel);
				wizard.registerWizardPanel("REGISTRATION_INPUT_PANEL", registrationInputPanelDescriptor);
			}
			else {
				System.out.println("Registering RegistrationInputPanelDescriptor descriptor... ");
				wizard.registerWizardPanel("REGISTRATION_INPUT_PANEL", registrationInputPanelDescriptor);
			}

			if (activationInputPanelDescriptor == null) {
				LOG.log(Level.FINEST,"Creating ActivationMethodPanelDescriptor descriptor... ");
				activationInputPanelDescriptor = new ActivationInputPanelDescriptor(flowModel);
				wizard.registerWizardPanel("ACTIVATION_INPUT_PANEL", activationInputPanelDescriptor);
			} else {
				LOG.log(Level.FINEST, "Registering ActivationMethodPanelDescriptor descriptor... ");
				wizard.registerWizardPanel("ACTIVATION_INPUT_PANEL", activationInputPanelDescriptor);
			}

			if (internetActivationFailedPanelDescriptor == null) {
				LOG.log(Level.FINEST, "Creating ActivationInputPanelDescriptor descriptor... ");
				internetActivationFailedPanelDescriptor = new InternetActivationFailedPanelDescriptor(flowModel);
				wizard.registerWizardPanel("INTERNET_ACTIVATION_FAILED_PANEL", internetActivationFailedPanelDescriptor);
			} else {
				LOG.log(Level.FINEST, "Registering ActivationInputPanelDescriptor descriptor... ");
				wizard.registerWizardPanel("INTERNET_ACTIVATION_FAILED_PANEL", internetActivationFailedPanelDescriptor);
			}
			

			if (licensePanelDescriptor == null) {
				LOG.log(Level.FINEST, "Creating LicensePanelDescriptor descriptor... ");
				licensePanelDescriptor = new LicensePanelDescriptor(flowModel);
				wizard.registerWizardPanel("LICENSE_PANEL", licensePanelDescriptor);
						
			} else {
				LOG.log(Level.FINEST, "Registering LicensePanelDescriptor descriptor... ");
				wizard.registerWizardPanel("LICENSE_PANEL", licensePanelDescriptor);
			}
			
			if (connectHandheldPanelDescriptor == null) {
				LOG.log(Level.FINEST, "Creating ActivationSuccessfulPanelDescriptor descriptor... ");
				connectHandheldPanelDescriptor = new ConnectHandheldPanelDescriptor(flowModel);
				wizard.registerWizardPanel("CONNECT_PANEL", connectHandheldPanelDescriptor);
			} else {
				LOG.log(Level.FINEST, "Registering ActivationSuccessfulPanelDescriptor descriptor... ");
				wizard.registerWizardPanel("CONNECT_PANEL", connectHandheldPanelDescriptor);   
			}
			
			if(webPortalFilePanelDescriptor == null) {
				LOG.log(Level.FINEST, "Creating ActivationSuccessfulPanelDescriptor descriptor... ");
				webPortalFilePanelDescriptor = new WebPortalFilePanelDescriptor(flowModel);
				wizard.registerWizardPanel("WEB_PORTAL_FILE_PANEL", webPortalFilePanelDescriptor);
			}
			else {
				LOG.log(Level.FINEST, "Registering ActivationSuccessfulPanelDescriptor descriptor... ");
				wizard.registerWizardPanel("WEB_PORTAL_FILE_PANEL", webPortalFilePanelDescriptor);
			}
			
			// addListener is called only when the success descriptor is first created, so reusing
			// it does not register its listener twice.
			if (successPanelDescriptor == null) {
				LOG.log(Level.FINEST, "Creating ActivationSuccessfulPanelDescriptor descriptor... ");
				successPanelDescriptor = new ActivationSuccessfulPanelDescriptor(flowModel);
				wizard.registerWizardPanel("SUCCESS_PANEL", successPanelDescriptor);
				((ActivationSuccessfulPanelDescriptor) successPanelDescriptor).addListener(); 
			} else {
				LOG.log(Level.FINEST, "Registering ActivationSuccessfulPanelDescriptor descriptor... ");
				wizard.registerWizardPanel("SUCCESS_PANEL", successPanelDescriptor);   
			}
			
			if(webPortalSaveFilePanelDescriptor == null) {
				LOG.log(Level.FINEST, "Creating ActivationSuccessfulPanelDescriptor descriptor... ");
				webPortalSaveFilePanelDescriptor = new WebPortalSaveFilePanelDescriptor(flowModel);
				wizard.registerWizardPanel("WEB_FILE_SAVE_PANEL", webPortalSaveFilePanelDescriptor);
			}
			else {
				LOG.log(Level.FINEST, "Registering ActivationSuccessfulPanelDescriptor descriptor... ");
				wizard.registerWizardPanel("WEB_FILE_SAVE_PANEL", webPortalSaveFilePanelDescriptor);
			}

			// Code for setting the start panel
			setStartPanel();

			wizard.setConfirmationMSG(ActivationMessageUtils
					.lookupMessage("app.cancel.error.msg"));
			LOG.fine("initInternetActivation... ");
			// Runs after the panels exist and before the dialog is shown.
			InternetActivation.initInternetActivation(wizard, flowModel);

			LOG.finest("wizard.showModalDialog... ");

			// addWelcomePanel, called earlier in this block, set concurrent activation to true, so
			// this method's own steps reach the SDA version branch.
			if (flowModel.isConcurrentActivation()) {
				flowModel.setProductVersion(getVersion());
			} else {
				flowModel.setProductVersion(getClientAppVersion());
			}
			// Key pattern "app.<productId>.name", for example "app.35.name" for product id 35.
			flowModel.setProductName(ActivationMessageUtils
					.lookupMessage("app." + flowModel.getProductId() + ".name"));
		}

		// The progress frame is hidden before the modal dialog takes over.
		disposeProgress();

		owner.setVisible(true);
		owner.setResizable(true);
		// Blocks until the wizard closes, and its code is what this method returns.
		int ret = wizard.showModalDialog();


		// Reset font

		if(isLaunchFromApp && owner != null) {
			owner.setResizable(true);
			if (Activation.APP_ID.equals("SmartView")
					|| Activation.APP_ID.equals("SmartView73")
					|| Activation.APP_ID.equals("SmartView83")
					|| Activation.APP_ID.equals("College")) {
				UIManager.put("Label.font", appFont);
			}
		} 
		// Outside the application the owner is disposed. The temporary frame is disposed in either
		// case below.
		if(!isLaunchFromApp && owner != null) {
			owner.dispose();
		}
		if (tempFrame != null) {
			tempFrame.dispose();
		}

		return ret;
	}

	/**
	 * Adds the welcome panel
	 */
	protected void addWelcomePanel() {
		// The descriptor is created once and registered again on later wizards.
		if (welcomePanelDesciptor == null) {
			LOG.finest("Creating WelcomePanelDescriptor... ");
			welcomePanelDesciptor = new WelcomePanelDescriptor(flowModel);
			wizard.registerWizardPanel("WELCOME_PANEL", welcomePanelDesciptor);
		} else {
			LOG.finest("Registering Welcome panel descriptor... ");
			wizard.registerWizardPanel("WELCOME_PANEL", welcomePanelDesciptor);
		}
		//setting to true by default
		getFlowModel().setConcurrentActivation(true);
	}

		
	/**
	 * Sets the panel based on 1. Launched from App, 2. Concurrent activation
	 */
	protected void setStartPanel() {
		// Concurrent activation always starts on the welcome page.
		if (flowModel.isConcurrentActivation()) {
			wizard.setCurrentPanel("WELCOME_PANEL");
		}  
		// products that start with the registration form
		else if (getFlowModel().isLaunchedFromApp()&& (getFlowModel().getProductId() == PROD_ID_TE ||
				getFlowModel().getProductId() == PROD_ID_TECAS || getFlowModel().getProductId() == PROD_ID_NAVTS ||
				getFlowModel().getProductId() == PROD_ID_NAVTSCH || getFlowModel().getProductId() == PROD_ID_NAVTSNC ||
				getFlowModel().getProductId() == PROD_ID_NAVTSNCCH || 
				getFlowModel().getProductId() == ClientActivationUI.PROD_ID_CX_CASTE || getFlowModel().getProductId() == ClientActivationUI.PROD_ID_CX_TE ||
				getFlowModel().getProductId() == ClientActivationUI.PROD_ID_CX_NAVTS || getFlowModel().getProductId() == ClientActivationUI.PROD_ID_CX_NAVTS_C ||
				getFlowModel().getProductId() == ClientActivationUI.PROD_ID_CX_TE_C)
				&& ActivationGuiUtils.isInternetReachable()) {
			// Reached only for listed products launched from the application while the internet is
			// reachable. Product 35 online starts here, and offline it falls through to
			// WELCOME_PANEL.
			wizard.setCurrentPanel("REGISTRATION_INPUT_PANEL");
		}
		else {
			System.out.println("Setting start panel to Welcome Panel.");
			wizard.setCurrentPanel("WELCOME_PANEL");
		}
	}

	/**
	 * Checks internet connectivity upon initiation of Activation wizards.
	 */
	private void isInternetAvailableAsync() {
		// Runs the reachability check and ignores its boolean result. setStartPanel calls the
		// check again when it needs the answer.
		ActivationGuiUtils.isInternetReachable();
	}

	/**
	 * Gets the flow model.
	 */
	public static WizardFlowModel getFlowModel() {
		return flowModel;
	}

	/**
	 * Get version.
	 * 
	 * @return version.
	 */
	public static String getVersion() {
		// An empty version is replaced with "N/A" once and stored, so later calls return "N/A" as
		// well. A null value is returned unchanged.
		if ("".equals(version)) {
			version = "N/A";
		}
		return version;
	}

	/**
	 * Set version.
	 * 
	 * @param version
	 *            version to set
	 */
	public void setVersion(String version) {
		// Written to the static field, so every instance sees the new value.
		ActivationUI.version = version;
	}

	/**
	 * Get client application version.
	 * 
	 * @return clientAppVersion.
	 */
	public static String getClientAppVersion() {
		// Same rule as getVersion: "" becomes a stored "N/A". It is used as the product version
		// when activation is not concurrent.
		if ("".equals(clientAppVersion)) {
			clientAppVersion = "N/A";
		}
		return clientAppVersion;
	}

	/**
	 * Set client application version.
	 * 
	 * @param cAversion
	 *            version to set
	 */
	public void setClientAppVersion(String cAversion) {
		clientAppVersion = cAversion;
	}

	/**
	 * Get feature version.
	 * 
	 * @return featureVersion.
	 */
	public static String getFeatureVersion() {
		// An empty feature version becomes a stored "N/A".
		if ("".equals(featureVersion)) {
			featureVersion = "N/A";
		}
		return featureVersion;
	}

	/**
	 * Set feature version.
	 * 
	 * @param fVersion
	 *            version to set
	 */
	public void setFeatureVersion(String fVersion) {
		featureVersion = fVersion;
	}

	/**
	 * Get feature name.
	 * 
	 * @return feature name.
	 */
	public static String getFeatureName() {
		// An empty feature name becomes "N/A". The wizard fallback passes this value to the
		// factory.
		if ("".equals(featureName)) {
			featureName = "N/A";
		}
		return featureName;
	}

	/**
	 * Set feature name.
	 * 
	 * @param fName
	 *            name
	 */
	public void setFeatureName(String fName) {
		featureName = fName;
	}

	/**
	 * Set if the activation website points to a production or a staging server.
	 * 
	 * @param isProductionURL
	 *            if true, production server is used. If false, staging server is
	 *            used.
	 */
	public void setIsProductionURL(boolean isProductionURL) {
		// Static on InternetActivation, so it changes the server choice for all activations in the
		// JVM.
		InternetActivation.isProductionURL = isProductionURL;
	}

	/**
	 * Get locale.
	 * 
	 * @return locale
	 */
	public Locale getLocale() {
		// Logs at SEVERE level on every call.
		LOG.log(Level.SEVERE, "Current locale is " + locale.toString());
		return locale;
	}

	/**
	 * Set locale.
	 * 
	 * @param locale
	 *            locale to set
	 */
	public void setLocale(Locale locale) {
		ActivationUI.locale = locale;
		// Also changes the JVM-wide default locale, which getLicenseFilename reads.
		Locale.setDefault(locale);
	}

	/**
	 * Get language.
	 * 
	 * @return language
	 */
	public String getEULALanguage() {
		return EULALanguage;
	}

	/**
	 * Set language.
	 * 
	 * @param language
	 *            language to set
	 */
	public void setEULALanguage(String language) {
		EULALanguage = language;
	}

	/**
	 * Get JNI log level.
	 * 
	 * @return log level
	 */
	public int getJNILogLevel() {
		int level = 6;
		try {
			// A missing property also ends in NumberFormatException, since parseInt(null) throws
			// it, so an unset or non-numeric value returns 3.
			level = Integer.parseInt(System.getProperty("jniFileLogLevel"));
		} catch (NumberFormatException nfe) {
			level = 3;
		}
		return level;
	}

	/**
	 * Set JNI log level.
	 * 
	 * @param logLevel
	 *            level to set
	 */
	public void setJNILogLevel(int logLevel) {
		// Stored as a decimal string that getJNILogLevel parses back.
		System.setProperty("jniFileLogLevel", "" + logLevel);
	}

	/**
	 * Get Java log level.
	 * 
	 * @return log level
	 */
	public String getLogLevel() {
		// May be null when no level has been set.
		return System.getProperty("fileLogLevel");
	}

	/**
	 * Set Java log level.
	 * 
	 * @param logLevel
	 *            level to set
	 * @param isJavaLogEnabled
	 *            whether Java logging is enabled
	 */
	public void setLogLevel(String logLevel, boolean isJavaLogEnabled) {
		// Both levels are written only when Java logging is enabled; otherwise the call has no
		// effect.
		if (isJavaLogEnabled) {
			System.setProperty("fileLogLevel", "" + logLevel);
			System.setProperty("consoleLogLevel", "" + logLevel);
		}
	}

	/**
	 * Set Java log level. The file log level can be overridden by an environment variable.
	 * 
	 * @param logLevel
	 *            level to set
	 * @param isJavaLogEnabled
	 *            whether Java logging is enabled
	 */
	public void setLogLevel(Level logLevel, boolean isJavaLogEnabled) {
		if (isJavaLogEnabled) {
			System.setProperty("consoleLogLevel", "" + logLevel);

			// For example SDALogLevel=FINE makes the file level FINE while the console keeps the
			// passed level. An unparsable value keeps the passed level and is logged.
			if (System.getenv(LOG_ENV_VAR) != null) {
				try {
					logLevel = Level.parse(System.getenv(LOG_ENV_VAR));
				} catch (IllegalArgumentException e) {
					LOG.severe("Log Level parsing error");
				}
			}

			System.setProperty("fileLogLevel", "" + logLevel);
		}
	}

	/**
	 * Sets the title after activation.
	 * 
	 * @param eventId
	 *            identifier of the event
	 */
	public static void setTitleAfterActivation(int eventId) {
		// Each registered listener receives an ActionEvent whose source is the shared flow model,
		// with the given id and the ACTIVATE command, in registration order.
		for (Iterator<ActivationListener> it = aListeners.iterator(); it.hasNext();) {
			ActivationListener al = it.next();
			al.actionPerformed(new ActionEvent(flowModel, eventId, ActivationListener.ACTIVATE));
		}
	}

	/**
	 * Sets the gUI frozen.
	 * 
	 * @param eventId
	 *            identifier of the event
	 * @param command
	 *            String command
	 */
	public static void setGUIFrozen(int eventId, String command) {

		for (Iterator<ActivationListener> it = aListeners.iterator(); it.hasNext();) {
			ActivationListener al = it.next();
			// Null entries in the listener list are skipped here.
			if (al != null) { // skip null listeners
				al.actionPerformed(new ActionEvent(flowModel, eventId, command));
			}
		}
	}

	public void initLogging() {
		// Enables Java logging by default.
		initLogging(true);
	}

	protected String getAppName() {
		// Base name of both log files. Subclasses can override it to change the file names.
		return "Activator";
	}

	/**
	 * Initialize java and JNI log levels.
	 * 
	 * @param isJavaLogEnabled
	 *            whether Java logging is enabled
	 */
	public void initLogging(boolean isJavaLogEnabled) {

		try {
			String fileLogLevel = System.getProperty("fileLogLevel");

			// Set default log levels
			if (System.getProperty("consoleLogLevel") == null && isJavaLogEnabled) {
				System.setProperty("consoleLogLevel", "" + Level.OFF);
			}

			// An unset file level defaults to INFO. setLogLevel may then replace it from
			// SDALogLevel. An existing value is parsed and passed through the same override.
			if (System.getProperty("fileLogLevel") == null && isJavaLogEnabled) {
				System.setProperty("fileLogLevel", "" + Level.INFO);
				setLogLevel(Level.INFO, isJavaLogEnabled);
			} else {
				setLogLevel(Level.parse(System.getProperty("fileLogLevel")), isJavaLogEnabled);
			}

			// JNI file logging defaults to level 3 when unset.
			if (System.getProperty("jniFileLogLevel") == null && isJavaLogEnabled) {
				System.setProperty("jniFileLogLevel", Integer.toString(3));
			}

			String logFolder; 
			// Reads the shared flowModel, so a constructor must already have created it. On a Mac
			// outside the application, logs go under the user's Library folder, or under a system
			// folder when HOME is empty.
			if (ActivationGuiUtils.isMac() && !flowModel.isLaunchedFromApp()) {
				String usrHome = System.getenv("HOME");
				if (null != usrHome && !usrHome.equals("")) {
					logFolder = usrHome.concat("/Library/Preferences/Texas Instruments/TI-Admin/");
				} else {
					logFolder = "/Library/Application Support/TI-Admin/res/";
				}
			} else {
				logFolder = ActivationGuiUtils.getInstallationPath();
			}

			File logDir = new File(logFolder);
			// Creates the folder tree if missing; the result of mkdirs is not checked.
			if (!logDir.exists()) {
				logDir.mkdirs();
			}
			logDir = null;
			if(isJavaLogEnabled) {
				// startLogging appends file names directly, so the folder must end with a
				// separator, as both Mac paths do. An IOException moves on to the installation
				// path, then to java.io.tmpdir, and finally only prints the error.
				startLogging(logFolder);
			}
		} catch (IOException e) {
			try {
				// Get the application installation path
				String logFolder = ActivationGuiUtils.getInstallationPath();
				if(isJavaLogEnabled) {
					startLogging(logFolder);
				}
			} catch (IOException ex) {
				try {
					// Get the user's temporary folder
					String logFolder = System.getProperty("java.io.tmpdir");
					if(isJavaLogEnabled) {
						startLogging(logFolder);
					}
				} catch (IOException exe) {
					isJavaLogEnabled = false;
					exe.printStackTrace();
				}
			}
		}
	}

	/**
	 * Start logging with logging file name.
	 * 
	 * @param logFolder
	 *            the log folder
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private void startLogging(String logFolder) throws IOException {  
		// For a folder "/tmp/" this gives "/tmp/Activator-A.log" and "/tmp/Activator-C.log".
		javaLogFileName = logFolder + getAppName() + "-A" + ".log";
		cLogFileName = logFolder + getAppName() + "-C" + ".log";
		// The console level is set to the file level, replacing the OFF default that initLogging
		// may have set.
		System.setProperty("fileLogLevel", getLogLevel());
		System.setProperty("consoleLogLevel", getLogLevel());
		// Handlers are set up before the info lines below, so those lines reach the new log file.
		setupLogging();
		SimpleDateFormat dateFmt = new SimpleDateFormat("MMMMM dd yyyy hh:mm:ss aaa");
		time = System.currentTimeMillis();
		Date date = new Date(time);

		// Loads the version bundle for the version.* lookups that follow, then the UI strings
		// bundle is loaded.
		ActivationMessageUtils.loadBundle("com.ti.eps.activation.slas-versions");
		LOG.info("SDA jar Version :" + ActivationMessageUtils.lookupMessage("version.major") + "," +
				ActivationMessageUtils.lookupMessage("version.minor") + "," +
				ActivationMessageUtils.lookupMessage("version.buildPath") + "," +
				ActivationMessageUtils.lookupMessage("version.build")); 
		LOG.info("SDA lib Build Type:" + ActivationMessageUtils.lookupMessage("version.buildType"));

		ActivationMessageUtils.loadBundle("com.ti.eps.activation.ui.res.strings");

		LOG.info("App Log filename:" + javaLogFileName);
		LOG.info("App Log level   :" + System.getProperty("fileLogLevel"));
		LOG.info("Startup time    :" + dateFmt.format(date));
		LOG.info("Startup time(ms):" + time);
		LOG.info("Client App version :" + getClientAppVersion());
		LOG.info("Activator version :" + getVersion());
		LOG.info("Locale          :" + Locale.getDefault().getDisplayName());
		LOG.info("Install folder  :" + ActivationGuiUtils.getInstallationPath());
		LOG.info("Temp folder     :" + System.getProperty("java.io.tmpdir"));
	}

	/**
	 * Set log file names.
	 * 
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	protected void setupLogging() throws IOException {
		// The Java log is set up first, then native logging with the level from getJNILogLevel.
		LoggerUtils.setupActivationLogging(javaLogFileName);

		Activation.initJNILogging(cLogFileName, getJNILogLevel());
	}

	/**
	 * Add ActivationListener.
	 * 
	 * @param aListener to add
	 */
	public void addActivationListener(ActivationListener aListener) {
		// The list is static and accepts duplicates, so a listener added twice is notified twice.
		aListeners.add(aListener);
	}

	/**
	 * Get config file.
	 * 
	 * @return config file
	 */
	public File getConfigFile() {
		return configFile;
	}

	/**
	 * Set config file.
	 * 
	 * @param configFile
	 *            config file
	 */
	public void setConfigFile(File configFile) {
		this.configFile = configFile;
	}

	/**
	 * Get license file.
	 * 
	 * @return license file
	 */
	public File getLicenseFile() {
		return licenseFile;
	}

	/**
	 * Set license file.
	 * 
	 * @param licenseFile
	 *            license file.
	 */
	public void setLicenseFile(File licenseFile) {
		this.licenseFile = licenseFile;
	}

	/**
	 * Get deployment status dir.
	 * 
	 * @return deployment status dir.
	 */
	public File getDeploymentStatusDir() {
		return deploymentStatusDir;
	}

	/**
	 * Set deployment status dir.
	 * 
	 * @param deploymentStatusDir
	 *            deployment status dir
	 */
	public void setDeploymentStatusDir(File deploymentStatusDir) {
		this.deploymentStatusDir = deploymentStatusDir;

	}

	/**
	 * Get the application trial period.
	 * 
	 * @return application trial period
	 */
	public static String getTrialPeriod() {
		// Null when the instance was made with the constructor that skips initialization.
		return appTrialPeriod;
	}

	public static void setApplicationFrame(JFrame aFrame) {
		LOG.info("setApplicationFrame called " + aFrame);
		applicationFrame = aFrame;
	}

	public static void setActivationFrame(JFrame aFrame) {
		LOG.fine("setActivationFrame called " + aFrame);
		activationFrame = aFrame;
	}

	/**
	 * Get activation Frame.
	 * 
	 * @return activation frame
	 */
	public static JFrame getActivationFrame() {
		// Logs a severe message but still returns null when unset.
		if (activationFrame == null) {
			LOG.severe("Please set applicationFrame when you create ActivationUI object");
		}
		return activationFrame;
	}
	
	public static JFrame getApplicationFrame() {
		if (applicationFrame == null) {
			LOG.severe("Please set applicationFrame when you create ActivationUI object");
		}
		return applicationFrame;
	}

	/**
	 * Silent activation.
	 * 
	 * @return ret
	 */
	protected int silentActivation(){
		// Performs one network activation from deployment data. It returns SILENT_ACTIVATION_ERROR
		// (5004) for local problems, otherwise the code from InternetActivation.
		LOG.info("Silent activation started...");

		// The HTTP proxy is configured before any network request.
		SDAUtil.setHttpProxy();

		int ret = 0;
		String licFileName = "";

		// Stops with 5004 before any network use when the flow model reports the license file
		// cannot be written.
		if(!flowModel.canWrtieToLicenseFile()){
			String errorMsg = ActivationMessageUtils.lookupMessage("A15");
			LOG.severe(errorMsg);
			ret = SILENT_ACTIVATION_ERROR;
			return ret; 
		}
		
		LOG.fine(licFileName);
		boolean status = DeploymentPreferences.getInstance().isLicenseFound;

		// A missing license is only logged. Activation continues without setting a license number.
		if(!status) {
			LOG.severe("Could not retrieve activation information!");
		} 
		else {
			try {
				flowModel.setLicenseNumber(DeploymentPreferences.getInstance().getLicenseNumber());   
			}
			catch (SDAPreferencesException ex) { 
				LOG.severe("Could not retrieve license number from deployment properties: " + ex.getMessage());
			}
		}

		LOG.fine("doing silent activation...");
		String appId =  Activation.getAppId();
		LOG.fine("Application.getAppId()... " + appId);

		// Same version rule as the wizard path: the SDA version for concurrent activation,
		// otherwise the client application version.
		if (flowModel.isConcurrentActivation()) {
			flowModel.setProductVersion(getVersion());
		} else {
			flowModel.setProductVersion(getClientAppVersion());
		}
		flowModel.setProductName(ActivationMessageUtils.lookupMessage("app." + flowModel.getProductId() + ".name"));
		
		// serial number validation for silent activation
		if(!Utils.validateSerialNumberSilent(flowModel)) {
			ret = SILENT_ACTIVATION_ERROR;
			return ret; 
		}
		
		String result = InternetActivation.doInternetActivation(flowModel);
		// Turns the server's result string into the integer code that randomActivation and
		// createActivationWizard compare.
		ret = InternetActivation.handleInternetActivationError(result, flowModel);

		return ret;
	}

	/**
	 * Scans backwards from index and returns true on a '#' before reaching the previous newline.
	 * For "a=1\n#LICENSE_FILE_DIR=x" and index 5, position 4 is '#', giving true. Any '#' earlier
	 * on the same line counts, not just one at its start.
	 */
	private boolean isLineCommented(String content, int index) {
		int idx = index;

		while (idx >= 0) {
			if (content.charAt(idx) == '#') {
				return true;
			}

			idx--;

			if (idx >= 0 && content.charAt(idx) == '\n') {
				return false;
			}
		}

		return false;
	}


	/**
	 * Parses two key=value settings from the deployment configuration text, skipping occurrences
	 * on commented lines.
	 */
	private void readDeploymentCfgFile(File cfgFile) {
		LOG.log(Level.INFO, "Reading deployment configuration....");
		String content = ReadWriteTextFile.getContents(cfgFile);
		int index;

		// find the first "LICENSE_FILE_DIR" on a line that is not commented
		for (index = content.indexOf("LICENSE_FILE_DIR");
				index >= 0 && isLineCommented(content, index);
				index = content.indexOf('\n', index), index = content.indexOf("LICENSE_FILE_DIR", index));

		if (index >= 0) {
			// The value is the text between the first '=' after the key and the next newline, then
			// trimmed.
			index = content.indexOf("=", index);

			int end = content.indexOf('\n', index);
			LICENSE_FILE_DIR = content.substring(index + 1, end);
			LICENSE_FILE_DIR = LICENSE_FILE_DIR.trim();

			
			if(LICENSE_FILE_DIR.length() < MIN_PATH_LENGTH){
				LOG.severe("invalid LICENSE_FILE_DIR defined : " + LICENSE_FILE_DIR);
			}
			else{
				if (LICENSE_FILE_DIR.startsWith("\\\\")) {
					// UNC paths are not processed
				}
				
				// try to get the full license file name
				File lcFile = new File(LICENSE_FILE_DIR);

				LOG.info(" Looking for deployment license file named " + lcFile);
				// If the value names an existing file, for example "C:\deploy\lic.dat", the name
				// becomes "lic.dat" and the directory "C:\deploy\". A directory value is kept as
				// it is and a separator is added below.
				if ( lcFile.exists() && lcFile.isFile()) {
					LOG.info(" License file location : " + lcFile);
					LICENSE_FILE_NAME = lcFile.getName();
					LOG.info(" License file name is : " + LICENSE_FILE_NAME);
					// strip off the license file name 
					LICENSE_FILE_DIR = LICENSE_FILE_DIR.substring(0,
							LICENSE_FILE_DIR.length()- LICENSE_FILE_NAME.length());
					LOG.info(" License file location : " + LICENSE_FILE_DIR);
				}
				else {
					LOG.info(" LICENSE_FILE_DIR is a directory " + LICENSE_FILE_DIR);
				}
				LICENSE_FILE_DIR = addSlashAtEnd(LICENSE_FILE_DIR);


				LOG.info("<LICENSE_FILE_DIR>" + LICENSE_FILE_DIR);
			}
		} else {
			LOG.severe("deployment.cf has no LICENSE_FILE_DIR defined.");
		}
		// Reset before the second key search, which starts again from the beginning of the
		// content.
		index =0;

		// find the first "REMOTE_STATUS_LOG_DIR" on a line that is not commented
		for (index = content.indexOf("REMOTE_STATUS_LOG_DIR");
				index >= 0 && isLineCommented(content, index);
				index = content.indexOf('\n', index), index = content.indexOf("REMOTE_STATUS_LOG_DIR", index));

		if (index >= 0) {
			index = content.indexOf("=", index);
			int end = content.indexOf('\n', index);
			REMOTE_STATUS_LOG_DIR = content.substring(index + 1, end);
			REMOTE_STATUS_LOG_DIR = REMOTE_STATUS_LOG_DIR.trim();

			
			if(REMOTE_STATUS_LOG_DIR.length() < MIN_PATH_LENGTH){
				LOG.severe("invalid REMOTE_STATUS_LOG_DIR defined : " + REMOTE_STATUS_LOG_DIR);
			}
			else{
				// The status directory is set before the separator is added, so copyLogFile uses
				// this File directly.
				setDeploymentStatusDir(new File(REMOTE_STATUS_LOG_DIR));

				if (REMOTE_STATUS_LOG_DIR.startsWith("\\\\")) {
					// UNC paths are not processed
				}

				REMOTE_STATUS_LOG_DIR = addSlashAtEnd(REMOTE_STATUS_LOG_DIR);
				LOG.info("<REMOTE_STATUS_LOG_DIR>" + REMOTE_STATUS_LOG_DIR);
			}
		} else {
			LOG.severe("deployment.cf has no REMOTE_STATUS_LOG_DIR defined.");
		}
	}

	/**
	 * Returns "" when the license is found under LICENSE_FILE_DIR + LICENSE_FILE_NAME, and
	 * LICENSE_FILE_NOT_FOUND otherwise. Callers only compare the result against that constant.
	 */
	private String getLicenseLocation(String cfgLocation) {
		LOG.fine("getLicenseLocation:cfgLocation " + cfgLocation);
		File cfgFile = new  File(cfgLocation);
		String lcName = "" ;
		// if the config file exists, read the license location from it
		if (cfgFile.exists()) {
			setConfigFile(cfgFile);
			// parse the file to get the location of the license file
			readDeploymentCfgFile(cfgFile);

			File lcFile = new File(LICENSE_FILE_DIR+LICENSE_FILE_NAME);
			LOG.info("looking for deployment license in " + lcFile);
			if(lcFile.exists()) {
				LOG.info("License file location : " + lcFile);
				setLicenseFile(lcFile);
				return lcName;
			}
			LOG.severe("deployment license was not found at " + lcFile);
		}

		return LICENSE_FILE_NOT_FOUND;

	}

	protected boolean validateSilentActivation() {
		
		String cfgFilePath;
		// An empty location means the configuration name is used as the whole path.
		if ("".equals(CONFIG_FILE_LOCATION)) {
			cfgFilePath =CONFIG_FILE_NAME;
		} else {
			cfgFilePath =CONFIG_FILE_LOCATION + CONFIG_FILE_NAME;
		}
		// First choice is a license found through the deployment configuration.
		if (!LICENSE_FILE_NOT_FOUND.equals(getLicenseLocation(cfgFilePath))) {
			return true;
		}
			
		// Second choice is LICENSE_FILE_NAME as a path on its own.
		File lcFile = new File(LICENSE_FILE_NAME);
		LOG.info("looking for deployment license in " + lcFile);
		if(lcFile.exists()) {

			LOG.info("License file location : " + LICENSE_FILE_NAME);
			setLicenseFile(lcFile);
			return true;
		} else {
			LOG.severe("deployment license was not found at " + lcFile);
			try{
				LOG.info("Sleeping for "+ SLEEP_TIME +" milliseconds before retrying to read license file...");
				// One retry after SLEEP_TIME (1500 ms) covers a file that is still being written.
				// Success here does not record the file through setLicenseFile.
				Thread.sleep(SLEEP_TIME);
				if(lcFile.exists()){
					return true;
				}
			} catch(Exception e){
				LOG.severe(e.getMessage());
			}
		}	

		LOG.severe("\"" + LICENSE_FILE_NAME +  "\"" + " was not found...");
		// Copies the ERROR status log before reporting failure. createActivationWizard then
		// returns 1.
		copyLogFile(ERROR_STATUS);
		return false;

	}

	protected void copyLogFile(String status) {
		if(getDeploymentStatusDir() != null) {
			File copyLogFile = null;
			File oldLogFile1 = null;
			File oldLogFile2 = null;
			try {
				// merge the C and Java log files into the status directory
				oldLogFile1 = new File(cLogFileName);
				oldLogFile2 = new File(javaLogFileName);
				// Copies only when both the C and Java logs exist; otherwise nothing happens.
				if(oldLogFile1.exists() && oldLogFile2.exists()){
					// The target is <statusDir>/<host>_<AppName>_<status>.log, so a second call
					// with the same status overwrites the earlier copy.
					copyLogFile = new File(getDeploymentStatusDir().getCanonicalPath() + 
						File.separator + getHostName() + "_" + 
						ActivationGuiUtils.getAppName() + "_" + status + ".log");
				
					LOG.info("copying activation status log file to " + copyLogFile.getCanonicalPath());
					// A failed merge is retried once after SLEEP_TIME, and the retry's result is
					// not checked.
					if(!mergeTwoFiles(oldLogFile1,oldLogFile2,copyLogFile)){
						try{
							LOG.info("Sleeping for "+ SLEEP_TIME +" milliseconds before retrying to copy log files...");
							Thread.sleep(SLEEP_TIME);
							mergeTwoFiles(oldLogFile1,oldLogFile2,copyLogFile);
						} catch(Exception e){
							LOG.severe(e.getMessage());
						}
					}
				}
			} catch (IOException io) {
				LOG.info("copyLogFile: " + io.getMessage());
				LOG.severe("Could not copy activation status log file to " + copyLogFile);
			}
		}else{
			LOG.severe("Could not copy activation status log file since REMOTE_STATUS_LOG_DIR was not specified.");
		}
		
	}

	/**
	 * Passed to ActivationWizardFactory in the wizard fallback.
	 */
	protected static String logDir = "";

	/**
	 * Set log directory.
	 */
	public void setLogDir(String logDirectory) {
		// Exactly one trailing separator is kept, so "C:\logs\" and "C:\logs" both become
		// "C:\logs\".
		logDir = ActivationGuiUtils.removeSlashAtEnd(logDirectory) + File.separator;		
	}

	/**
	 * Get log directory.
	 * 
	 * @return logDir
	 */
	public static String getLogDir() {
		return logDir;
	}

	public boolean isSilentActivation() {
		// Delegates to the shared flow model, so all instances see the same flag.
		return flowModel.isSilentActivation();
	}

	public void setSilentActivation(boolean silentActivation) {
		flowModel.setSilentActivation(silentActivation);
	}

	public String getEULACountry() {
		return EULACountry;
	}

	public void setEULACountry(String country) {
		EULACountry = country;
	}

	public void setAppId(String appId) {
		// Changes the static application id for the whole JVM and refreshes name and title, as the
		// constructor does.
		Activation.APP_ID = appId;
		ActivationGuiUtils.setAppName(ActivationMessageUtils
				.lookupMessage("app." + Activation.APP_ID + ".name"));
		ActivationGuiUtils.setAppTitle(ActivationMessageUtils
				.lookupMessage("app." + Activation.APP_ID + ".title"));
	}
	
	/**
	 * Builds an RTF document from the localized EULA and, if present, the open-source notice, then
	 * hands it to SDAUtil to save. Nothing is saved when no EULA file exists, and errors are only
	 * printed.
	 */
	public void saveEulaDocSilent() {
		LOG.fine("ActivationUI.loadEulaDocSilent()");

		String licenseFile = getLicenseFilename();
		String licenseOpenSrcFile = getOpenSourceFilename();
		if (licenseFile != null && !licenseFile.equals("")) {
			try {
				
				RTFEditorKit rtf = new RTFEditorKit();
				JEditorPane editor = new JEditorPane();
				editor.setEditorKit(rtf);
				Document document = editor.getDocument();
				
				FileInputStream fi = new FileInputStream(licenseFile);
				rtf.read(fi, document, 0);
				
				if (licenseOpenSrcFile != null && !licenseOpenSrcFile.equals(""))	{
					FileInputStream openSource = new FileInputStream(licenseOpenSrcFile);
					// The open-source RTF is inserted at the editor's caret position in the same
					// document.
					rtf.read(openSource,document, editor.getCaretPosition());
				}
				fi.close();
				
				// Saves the document contents first, then records the license agreement.
				SDAUtil.saveDataForEULA(editor.getDocument());
				SDAUtil.saveLicenseAgreement();
	
			} catch(FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
	}

	private String getLicenseFilename() {
		Locale locale = Locale.getDefault();
		// The suffix is language_COUNTRY from the JVM default locale, for example "de_DE", giving
		// <path><name>_de_DE.rtf.
		String languageExt = locale.getLanguage() + "_" + locale.getCountry();
		String ext = ".rtf";
		String licensePath = LicensePanel.getLicensePath();
		String filename = ActivationMessageUtils.lookupMessage("app.LicensePanel.eula.filename") + "_";
		String tempFilename = licensePath + filename + languageExt + ext;

		if (!new File(tempFilename).exists()) {
			LOG.fine("License files (" + tempFilename + ") are missing, defaulting to English...");
			// Falls back to <path><name>_en_AllOther.rtf. An empty result tells saveEulaDocSilent
			// to skip saving.
			filename = licensePath + filename + "en_AllOther" + ext;
			LOG.fine("Defaulting to English " + filename);
			if (!new File(filename).exists()) {
				LOG.severe("License files are missing...");
				filename = "";
			}
		}
		else{
			filename = tempFilename;
		}
		return filename;
	}
	
	private String getOpenSourceFilename() {		
			String ext = ".rtf";
			String path = LicensePanel.getLicensePath();
			String openSource = ActivationMessageUtils.lookupMessage("app.LicensePanel.eula.openSource.filename");
			openSource = path + openSource + ext;
			
			// A missing notice returns "", and the EULA is then saved without it.
			if (!new File(openSource).exists()) {
				LOG.severe("License file (" + openSource + ") is missing");
				return "";
			}
			return openSource;
		}

	/**
	 *  Unload all panels and return them to null
	 */
	protected void unloadPanels(){

		// Resets the retry limit on InternetActivation to 10 for every instance in the JVM.
		InternetActivation.MAX_TRY_ALLOWED = 10;

		// Clearing these seven descriptors makes the next nonSilentActivation build them again
		// against the current flowModel. The three web portal descriptors stay cached.
		internetActivationFailedPanelDescriptor = null;
		welcomePanelDesciptor = null;
		activationInputPanelDescriptor = null;

		registrationInputPanelDescriptor = null;

		licensePanelDescriptor = null;

		successPanelDescriptor = null;

		connectHandheldPanelDescriptor = null;

	}

}
