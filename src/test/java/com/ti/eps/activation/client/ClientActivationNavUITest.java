/*
 * Runs the navigator wizard on a separate thread, because createActivationWizard blocks until the
 * dialog closes, and drives it from the test thread. The dialog is found by its welcome panel's
 * component name. Next is clicked on the event dispatch thread, and the wizard's return code comes
 * back through an AtomicInteger.
 */
package com.ti.eps.activation.client;

import static org.junit.Assert.assertEquals;

import com.ti.eps.activation.GuiSupport;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The navigator variant opens on its own welcome panel, whose Activate closes the wizard for a
 * new activator.
 */
public class ClientActivationNavUITest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void opensOnNavigatorWelcomePanel() throws Exception {
		System.setProperty("sda.sharedDataFolder", tmp.getRoot().getPath());
		ClientActivationNavUI nav = new ClientActivationNavUI(true);
		nav.setProductId(ClientActivationUI.PROD_ID_TECAS);
		// Starts at -1, so a wizard still open after the 20 s join leaves -1 rather than 100 and
		// the assertion fails.
		AtomicInteger ret = new AtomicInteger(-1);
		Thread caller = new Thread(() -> ret.set(nav.createActivationWizard(null, true)));
		caller.start();

		JDialog wizard = GuiSupport.waitFor("the wizard", 20000, () -> GuiSupport.visibleDialogWith("act.clientnavwelcome.panel"));
		GuiSupport.waitFor("the navigator welcome panel", 5000, () -> GuiSupport.isShowing(wizard, "act.clientnavwelcome.panel"));
		GuiSupport.onEdt(() -> {
			((AbstractButton) GuiSupport.find(wizard, "act.wizardnext.button")).doClick();
			return null;
		});
		caller.join(20000);

		assertEquals(100, ret.get());
	}
}
