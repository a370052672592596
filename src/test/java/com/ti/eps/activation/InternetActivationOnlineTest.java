/*
 * Starts the stub activation server as this JVM's HTTP proxy, launches the Activator on a daemon
 * thread and activates twice from the license number panel. Each attempt types a number, presses
 * Next and reads every label of the error dialog. The labels must show the server's echo of that
 * very number before the dialog is dismissed. The second number is typed over the first in the
 * same fields. At the end the panel must be usable again, the descriptor's static status must read
 * ACTIVATION_FAILED and all pool threads started during the run must have ended.
 */
package com.ti.eps.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti.eps.activation.ui.ActivationInputPanelDescriptor;
import com.ti.eps.activation.utils.ActivationMessageUtils;

import java.awt.Component;
import java.awt.Container;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Online activation from the wizard the Activator opens, against the activation-server stand-in,
 * which refuses every license and echoes the number it received.
 */
public class InternetActivationOnlineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 90000)
	public void activateSendsTheNumberTyped() throws Exception {
		System.setProperty("sda.sharedDataFolder", tmp.getRoot().getPath());
		System.setProperty("user.dir", tmp.getRoot().getPath());
		TestSupport.startActivationServer();
		// The pool threads alive now are remembered, so only those started by the activation are
		// waited for at the end.
		Set<Thread> before = TestSupport.poolThreads();
		Thread activator = new Thread(() -> Activator.startActivation(null));
		// Daemon, so this thread cannot keep the JVM running, since the test never closes the
		// wizard.
		activator.setDaemon(true);
		activator.start();

		JDialog wizard = GuiSupport.waitFor("the wizard", 20000, () -> GuiSupport.visibleDialogWith("act.welcome.panel"));
		GuiSupport.waitFor("the welcome panel", 5000, () -> GuiSupport.isShowing(wizard, "act.welcome.panel"));
		GuiSupport.click(wizard, "act.wizardnext.button");
		GuiSupport.waitFor("the license number panel", 20000, () -> GuiSupport.isShowing(wizard, "act.input.panel"));

		activateAndExpectRefusal(wizard, TestSupport.licenseNumber(36, '1', "FIRST"));
		// typed over the first one
		activateAndExpectRefusal(wizard, TestSupport.licenseNumber(36, '4', "SECOND"));
		waitForInput(wizard);
		// status is static, so it holds the outcome of the last attempt.
		assertEquals(ActivationUI.ACTIVATION_FAILED, ActivationInputPanelDescriptor.status);
		TestSupport.waitForPoolThreadsToEnd(before);
	}

	private static void activateAndExpectRefusal(JDialog wizard, String number) throws Exception {
		// Waits for the first serial field to be enabled before typing, so the number never lands
		// on a disabled panel.
		waitForInput(wizard);
		GuiSupport.typeLicenseNumber(wizard, number);
		GuiSupport.click(wizard, "act.wizardnext.button");

		// the stand-in answers "P20 <number received>", which the error dialog shows
		String ok = ActivationMessageUtils.lookupMessage("app.activation.error.okButton");
		AbstractButton button = GuiSupport.waitFor("the refusal", 30000, () -> GuiSupport.visibleButton(ok));
		// The labels are read before OK is pressed, because pressing it closes the dialog.
		String shown = GuiSupport.onEdt(() -> labels(SwingUtilities.getWindowAncestor(button)));
		// The click is queued with invokeLater, so the test thread does not wait on the dialog's
		// action.
		SwingUtilities.invokeLater(button::doClick);
		// The second number differs from the first in its configuration character and filler, so
		// this check ties the shown answer to this attempt and not the earlier one.
		assertTrue(shown, shown.contains("[P20 " + number + "]"));
	}

	private static void waitForInput(JDialog wizard) throws Exception {
		GuiSupport.waitFor("the license number panel ready", 20000,
				() -> GuiSupport.find(wizard, "act.activationserial1.field").isEnabled());
	}

	/**
	 * Joins the text of every JLabel in the tree, depth first, with spaces between. String.valueOf
	 * turns a null label text into "null" instead of failing.
	 */
	private static String labels(Component root) {
		StringBuilder text = new StringBuilder(root instanceof JLabel ? String.valueOf(((JLabel) root).getText()) : "");
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				text.append(' ').append(labels(child));
			}
		}
		return text.toString();
	}
}
