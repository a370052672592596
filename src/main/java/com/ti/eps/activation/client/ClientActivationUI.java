/*
 * Client-side activation front end that keeps the activation settings of the hosting application
 * in the shared flowModel and registers a cached welcome panel with the wizard. The setters only
 * forward to flowModel or to static fields, so they must run after construction. getParameters
 * later reads that same static state to build an option string, which makes the last configured
 * instance decide its output. The welcome-panel descriptor is cached across instances and rebuilt
 * only after a reset.
 */
package com.ti.eps.activation.client;

import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.client.ui.ClientAppWelcomePanelDescriptor;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.LoggerUtils;
import com.ti.eps.activation.wizard.WizardPanelDescriptor;
import com.ti.eps.sda.SDALMAccess;
import com.ti.eps.sda.exception.SDAPreferencesException;
import com.ti.eps.sda.prefs.SDAPrefRules;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

/**
 * Main User Interface class for the Client application Activation UI
 */
public class ClientActivationUI extends ActivationUI
	{
	private static Logger LOG = Logger.getLogger(ClientActivationUI.class.getName());

	/**
	 * Class-wide cache, so every instance and wizard reuses the same welcome descriptor until
	 * resetWelcomePanelDescriptor sets it to null.
	 */
	private static WizardPanelDescriptor descriptor;

	public static final int CH_NS_OFFSET = 11;

	/**
	 * Static, so the instance setter and getter below share one flag across all instances.
	 */
	private static boolean isChinaEnabled = false;

	/*************************************************************************************************************************************
	 * App IDs
	 *************************************************************************************************************************************/
	public static final String APP_ID_CAS = "CAS";
	public static final String APP_ID_NONCAS = "nonCAS";
	public static final String APP_ID_SV84 = "SmartView";
	public static final String APP_ID_SV73 = "SmartView73";
	public static final String APP_ID_SV_COLLEGE = "College";
	public static final String APP_ID_SV83 = "SmartView83";
	public static final String APP_ID_SV30X = "SmartView30X";
	public static final String APP_ID_SV3034 = "SmartView3034";
	public static final String APP_ID_NAVIGATOR = "Navigator";
	public static final String APP_ID_TE = "TE";
	public static final String APP_ID_TECAS = "TECAS";
	
	public static final String APP_ID_CX_CAS = "cxCAS";
	public static final String APP_ID_CX_NONCAS = "cxnonCAS";
	public static final String APP_ID_CX_TE = "cxTE";
	public static final String APP_ID_CX_TECAS = "cxTECAS";
	public static final String APP_ID_CX_NAVIGATOR = "cxNavigator";
	public static final String APP_ID_CX_CASNAVIGATOR = "cxcasNavigator";
	public static final String APP_ID_CX_NNCNAVIGATOR = "cxnncNavigator";
	public static final String APP_ID_CX_CAS_NNCNAVIGATOR = "cxcasnncNavigator";
	public static final String APP_ID_NAVIGATOR_L = "NavigatorL";

	/*************************************************************************************************************************************
	 * Product IDs
	 *************************************************************************************************************************************/
	public static final int PROD_ID_NONCAS = 33;
	public static final int PROD_ID_CAS = 34;
	public static final int PROD_ID_TE = 35;
	public static final int PROD_ID_TECAS = 36;
	public static final int PROD_ID_NAVIGATOR = 37;
	public static final int PROD_ID_SV84 = 38;
	public static final int PROD_ID_SV73 = 39;
	public static final int PROD_ID_SV83 = 40;
	public static final int PROD_ID_SV_COLLEGE = 41;
	public static final int PROD_ID_SV30X = 42;
	public static final int PROD_ID_SV3034 = 43;
	
	public static final int PROD_ID_CX_NONCAS = 53;
	public static final int PROD_ID_CX_CASSE = 54;
	public static final int PROD_ID_CX_TE = 55;
	public static final int PROD_ID_CX_CASTE = 56;
	public static final int PROD_ID_CX_NAVTS = 57;
	public static final int PROD_ID_CX_NONCAS_C = 58;
	public static final int PROD_ID_CX_CASSE_C = 59;
	public static final int PROD_ID_CX_TE_C = 60;
	public static final int PROD_ID_CX_CASTE_C = 61;
	public static final int PROD_ID_CX_NAVTS_C = 62;	

	/**
	 * Declared last but numbered 44 to 50, between the 33 to 43 and 53 to 62 blocks; a new ID has
	 * to be checked against all three blocks to stay unique.
	 */
	public static final int PROD_ID_NAVIGATOR_L = 48;
	
	public static final int PROD_ID_NAVIGATOR_C = 49;
	public static final int PROD_ID_NAVIGATOR_LC = 50;
	public static final int PROD_ID_NONCAS_C = 44;
	public static final int PROD_ID_CAS_C = 45;
	public static final int PROD_ID_TE_C = 46;
	public static final int PROD_ID_TECAS_C = 47;
	
	/*************************************************************************************************************************************
	 * Configuration IDs
	 *************************************************************************************************************************************/
	public static final int CONF_LEGACY = 0;
	/**
	 * Consecutive values 0 to 6 handed to setConfigurationId.
	 */
	public static final int CONF_SYNGLE_USER_LICENSE = 1;
	public static final int CONF_SCHOOL_USER_LICENSE = 2;
	public static final int CONF_VOLUME_PERPETUAL_LICENSE = 3;
	public static final int CONF_CONCURRENT_PERPETUAL_LICENSE = 4;
	public static final int CONF_VOLUME_SUBSCRIPTION_LICENSE = 5;
	public static final int CONF_CONCURRENT_SUBSCRIPTION_LICENSE = 6;

	public ClientActivationUI()
		{
		// Runs before any setter, so every value set afterwards lands on a flow model already
		// marked as launched from the application.
		flowModel.setLaunchedFromApp( true );
		unloadPanels();
		}

	/**
	 * Add the welcome panel to the wizard.
	 */
	protected void addWelcomePanel()
		{
		// When the application is reported open, the cache is dropped so the branch below builds a
		// fresh descriptor from the current flowModel.
		if ( SDALMAccess.isAppOpened() )
			resetWelcomePanelDescriptor();

		// Built only on first use or after a reset. Otherwise the cached descriptor is pointed at
		// the current flowModel and registered again under the same key; the cast holds because
		// this field is only ever assigned a ClientAppWelcomePanelDescriptor.
		if ( descriptor == null )
			{
			LOG.finest( "Creating ClientAppWelcomePanelDescriptor descriptor... " );
			descriptor = new ClientAppWelcomePanelDescriptor( flowModel );
			wizard.registerWizardPanel( "CLIENT_APP_WELCOME_PANEL", descriptor );
			}
		else
			{
			LOG.finest( "Adding already created ClientAppWelcomePanelDescriptor descriptor... " );
			( (ClientAppWelcomePanelDescriptor) descriptor ).setWizardFlowModel( flowModel );
			wizard.registerWizardPanel( "CLIENT_APP_WELCOME_PANEL", descriptor );
			}
		}

	/**
	 * @see com.ti.eps.activation.ActivationUI#setStartPanel()
	 */
	protected void setStartPanel()
		{
		// Selects the panel by key, so addWelcomePanel must already have registered
		// "CLIENT_APP_WELCOME_PANEL".
		wizard.setCurrentPanel( "CLIENT_APP_WELCOME_PANEL" );
		}

	/**
	 * <p>
	 * Sets whether the client application is Chinese-enabled.
	 * </p>
	 * 
	 * @param isChinaEnabled
	 *            boolean
	 */
	public void setChinaEnabled(boolean isChinaEnabled)
		{
		ClientActivationUI.isChinaEnabled = isChinaEnabled;
		}

	/**
	 * <p>
	 * Returns whether the client application is Chinese-enabled.
	 * </p>
	 * 
	 * @return boolean is client application is Chinese-enabled
	 */
	public boolean isChinaEnabled()
		{
		return isChinaEnabled;
		}

	/**
	 * Set the user product ID. Methods must be called after the ActivationUI is constructed.
	 * 
	 * @param productId
	 *            - user product ID
	 */
	public void setProductId(int productId)
		{
		flowModel.setProductId( productId );
		}

	/**
	 * <p>
	 * Set a directory where license files are to be stored
	 * </p>
	 * 
	 * @param licenseDir
	 *            - name of directory
	 */
	public void setLicenseDir(String licenseDir)
		{
		flowModel.setLicenseDir( licenseDir );
		}

	/**
	 * <p>
	 * Set a path to the client application with current activation process is linked to
	 * </p>
	 * 
	 * @param clientApp
	 *            - path to client app exe file
	 * 
	 */
	public void setClientApp(String clientApp)
		{
		flowModel.setClientApp( clientApp );
		}

	/**
	 * Set the configuration id
	 * 
	 * @param configurationId
	 *            configuration id
	 */
	public void setConfigurationId(int configurationId)
		{
		flowModel.setConfigurationId( configurationId );
		}

	/**
	 * <p>
	 * user application can set log file directory. A directory configured in the preferences takes precedence.
	 * </p>
	 * 
	 * @param logDirectory
	 *            file name with path
	 */
	public void setLogDir(String logDirectory)
		{
		String logFromProperties = null;

		// After this line logDir always ends with File.separator, whatever form the caller passed.
		logDir = ActivationGuiUtils.removeSlashAtEnd( logDirectory ) + File.separator;

		try
			{
			// The application path is handed to the preference lookup; a null or empty result
			// leaves that path in place.
			logFromProperties = SDAPrefRules.getLogDirectory( logDir ); 
			} catch (SDAPreferencesException e1)
			{
			// A preferences failure is only printed, and the directory given by the caller is
			// kept.
			e1.printStackTrace();
			}
		
		if ( logFromProperties != null && logFromProperties.length() != 0 )
			{
			// Logs the caller's directory before it is replaced by the one from preferences.
			LOG.finest( "silent log dir set to: " + logDir );
			logDir = logFromProperties;
			}

		}

	/**
	 * Builds a space-separated option string from the shared flow model and inherited static
	 * fields, with each option led by a space. For example, with silent mode off, product 36,
	 * version "N/A", locale sp_US and no EULA, feature or purchase values set, it returns "
	 * -l=<licenseDir> -p=36 -d=<logDir> -a=sp_US -f".
	 */
	public static String getParameters()
		{
		StringBuffer parameters = new StringBuffer();

		if ( flowModel.isSilentActivation() )
			{
			// Silent mode contributes two flags, ahead of every other option.
			parameters.append( " -q" );
			parameters.append( " -noSplash" );
			}

		parameters.append( " -l=" + flowModel.getLicenseDir() );
		parameters.append( " -p=" + flowModel.getProductId() );
		// The trailing separator that setLogDir added is stripped for this option.
		parameters.append( " -d=" + ActivationGuiUtils.removeSlashAtEnd( getLogDir() ) );

		// Compared ignoring case, so "n/a" also suppresses -v; the product version must not be
		// null here.
		if ( !flowModel.getProductVersion().equalsIgnoreCase( "N/A" ) )
			{
			parameters.append( " -v=" + flowModel.getProductVersion() );
			}

		if ( locale != null )
			{
			// A locale without a country gives just the language, such as "-a=en"; otherwise the
			// result is language_country, such as "-a=en_US".
			if ( locale.getCountry().length() == 0 )
				parameters.append( " -a=" + locale.getLanguage() );
			else
				parameters.append( " -a=" + locale.getLanguage() + "_" + locale.getCountry() );

			}

		// This and the next three options are added only when non-null; an empty string still
		// produces the flag with an empty value.
		if ( EULALanguage != null )
			{
			parameters.append( " -e=" + EULALanguage );
			}

		if ( EULACountry != null )
			{
			parameters.append( " -t=" + EULACountry );
			}

		if ( featureVersion != null )
			{
			parameters.append( " -b=" + featureVersion );
			}

		if ( featureName != null )
			{
			parameters.append( " -x=" + featureName );
			}
		
		if ( flowModel.isPurchaseAction() )
			{
			parameters.append( " -i" );
			}

		// Always appended, and always last.
		parameters.append( " -f" );

		return parameters.toString();
		}

	/**
	 * @see com.ti.eps.activation.ActivationUI#setupLogging(java.lang.String)
	 */
	protected void setupLogging(String javaLogFileName) throws IOException
		{
		LoggerUtils.setupLogging( javaLogFileName );
		}
	
	/**
	 * @see com.ti.eps.activation.ActivationUI#getAppName()
	 */
	protected String getAppName()
		{
		return ActivationGuiUtils.getAppName();
		}
	
	/**
	 * Cleared so that the next addWelcomePanel constructs a new descriptor; subclasses override
	 * this to clear their own cache.
	 */
	protected void resetWelcomePanelDescriptor()
		{
		descriptor = null;
		}
	
	/**
	 * for clients who use this API
	 * this will create new instance of welcome panel UI with current build parameters
	 * and register it with the activation wizard
	 */
	public void refreshWelcomePanel()
		{
		// Does nothing until the wizard exists; after that it rebuilds the panel so it reflects
		// values changed since the last build.
		if ( wizard != null )
			{
			resetWelcomePanelDescriptor();
			addWelcomePanel();
			}

		}
	}
