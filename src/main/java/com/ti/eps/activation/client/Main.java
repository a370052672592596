/*
 * Stand-alone launcher that exercises the activation wizard with fixed sample settings. It sets
 * the system look and feel, loads preferences, configures a ClientActivationUI, registers a
 * listener that records activation in a static flag, and then runs the wizard. The wizard's
 * status, 0 finish, 1 cancel or 2 error according to the log message, becomes the process exit
 * code.
 */
package com.ti.eps.activation.client;

import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.sda.exception.SDAException;
import com.ti.eps.sda.prefs.SDAPrefRules;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Simple activation client application
 */
public class Main
	{
	static JFrame activationJframe;

	private static Logger LOG = Logger.getLogger(Main.class.getName());

	static WizardFlowModel flowModel = new WizardFlowModel();

	static int size = 200;

	public static void main(String[] args)
		{
		try
			{
			// Any look-and-feel failure is only printed, and startup continues with the current
			// look and feel.
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
			} catch (UnsupportedLookAndFeelException e1)
			{
			e1.printStackTrace();
			} catch (ClassNotFoundException e1)
			{
			e1.printStackTrace();
			} catch (InstantiationException e1)
			{
			e1.printStackTrace();
			} catch (IllegalAccessException e1)
			{
			e1.printStackTrace();
			}

		try
			{
			// Runs before the UI is configured because setLogDir reads the log directory from
			// these preferences; a failure is printed and startup continues.
			SDAPrefRules.initialize();
			} catch (SDAException e1)
			{
			e1.printStackTrace();
			}

		ClientActivationUI caw = new ClientActivationUI();
		// The progress display stays up through configuration and the wizard run, and is disposed
		// only after the wizard returns.
		caw.showProgress();

		caw.setAppId( "TECAS" );

		caw.setProductId( ClientActivationUI.PROD_ID_TECAS );

		caw.setLocale( new Locale( "sp", "US" ) );

		caw.setLogDir( "log" );
		caw.setVersion( "1.7.DEV" );

		caw.setSilentActivation( false );

		caw.setClientApp( "C:\\Program Files\\TI Education\\TI-Nspire CAS-TE\\TI-NspireCAS-TE.exe" );

		caw.setConfigurationId( ClientActivationUI.CONF_CONCURRENT_PERPETUAL_LICENSE);

		// On the ACTIVATE command this listener sets isActivatedSoftware to true.
		ActivationListenerAdapter ali = new ActivationListenerAdapter();
		caw.setFeatureName( "TI-NspireCASTE" );
		caw.setFeatureVersion( "1.0" );
		caw.addActivationListener( ali );
		caw.initLogging( true );

		// The returned status is logged and then used unchanged as the exit code.
		int status = caw.createActivationWizard( null, true );

		LOG.log( Level.INFO, "Dialog return code is (0=Finish,1=Cancel,2=Error): " + status );

		caw.disposeProgress();

		System.exit( status );
		}

	public static void setTitleAfterActivation()
		{
		LOG.finer( "setTitleAfterActivation..." );
		}

	/**
	 * Only the listener writes true here; it stays false when activation never fires.
	 */
	private static boolean isActivatedSoftware = false;
	public static void setSoftwareActivated(boolean isActivated)
		{
		isActivatedSoftware = isActivated;
		}

	public static boolean isSoftwareActivated()
		{
		LOG.finer( "isActivatedSoftware..." + isActivatedSoftware );
		return isActivatedSoftware;
		}
	}
