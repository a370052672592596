package com.ti.eps.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.utils.ActivationMessageUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Online activation against the activation-server stand-in, which refuses every license.
 */
public class InternetActivationOnlineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void refusedActivationFails() throws Exception {
		System.setProperty("sda.sharedDataFolder", tmp.getRoot().getPath());
		TestSupport.startActivationServer();
		String licenseNumber = TestSupport.licenseNumber(36, '1', "ONLINE");

		WizardFlowModel model = new WizardFlowModel();
		model.setSilentActivation(true);
		model.setProductId(36);
		model.setProductName(ActivationMessageUtils.lookupMessage("app.36.name"));
		model.setProductVersion("1.0");
		InternetActivation.setHostNameParameter(model);
		InternetActivation.setOSParameter(model);
		model.setLicenseNumber(licenseNumber);

		String result = InternetActivation.doInternetActivation(model);

		assertEquals("P20 " + licenseNumber, result);
		assertEquals(ActivationUI.ACTIVATION_FAILED, InternetActivation.handleInternetActivationError(result, model));
		assertFalse(model.isActivationSuccessful());
	}
}
