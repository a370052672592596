package com.ti.eps.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.activation.ui.WizardFlowModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A license file from the web portal is read into the flow model, and its install is refused.
 */
public class WebPortalLicenseFileTest {

	private static final String NL = System.lineSeparator();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void licenseFileIsReadAndItsInstallRefused() throws Exception {
		String licenseNumber = TestSupport.licenseNumber(36, '1', "WEBFILE");
		String code = "7Q2K9X4M1ZP8R3T6V0W5Y2H7J4L9N1C8";
		File file = tmp.newFile("license.lic");
		Files.write(file.toPath(), ("#_License.Number = " + licenseNumber + NL + "#_OS = Linux 6.1 amd64" + NL
				+ "#_Host.Name = portalhost" + NL + "*B " + code + NL).getBytes(StandardCharsets.UTF_8));

		WizardFlowModel model = new WizardFlowModel();
		model.setSilentActivation(true);
		model.setLicenseDir(tmp.getRoot().getPath());
		assertTrue(InternetActivation.readFromWebFile(file, model));
		assertEquals("*B " + code, model.getActivationID());
		assertEquals(licenseNumber, model.getLicenseNumber());
		assertEquals("Linux 6.1 amd64", model.getOS());
		assertTrue(model.isInfoReadFromFile());

		int ret = InternetActivation.doActivation(model);
		assertEquals(160, ret);
		assertFalse(model.isActivationSuccessful());
	}
}
