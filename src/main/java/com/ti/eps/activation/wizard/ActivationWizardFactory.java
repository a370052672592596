package com.ti.eps.activation.wizard;

import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.client.ClientActivationUI;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.sda.SDAClientIdentifier;
import com.ti.eps.sda.prefs.DeploymentPreferences;

import java.io.File;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * Creates instances of the activation wizard
 *
 */
public class ActivationWizardFactory {
    private static final String FEATURE_VERSION = "1.0";

    private static final Logger LOG = Logger.getLogger(ActivationWizardFactory.class.getName());

    /**
     * Creates and initializes the client activation wizard.
     * 
     * @param clientInfo
     *            Information about the client app
     * @param locale
     *            the locale of the client app to be supported
     * @param featureName
     *            name of the feature
     * @param logDir
     *            , the log file directory
     * @param isSilent
     *            true to activate without showing progress
     * 
     * @return ActivationUI component
     */
	public static ActivationUI createWizard(SDAClientIdentifier clientInfo,
			Locale locale, String featureName, String logDir, boolean isSilent) {

		ClientActivationUI caw = new ClientActivationUI();
		initWizard(caw, clientInfo, locale, featureName, logDir, isSilent);

		return caw;
	}
    
    private static void initWizard(ClientActivationUI caw, 
    		SDAClientIdentifier clientInfo, Locale locale, 
    		String featureName, String logDir, boolean isSilent) {
    	// Show progress unless silent or the deployment file already provides a license
    	if (!isSilent && !isDeploymentFilePopulated()) {
    		caw.setSilentActivation(false);
    		caw.showProgress();
			ActivationGuiUtils.setActivatingProcess(true);
    	}
    	else
    		caw.setSilentActivation(true);
    	
    	// When the property is unset, the license directory stays null. For example, "/opt/app"
    	// becomes "/opt/app" + separator + "license".
    	String licDir = System.getProperty("app.slas.licDir");
    	
    	if (licDir != null)
    		licDir+= File.separator + "license";

    	caw.setAppId(clientInfo.getAppId());
		caw.setClientApp(clientInfo.getAppName());
    	caw.setVersion(clientInfo.getAppVersion());
		caw.setProductId(clientInfo.getProductId());
        caw.setLocale(locale);
        caw.setFeatureName(featureName);
        caw.setFeatureVersion(FEATURE_VERSION);
        caw.setLicenseDir(licDir);
        caw.setLogDir(logDir);
        // not on Mac
        if (!ActivationGuiUtils.isMac())
        	caw.setChinaEnabled(true);
    }
    
    private static boolean isDeploymentFilePopulated() {
    	boolean answer = false;
    	DeploymentPreferences reader = DeploymentPreferences.getInstance();
    	// Both flags must be true: an available deployment file that has no license still leads to
    	// an interactive activation.
    	answer = (reader.isDeploymentFileAvailable && 
    			reader.isLicenseFound);
    	
    	LOG.fine("Is Deployment file available: " + reader.isDeploymentFileAvailable + 
    			" , Is License found in file: " + reader.isLicenseFound);
    	return answer;
    }
    
	/**
	 * Creates the update wizard
	 */
	public static ActivationUI createUpdateWizard(SDAClientIdentifier clientInfo,
			Locale locale, String featureName, String logDir) {
    	ClientActivationUI caw = new ClientActivationUI();
    	// The update wizard is never silent from the caller's side, but a populated deployment
    	// file still makes it silent inside initWizard.
    	initWizard(caw, clientInfo, locale, featureName, logDir, false);
    	return caw;
    }
    
    /**
     * Keeps the older signature; it is the same as the other createWizard with isSilent set to
     * false.
     */
    public static ActivationUI createWizard(SDAClientIdentifier clientInfo,
			Locale locale, String featureName, String logDir) {
    	return createWizard(clientInfo, locale, featureName, logDir, false);
    }
}
