package com.ti.eps.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.activation.client.ClientActivationUI;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.wizard.ActivationWizardFactory;
import com.ti.eps.sda.SDAClientIdentifier;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.swing.JDialog;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Silent activation from the deployment files, through the SDK's factory: refused by the server
 * stand-in, it leaves the failure marker and the merged status log, then falls back to the client
 * wizard.
 */
public class SilentActivationTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 90000)
	public void refusedSilentActivationLogsAndOpensClientWizard() throws Exception {
		File shared = tmp.newFolder("shared");
		File deployLogs = tmp.newFolder("deploy");
		File status = tmp.newFolder("status");
		File install = tmp.newFolder("install");
		String number = TestSupport.licenseNumber(36, '1', "SILENT");
		write(new File(shared, "res/deployment.properties"), "license_number=" + number + "\n");
		write(new File(shared, "prefs.properties"), "activation_time_limit=1\n");
		// The license folder is res, so the default deployment.properties there is used, and the
		// status log goes to status.
		File cf = write(new File(tmp.getRoot(), "deployment.cf"), "LICENSE_FILE_DIR=" + new File(shared, "res") + "\n"
				+ "REMOTE_STATUS_LOG_DIR=" + status + "\n");
		// All system properties are set before the factory and the wizard are created.
		System.setProperty("sda.sharedDataFolder", shared.getPath());
		System.setProperty("sda.deployLogDir", deployLogs.getPath());
		System.setProperty("user.dir", install.getPath());
		// Sets the proxy, so the activation's requests reach the local server.
		TestSupport.startActivationServer();

		// what an SDK caller does: the factory's client UI, asked to activate silently
		SDAClientIdentifier client = new SDAClientIdentifier(ClientActivationUI.APP_ID_TECAS, "SilentApp", "1.0",
				ClientActivationUI.PROD_ID_TECAS, null, null);
		ActivationUI ui = ActivationWizardFactory.createWizard(client, Locale.getDefault(), "Feature", install.getPath(), true);
		// Set after the factory call and before createActivationWizard, so that run reads this
		// configuration file.
		ui.CONFIG_FILE_LOCATION = tmp.getRoot().getPath() + File.separator;
		ui.CONFIG_FILE_NAME = cf.getName();
		// Creates the A and C logs in the install folder that the merged log is compared with.
		ui.initLogging(true);
		Thread run = new Thread(() -> ui.createActivationWizard(null, true));
		run.start();

		// A refused silent activation falls back to the client wizard. 60 s covers all three
		// tries.
		JDialog wizard = GuiSupport.waitFor("the client wizard", 60000, () -> GuiSupport.visibleDialogWith("act.clientwelcome.panel"));
		GuiSupport.onEdt(() -> {
			// Disposing the wizard lets createActivationWizard return, so run can be joined.
			wizard.dispose();
			return null;
		});
		run.join(20000);
		assertFalse(run.isAlive());

		String host = ActivationUI.getHostName();
		String app = ActivationGuiUtils.getAppName();
		// Marker name: app, FAILURE, host, then eight digits, a dash, four digits and .log.
		Pattern marker = Pattern.compile(Pattern.quote(app + "-FAILURE-" + host + "-") + "\\d{8}-\\d{4}\\.log");
		String[] markers = deployLogs.list((dir, name) -> marker.matcher(name).matches());
		// Exactly one marker for the whole run, not one per try.
		assertEquals(1, markers.length);

		// the C log, then the Java log as it was when copied (it has grown since)
		String merged = read(new File(status, host + "_" + app + "_ERROR.log"));
		String cLog = read(new File(install, app + "-C.log"));
		String javaLog = read(new File(install, app + "-A.log"));
		// The merged log is the C log followed by a copy of the Java log.
		assertTrue(cLog.contains("initN: log opened") && merged.startsWith(cLog));
		// The -1 limit in the count below keeps a trailing empty part, so the number of matches is
		// the number of parts minus one.
		String javaPart = merged.substring(cLog.length());
		// The copied part must be a prefix of the current Java log, which has grown since the
		// copy.
		assertTrue(javaLog.startsWith(javaPart));
		// three tries, each refused by the server stand-in, which echoes the deployed number
		assertEquals(3, javaPart.split(Pattern.quote("TRANSACTION DETAIL:P20 " + number), -1).length - 1);
	}

	private static File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
