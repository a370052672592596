/*
 * Configures a ClientActivationUI together with the shared static flow model from
 * ActivationUI.getFlowModel, then compares the exact switch string that the static getParameters
 * builds from both. The second half changes silent activation, purchase, version and locale to
 * show which switches depend on them.
 */
package com.ti.eps.activation.client;

import static org.junit.Assert.assertEquals;

import com.ti.eps.activation.ActivationUI;

import java.io.File;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line switches handed on for a client set up the way the client Main does it.
 */
public class ClientActivationUIParametersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void switchesFollowTheClientSetUp() throws Exception {
		System.setProperty("sda.sharedDataFolder", tmp.newFolder("shared").getPath());
		String licDir = tmp.newFolder("lic").getPath();
		String logDir = tmp.getRoot().getPath() + File.separator + "log";

		ClientActivationUI caw = new ClientActivationUI();
		caw.setAppId("TECAS");
		caw.setProductId(ClientActivationUI.PROD_ID_TECAS);
		caw.setLicenseDir(licDir);
		caw.setLocale(new Locale("sp", "US"));
		// The log folder is handed over with a trailing separator, while the expected -d switch
		// carries none.
		caw.setLogDir(logDir + File.separator);
		caw.setEULALanguage("en");
		caw.setEULACountry("US");
		caw.setFeatureName("TECASFeature");
		caw.setFeatureVersion("1.0");
		caw.setSilentActivation(true);
		ActivationUI.getFlowModel().setProductVersion("1.7.DEV");
		ActivationUI.getFlowModel().setPurchaseAction(true);

		assertEquals(" -q -noSplash -l=" + licDir + " -p=36 -d=" + logDir + " -v=1.7.DEV -a=sp_US -e=en -t=US -b=1.0"
				+ " -x=TECASFeature -i -f", ClientActivationUI.getParameters());

		// Turning silent activation and purchase off and setting the version to N/A removes -q
		// -noSplash, -v and -i, while -f stays. A locale without a country gives just -a=fr.
		caw.setSilentActivation(false);
		ActivationUI.getFlowModel().setPurchaseAction(false);
		ActivationUI.getFlowModel().setProductVersion("N/A");
		caw.setLocale(new Locale("fr"));
		assertEquals(" -l=" + licDir + " -p=36 -d=" + logDir + " -a=fr -e=en -t=US -b=1.0 -x=TECASFeature -f",
				ClientActivationUI.getParameters());
	}
}
