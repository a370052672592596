/*
 * Builds the input panel through its descriptor registered on a CustomWizard, feeds it license
 * numbers for product 36 and reads the error label after each rejected one.
 */
package com.ti.eps.activation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.activation.GuiSupport;
import com.ti.eps.activation.TestSupport;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.wizard.CustomWizard;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * License number entry on the activation input panel.
 */
public class ActivationInputPanelTest {

	@Test(timeout = 60000)
	public void acceptsWellFormedNumberAndRefusesBadCheckCharAndOtherProduct() throws Exception {
		WizardFlowModel model = new WizardFlowModel();
		model.setProductId(36);
		ActivationInputPanelDescriptor d = new ActivationInputPanelDescriptor(model);
		new CustomWizard(model).registerWizardPanel(ActivationInputPanelDescriptor.IDENTIFIER, d);
		ActivationInputPanel panel = (ActivationInputPanel) d.getPanelComponent();
		JLabel error = (JLabel) GuiSupport.find(panel, "act.activationinputerror.label");

		String good = TestSupport.licenseNumber(36, '1', "ABCDE12345");
		panel.setSerialNumber(good);
		assertTrue(panel.validateSerialNumber());

		char last = good.charAt(good.length() - 1);
		// Replacing the last character, the check character, with Z (or with Y when it already is
		// Z) always changes it, so the check fails with message A17.
		panel.setSerialNumber(good.substring(0, good.length() - 1) + (last == 'Z' ? 'Y' : 'Z'));
		assertFalse(panel.validateSerialNumber());
		assertEquals(ActivationMessageUtils.lookupMessage("A17"), error.getText());

		// A generated number for product 35 has a correct check character but does not match
		// product 36, which gives A20.
		panel.setSerialNumber(TestSupport.licenseNumber(35, '1', "ABCDE12345"));
		assertFalse(panel.validateSerialNumber());
		assertEquals(ActivationMessageUtils.lookupMessage("A20"), error.getText());
	}
}
