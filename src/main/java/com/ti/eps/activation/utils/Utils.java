package com.ti.eps.activation.utils;

import com.ti.eps.activation.ui.WizardFlowModel;

import java.util.logging.Logger;

/**
 * Checks used by the silent activation flow.
 */
public class Utils {

	private static final Logger LOG = Logger.getLogger(Utils.class.getName());

	/**
	 * Applies the license number rules of the activation input page to the model's license
	 * number: the check character, the product and the configuration. A number that passes is
	 * remembered, as the interactive flow does, so that it can be recorded after activation.
	 * 
	 * @param flowModel
	 *            model holding the license number from the deployment preferences
	 * @return true when the license number passes all three rules
	 */
	public static boolean validateSerialNumberSilent(WizardFlowModel flowModel) {
		String ln = flowModel.getLicenseNumber();
		// The rules run in this order and stop at the first failure, so one reason is logged per
		// number.
		if (!ActivationGuiUtils.isCheckCRCPassed(ln)) {
			LOG.severe("Fail to validate SerialNumber (format or check character): " + ln);
			return false;
		}
		if (!ActivationGuiUtils.isLicenseNumberMatchesProductNumber(ln, flowModel)) {
			LOG.severe("Fail to validate SerialNumber (product " + flowModel.getProductId() + "): " + ln);
			return false;
		}
		if (!ActivationGuiUtils.isLicenseNumberMatchesProductType(ln, flowModel)) {
			LOG.severe("Fail to validate SerialNumber (configuration " + flowModel.getLicenseType() + "): " + ln);
			return false;
		}
		// Reached only when all three rules pass, so a rejected number is never remembered.
		ActivationGuiUtils.fillAuthCodeSpec(ln);
		return true;
	}
}
