/*
 * Builds license numbers with TestSupport.licenseNumber from a product id, a configuration
 * character and a free tail. It then tests the ActivationGuiUtils checks one at a time and
 * together through Utils.validateSerialNumberSilent. Models come from a helper that sets only the
 * product and configuration ids. The last test also reads the configuration number that
 * ActivationGuiUtils remembers from the last accepted number.
 */
package com.ti.eps.activation.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.activation.TestSupport;
import com.ti.eps.activation.ui.WizardFlowModel;

import org.junit.Test;

/**
 * The license number rules: length, check character, product (with its China variant) and
 * configuration (with the companion mark), alone and as the silent flow applies them.
 */
public class LicenseNumberRulesTest {

	private static WizardFlowModel model(int productId, int configurationId) {
		WizardFlowModel model = new WizardFlowModel();
		model.setProductId(productId);
		model.setConfigurationId(configurationId);
		return model;
	}

	@Test
	public void lengthAndCheckCharacter() {
		String ln = TestSupport.licenseNumber(36, '4', "ABCDE12345");
		// Without hyphens a number has 31 characters, and the last one, at index 30, is the check
		// character.
		String plain = ln.replace("-", "");
		assertTrue(ActivationGuiUtils.isCheckCRCPassed(ln));
		assertTrue("spaces and lower case are accepted", ActivationGuiUtils.isCheckCRCPassed(ln.replace('-', ' ').toLowerCase()));
		assertFalse("30 chars", ActivationGuiUtils.isCheckCRCPassed(plain.substring(0, 30)));
		assertFalse("32 chars", ActivationGuiUtils.isCheckCRCPassed(plain + "0"));
		// Swapping B and C at index 5 guarantees a real change whatever character was generated,
		// and the check must catch it.
		char changed = plain.charAt(5) == 'B' ? 'C' : 'B';
		assertFalse("one changed char", ActivationGuiUtils.isCheckCRCPassed(plain.substring(0, 5) + changed + plain.substring(6)));
		char last = plain.charAt(30) == '0' ? '1' : '0';
		assertFalse("wrong check char", ActivationGuiUtils.isCheckCRCPassed(plain.substring(0, 30) + last));
	}

	@Test
	public void productAndChinaVariant() {
		WizardFlowModel teCas = model(36, 0);
		assertTrue(ActivationGuiUtils.isLicenseNumberMatchesProductNumber(TestSupport.licenseNumber(36, '1', ""), teCas));
		assertTrue("China variant", ActivationGuiUtils.isLicenseNumberMatchesProductNumber(TestSupport.licenseNumber(47, '1', ""), teCas));
		assertFalse(ActivationGuiUtils.isLicenseNumberMatchesProductNumber(TestSupport.licenseNumber(35, '1', ""), teCas));
		// With product id 0 the model matches against known products: 38 passes and 99 does not.
		WizardFlowModel any = model(0, 0);
		assertTrue("bundle-named product", ActivationGuiUtils.isLicenseNumberMatchesProductNumber(TestSupport.licenseNumber(38, '1', ""), any));
		assertFalse("unnamed product", ActivationGuiUtils.isLicenseNumberMatchesProductNumber(TestSupport.licenseNumber(99, '1', ""), any));
	}

	@Test
	public void configurationAndCompanionMark() {
		String conf4 = TestSupport.licenseNumber(36, '4', "");
		String conf1 = TestSupport.licenseNumber(36, '1', "");
		String companion = TestSupport.licenseNumber(36, 'H', "");
		assertTrue(ActivationGuiUtils.isLicenseNumberMatchesProductType(conf4, model(36, 4)));
		assertFalse(ActivationGuiUtils.isLicenseNumberMatchesProductType(conf1, model(36, 4)));
		// Configuration 0 in the model accepts any configuration character tested here from 1 to
		// 8, but 9 is refused.
		assertTrue("0 accepts any", ActivationGuiUtils.isLicenseNumberMatchesProductType(conf1, model(36, 0)));
		assertTrue("0 accepts any", ActivationGuiUtils.isLicenseNumberMatchesProductType(TestSupport.licenseNumber(36, '8', ""), model(36, 0)));
		assertFalse("no configuration 9", ActivationGuiUtils.isLicenseNumberMatchesProductType(TestSupport.licenseNumber(36, '9', ""), model(36, 0)));
		// The companion mark H counts as configuration 7, so it matches a model of configuration 7
		// and not one of configuration 4.
		assertTrue("companion is configuration 7", ActivationGuiUtils.isLicenseNumberMatchesProductType(companion, model(36, 7)));
		assertFalse(ActivationGuiUtils.isLicenseNumberMatchesProductType(companion, model(36, 4)));
	}

	@Test
	public void silentValidationAppliesAllThreeRules() {
		WizardFlowModel model = model(36, 4);
		// Product 47 with configuration 4 passes all three rules for a model of product 36 and
		// configuration 4, through the China variant.
		String good = TestSupport.licenseNumber(47, '4', "SILENT");
		String plain = good.replace("-", "");
		// Each refused number breaks one rule: the check character, the product (35 against 36) or
		// the configuration (1 against 4).
		String[] refused = { plain.substring(0, 30) + (plain.charAt(30) == '0' ? '1' : '0'), TestSupport.licenseNumber(35, '4', ""),
				TestSupport.licenseNumber(36, '1', "") };
		for (String ln : refused) {
			model.setLicenseNumber(ln);
			assertFalse(ln, Utils.validateSerialNumberSilent(model));
		}
		// The remembered configuration is read through a static call, so this 0 also relies on no
		// passing number having been validated earlier in the same JVM.
		assertEquals("a refused number is not remembered", 0, ActivationGuiUtils.getConfigurationNumberFromLicense());
		model.setLicenseNumber(good);
		assertTrue(Utils.validateSerialNumberSilent(model));
		assertEquals("the passing number is remembered", 4, ActivationGuiUtils.getConfigurationNumberFromLicense());
	}
}
