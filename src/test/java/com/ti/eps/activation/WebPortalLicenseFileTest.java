/*
 * Covers two paths for a web portal license file. The first reads it with readFromWebFile into a
 * silent flow model and checks the id, license number and OS taken from its lines. It then runs
 * doActivation, which must return 160 and leave the activation unsuccessful. The second registers
 * the file panel on a CustomWizard and opens the Load File chooser from it. The file must be read
 * and Next enabled only after the upload button is pressed, not after Cancel.
 */
package com.ti.eps.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.activation.ui.WebPortalFilePanelDescriptor;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.wizard.CustomWizard;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A license file from the web portal is read into the flow model, and its install is refused.
 */
public class WebPortalLicenseFileTest {

	/**
	 * Lines end with this platform's separator.
	 */
	private static final String NL = System.lineSeparator();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File licenseFile(String licenseNumber, String code) throws Exception {
		File file = tmp.newFile("license.lic");
		// Keys are written with spaces around "=" and the OS value has inner spaces. The reader
		// must therefore trim each value but keep "Linux 6.1 amd64" whole.
		Files.write(file.toPath(), ("#_License.Number = " + licenseNumber + NL + "#_OS = Linux 6.1 amd64" + NL
				+ "#_Host.Name = portalhost" + NL + "*B " + code + NL).getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test(timeout = 60000)
	public void licenseFileIsReadAndItsInstallRefused() throws Exception {
		String licenseNumber = TestSupport.licenseNumber(36, '1', "WEBFILE");
		String code = "7Q2K9X4M1ZP8R3T6V0W5Y2H7J4L9N1C8";
		// tmp.newFile fails on an existing name, so licenseFile can be called only once per test.
		File file = licenseFile(licenseNumber, code);

		WizardFlowModel model = new WizardFlowModel();
		// Silent, so doActivation shows no dialogs.
		model.setSilentActivation(true);
		model.setLicenseDir(tmp.getRoot().getPath());
		assertTrue(InternetActivation.readFromWebFile(file, model));
		// The id is the whole license line, its "*B " prefix included.
		assertEquals("*B " + code, model.getActivationID());
		assertEquals(licenseNumber, model.getLicenseNumber());
		assertEquals("Linux 6.1 amd64", model.getOS());
		assertTrue(model.isInfoReadFromFile());

		int ret = InternetActivation.doActivation(model);
		assertEquals(160, ret);
		assertFalse(model.isActivationSuccessful());
	}

	@Test(timeout = 60000)
	public void fileHighlightedInTheChooserIsLoadedOnlyOnApprove() throws Exception {
		File file = licenseFile(TestSupport.licenseNumber(36, '1', "WEBFILE"), "7Q2K9X4M1ZP8R3T6V0W5Y2H7J4L9N1C8");
		WizardFlowModel model = new WizardFlowModel();
		WebPortalFilePanelDescriptor d = new WebPortalFilePanelDescriptor(model);
		// CustomWizard is built on the event thread because it creates Swing components.
		CustomWizard wizard = GuiSupport.onEdt(() -> new CustomWizard(model));
		wizard.registerWizardPanel(WebPortalFilePanelDescriptor.IDENTIFIER, d);

		// Cancel is pressed first on the same file, so a later true result can only come from the
		// upload press.
		chooseAndPress(d, file, UIManager.getString("FileChooser.cancelButtonText"));
		assertFalse(model.isInfoReadFromFile());
		// Next stays disabled while no file has been read.
		assertFalse(GuiSupport.onEdt(() -> GuiSupport.find(wizard.getDialog(), "act.wizardnext.button").isEnabled()));

		chooseAndPress(d, file, ActivationMessageUtils.lookupMessage("app.ActivationInputPanel.upload.button"));
		assertTrue(model.isInfoReadFromFile());
		assertTrue(GuiSupport.onEdt(() -> GuiSupport.find(wizard.getDialog(), "act.wizardnext.button").isEnabled()));
	}

	/**
	 * Presses Load File, highlights the file in the chooser and presses the chooser's button with
	 * this text.
	 */
	private static void chooseAndPress(WebPortalFilePanelDescriptor d, File file, String button) throws Exception {
		// Queued with invokeLater because the chooser blocks doClick until it closes, and the test
		// thread must stay free to drive it.
		SwingUtilities.invokeLater(() -> ((AbstractButton) GuiSupport.find(d.getPanelComponent(), "act.webportalfilepanel.button")).doClick());
		// The chooser is found by its name inside whichever visible dialog holds it.
		JFileChooser chooser = (JFileChooser) GuiSupport.find(
				GuiSupport.waitFor("the file chooser", 20000, () -> GuiSupport.visibleDialogWith("act.activationfile.filechooser")),
				"act.activationfile.filechooser");
		GuiSupport.onEdt(() -> {
			// setSelectedFile only highlights the file; nothing is loaded until a chooser button
			// is pressed.
			chooser.setSelectedFile(file);
			return null;
		});
		// The button is found by its text across all visible dialogs. The cancel text comes from
		// the look and feel, the upload text from the message bundle.
		AbstractButton press = GuiSupport.waitFor(button, 5000, () -> GuiSupport.visibleButton(button));
		GuiSupport.onEdt(() -> {
			press.doClick();
			return null;
		});
		// Waiting until the chooser has closed lets the press be handled before the caller checks
		// the model and Next.
		GuiSupport.waitFor("the chooser to close", 5000, () -> !chooser.isShowing());
	}
}
