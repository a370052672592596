/*
 * Feeds server answer strings straight to handleInternetActivationError with a silent flow model,
 * then checks the return code and the activation id. A P10 or P11 answer with more text after it
 * has that text kept as the activation id and goes on to install, which returns 160. P34, an
 * A-code, a bare P10 and null return their own failure codes and set no id.
 */
package com.ti.eps.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.ti.eps.activation.ui.WizardFlowModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The branches taken on the activation server's answer, in a silent flow (no dialogs).
 */
public class InternetActivationErrorTest {

	/** Status of the licensing stand-in, which refuses every license. */
	private static final int LICENSE_REFUSED = 160;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Silent, so no dialog opens. The license folder is this test's temporary root.
	 */
	private WizardFlowModel silentModel() {
		WizardFlowModel model = new WizardFlowModel();
		model.setSilentActivation(true);
		model.setProductId(36);
		model.setLicenseDir(tmp.getRoot().getPath());
		return model;
	}

	@Test(timeout = 60000)
	public void activationIdAnswersGoOnToInstallTheLicense() {
		WizardFlowModel model = silentModel();
		// Example: "P10*B 12AB34CD" drops the three-character "P10" and keeps "*B 12AB34CD" as the
		// id.
		assertEquals(LICENSE_REFUSED, InternetActivation.handleInternetActivationError("P10*B 12AB34CD", model));
		assertEquals("*B 12AB34CD", model.getActivationID());
		// A fresh model, so the second id cannot be left over from the first call.
		model = silentModel();
		assertEquals(LICENSE_REFUSED, InternetActivation.handleInternetActivationError("P11*C 98ZY", model));
		assertEquals("*C 98ZY", model.getActivationID());
		assertFalse(model.isActivationSuccessful());
	}

	@Test(timeout = 60000)
	public void otherAnswersFailWithoutInstalling() {
		WizardFlowModel model = silentModel();
		assertEquals(ActivationUI.ACTIVATION_DEVICE_ALREADY_ACTIVATED, InternetActivation.handleInternetActivationError("P34", model));
		assertEquals(ActivationUI.ACTIVATION_FAILED, InternetActivation.handleInternetActivationError("A12 invalid license number", model));
		assertEquals(ActivationUI.ACTIVATION_FAILED, InternetActivation.handleInternetActivationError("P10", model));
		// A null answer gives ACTIVATION_STATUS_UNKNOWN rather than throwing.
		assertEquals(ActivationUI.ACTIVATION_STATUS_UNKNOWN, InternetActivation.handleInternetActivationError(null, model));
		// One model is reused across all four calls, so a null id shows that none of them set one.
		assertNull("no activation id taken", model.getActivationID());
	}
}
