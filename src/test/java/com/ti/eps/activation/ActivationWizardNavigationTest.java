/*
 * Runs createActivationWizard on its own host thread while the test thread presses buttons found
 * by name. Next moves from the welcome panel to the web portal flow panel, then to the license
 * number panel, then to the request file panel. Back returns to the license number panel. Cancel
 * and its confirmation close the wizard, dispose the dialog and make createActivationWizard return
 * 1.
 */
package com.ti.eps.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ti.eps.activation.ui.ActivationInputPanel;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.utils.ActivationMessageUtils;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Next, Back and Cancel on the wizard the sample host opens from File &gt; Activate.
 */
public class ActivationWizardNavigationTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void sharedFolder() {
		// Set once for the class, so every panel reads its shared data from the temporary folder.
		System.setProperty("sda.sharedDataFolder", tmp.getRoot().getPath());
	}

	@Test(timeout = 60000)
	public void nextBackAndCancelMoveAsTheDescriptorsSay() throws Exception {
		ActivationUI ui = new ActivationUI();
		AtomicInteger ret = new AtomicInteger(-1);
		// createActivationWizard blocks until the wizard closes, so it runs off the test thread.
		// The AtomicInteger carries its return code back and starts at -1 so a call that never
		// returned stays distinguishable.
		Thread host = new Thread(() -> ret.set(ui.createActivationWizard(null, new WizardFlowModel(), true)));
		host.start();

		// The dialog is found by the welcome panel it holds, and that panel must then be showing
		// before Next is pressed.
		JDialog wizard = GuiSupport.waitFor("the wizard", 20000, () -> GuiSupport.visibleDialogWith("act.welcome.panel"));
		GuiSupport.waitFor("the welcome panel", 5000, () -> GuiSupport.isShowing(wizard, "act.welcome.panel"));

		GuiSupport.click(wizard, "act.wizardnext.button");
		// no proxy is set and the placeholder host does not resolve, so there is no internet
		GuiSupport.waitFor("the web portal flow panel", 20000, () -> GuiSupport.isShowing(wizard, "act.webflow.panel"));

		GuiSupport.click(wizard, "act.wizardnext.button");
		GuiSupport.waitFor("the license number panel", 5000, () -> GuiSupport.isShowing(wizard, "act.input.panel"));
		// what a paste of the whole number does
		GuiSupport.onEdt(() -> {
			ActivationInputPanel input = (ActivationInputPanel) GuiSupport.find(wizard, "act.input.panel");
			input.setSerialNumber(TestSupport.licenseNumber(36, '4', ""));
			input.setNextButtonState(false, false, false);
			return null;
		});
		GuiSupport.click(wizard, "act.wizardnext.button");
		GuiSupport.waitFor("the request file panel", 5000, () -> GuiSupport.isShowing(wizard, "act.webpportalfilesave.panel"));

		GuiSupport.click(wizard, "act.wizardback.button");
		GuiSupport.waitFor("the license number panel after Back", 5000, () -> GuiSupport.isShowing(wizard, "act.input.panel"));

		// Cancel opens a modal question, so it is pressed without waiting for it to return
		SwingUtilities.invokeLater(() -> ((AbstractButton) GuiSupport.find(wizard, "act.wizardcancel.button")).doClick());
		// The confirmation button is found by its text, looked up from the message bundle, so the
		// test does not depend on the locale.
		String yes = ActivationMessageUtils.lookupMessage("wizard.cancel.okButton");
		AbstractButton confirm = GuiSupport.waitFor("the cancel question", 10000, () -> GuiSupport.visibleButton(yes));
		SwingUtilities.invokeLater(confirm::doClick);
		// The time limit keeps a hung wizard from blocking the test; isAlive then fails it
		// instead.
		host.join(20000);

		assertFalse(host.isAlive());
		// 1 is what createActivationWizard returns after a confirmed Cancel.
		assertEquals(1, ret.get());
		assertFalse(wizard.isDisplayable());
	}
}
