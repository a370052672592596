/*
 * Tests DeviceUtil, which takes the handheld id and version from the navnet.handhelds system
 * property, and the wizard's full companion flow. DeviceUtil keeps state between init and
 * shutdown, so every init is paired with a shutdown before the property changes. The second test
 * drives the wizard on its own thread against a local activation server and compares the pool
 * threads before and after a refused activation.
 */
package com.ti.eps.activation.navnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.GuiSupport;
import com.ti.eps.activation.TestSupport;
import com.ti.eps.activation.exception.ActNoDeviceException;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.sda.SDAUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Companion flow: the connected handheld's id is saved; without a handheld there is no id; an
 * activation from the connect panel leaves no worker thread behind.
 */
public class DeviceUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void handheldIdIsSavedAndMissingHandheldRefused() throws Exception {
		File shared = tmp.newFolder("shared");
		System.setProperty("sda.sharedDataFolder", shared.getPath());
		String logPath = tmp.getRoot().getPath() + File.separator;

		// The id:version value gives device id EID0042 and version 5.3.0, which saveDeviceId
		// writes as two lines to the device id file.
		System.setProperty("navnet.handhelds", "EID0042:5.3.0");
		DeviceUtil.init(logPath);
		assertEquals("EID0042", DeviceUtil.getDeviceId());
		assertEquals("5.3.0", DeviceUtil.getDeviceVersion());
		DeviceUtil.saveDeviceId();
		assertEquals(Arrays.asList("EID0042", "5.3.0"), Files.readAllLines(Paths.get(SDAUtil.getDeviceIdFile())));
		DeviceUtil.shutdown();

		// With the property cleared there is no handheld, so getDeviceId throws
		// ActNoDeviceException instead of returning an id.
		System.clearProperty("navnet.handhelds");
		DeviceUtil.init(logPath);
		assertThrows(ActNoDeviceException.class, DeviceUtil::getDeviceId);
		DeviceUtil.shutdown();
	}

	@Test(timeout = 120000)
	public void companionActivationLeavesNoWorkerThreadBehind() throws Exception {
		System.setProperty("sda.sharedDataFolder", tmp.newFolder("sda").getPath());
		System.setProperty("user.dir", tmp.getRoot().getPath());
		System.setProperty("navnet.handhelds", "1234ABCD:3.9.0");
		TestSupport.startActivationServer();
		// Baseline of pool threads taken before the wizard opens, handed to
		// waitForPoolThreadsToEnd at the end.
		Set<Thread> before = TestSupport.poolThreads();
		// what File > Activate in the sample host does
		Thread host = new Thread(() -> new ActivationUI().createActivationWizard(null, new WizardFlowModel(), true));
		// A daemon thread, so a wizard left open cannot keep the JVM running after the test.
		host.setDaemon(true);
		host.start();

		JDialog wizard = GuiSupport.waitFor("the wizard", 20000, () -> GuiSupport.visibleDialogWith("act.welcome.panel"));
		GuiSupport.waitFor("the welcome panel", 5000, () -> GuiSupport.isShowing(wizard, "act.welcome.panel"));
		GuiSupport.click(wizard, "act.wizardnext.button");
		GuiSupport.waitFor("the license number panel", 20000, () -> GuiSupport.isShowing(wizard, "act.input.panel"));
		// Configuration character H marks a companion license, which routes the wizard from the
		// agreement to the connect panel.
		String number = TestSupport.licenseNumber(36, 'H', "COMPANION");
		GuiSupport.typeLicenseNumber(wizard, number);
		GuiSupport.click(wizard, "act.wizardnext.button");
		GuiSupport.waitFor("the agreement", 20000, () -> GuiSupport.isShowing(wizard, "act.licenseagree.radiobutton"));
		GuiSupport.click(wizard, "act.licenseagree.radiobutton");
		GuiSupport.click(wizard, "act.wizardnext.button");
		GuiSupport.waitFor("the connect panel", 20000, () -> GuiSupport.isShowing(wizard, "act.connect.panel"));
		GuiSupport.click(wizard, "act.connectcheck.checkbox");
		GuiSupport.click(wizard, "act.wizardnext.button");

		String ok = ActivationMessageUtils.lookupMessage("app.activation.error.okButton");
		// The activation ends in an error dialog whose OK button carries the localized label.
		// invokeLater queues the click on the event dispatch thread without waiting for it.
		AbstractButton refused = GuiSupport.waitFor("the refusal", 30000, () -> GuiSupport.visibleButton(ok));
		SwingUtilities.invokeLater(refused::doClick);
		// Cancel becoming enabled again shows the wizard is back on the connect panel. Only then
		// is it checked that the activation's worker threads have ended.
		GuiSupport.waitFor("the connect panel ready", 20000, () -> GuiSupport.find(wizard, "act.wizardcancel.button").isEnabled());
		TestSupport.waitForPoolThreadsToEnd(before);
		DeviceUtil.shutdown();
	}
}
