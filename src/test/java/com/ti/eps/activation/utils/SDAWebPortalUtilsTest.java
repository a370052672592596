/*
 * Fills a flow model the way activation does, with license number, product, version, host name, OS
 * and this machine's locking codes, then writes the request file twice through saveWebFormFile.
 * The first file is checked for each expected line. The second is written after the model is
 * marked companion with a handheld, and it must repeat the first file and add the two handheld
 * lines.
 */
package com.ti.eps.activation.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.activation.InternetActivation;
import com.ti.eps.activation.SDALicenseActivationMgr;
import com.ti.eps.activation.TestSupport;
import com.ti.eps.activation.ui.WizardFlowModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The web-portal request file, written as the save dialog does after fetching the locking codes.
 */
public class SDAWebPortalUtilsTest {

	/**
	 * The file ends its lines with the platform separator, so each expected line carries it too.
	 */
	private static final String NL = System.lineSeparator();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void requestFileHoldsLicenseMachineAndHandheld() throws Exception {
		WizardFlowModel model = new WizardFlowModel();
		String licenseNumber = TestSupport.licenseNumber(36, '1', "PORTAL");
		model.setLicenseNumber(licenseNumber);
		model.setProductId(36);
		model.setProductVersion("1.0");
		InternetActivation.setHostNameParameter(model);
		InternetActivation.setOSParameter(model);
		SDALicenseActivationMgr.getLockingCodes(model);

		String plain = save(model, "plain.lic");
		assertTrue(plain, plain.contains("#_License.Number = " + licenseNumber + NL));
		// Matches the count of locking codes followed by that many ;0xselector:code pairs, for
		// example 2;0x4:AB12;0x10:CD34.
		Matcher codes = Pattern.compile("#_Installation\\.ID = (\\d+)((;0x[0-9a-f]+:[^;\\r\\n]+)+)" + NL).matcher(plain);
		assertTrue(plain, codes.find());
		int count = Integer.parseInt(codes.group(1));
		assertTrue(plain, count >= 1);
		// Splitting group 2 on ; yields an empty element before the leading separator, hence the
		// -1: two codes split into three parts.
		assertEquals(plain, count, codes.group(2).split(";").length - 1);
		assertTrue(plain, plain.contains("#_Host.Name = " + model.getHostName() + NL));
		assertTrue(plain, plain.contains("#_OS = " + model.getOS() + NL));
		assertTrue(plain, plain.contains("#_Product.ID=36" + NL));
		assertTrue(plain, plain.contains("#_Version=1.0" + NL));
		assertFalse(plain, plain.contains("#_Handheld"));

		model.setCompanion(true);
		model.setDeviceID("EID0042");
		model.setDeviceVersion("5.3.0");
		String companion = save(model, "companion.lic");
		assertTrue(companion, companion.startsWith(plain));
		assertTrue(companion, companion.endsWith("#_Handheld.ID=EID0042" + NL + "#_Handheld.OS=5.3.0" + NL));
	}

	private String save(WizardFlowModel model, String name) throws Exception {
		File file = new File(tmp.getRoot(), name);
		// saveWebFormFile must report success with null as its third argument.
		assertTrue(SDAWebPortalUtils.saveWebFormFile(file, model, null));
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
