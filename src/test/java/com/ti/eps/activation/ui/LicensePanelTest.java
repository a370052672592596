/*
 * Creates the EULA panel through its descriptor on a CustomWizard and shows that the editor lacks
 * the agreement text until a country is picked. Reads and the selection run on the event dispatch
 * thread through GuiSupport.onEdt. The final check waits up to 10 s, since the agreement need not
 * be present right after the selection.
 */
package com.ti.eps.activation.ui;

import static org.junit.Assert.assertFalse;

import com.ti.eps.activation.GuiSupport;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.wizard.CustomWizard;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;

import org.junit.Test;

/**
 * The EULA page shows the agreement once a country is chosen.
 */
public class LicensePanelTest {

	/** A phrase of license/eula_en_AllOther.rtf. */
	private static final String PHRASE = "END USER LICENSE AGREEMENT";

	@Test(timeout = 60000)
	public void choosingASingleLanguageCountryLoadsTheAgreement() throws Exception {
		WizardFlowModel model = new WizardFlowModel();
		LicensePanelDescriptor d = new LicensePanelDescriptor(model);
		new CustomWizard(model).registerWizardPanel(LicensePanelDescriptor.IDENTIFIER, d);
		LicensePanel panel = (LicensePanel) d.getPanelComponent();
		JEditorPane editor = (JEditorPane) GuiSupport.find(panel, "act.licenseeditor.pane");
		JComboBox<?> countries = (JComboBox<?>) GuiSupport.find(panel, "act.licensecountry.combobox");
		// The combo box holds localized names, so the item is looked up by its message key instead
		// of being written out.
		String other = ActivationMessageUtils.lookupMessage("app.LicensePanel.country.7.name");

		assertFalse(GuiSupport.onEdt(() -> text(editor).contains(PHRASE)));

		// "Other countries" has one language (app.LicensePanel.languageCount.7=1)
		GuiSupport.onEdt(() -> {
			countries.setSelectedItem(other);
			return null;
		});
		GuiSupport.waitFor("the agreement in the editor", 10000,
				() -> text(editor).contains(PHRASE) && panel.isLicenseVisible());
	}

	private static String text(JEditorPane editor) throws Exception {
		// Takes the plain document text, from offset 0 over the document's full length.
		return editor.getDocument().getText(0, editor.getDocument().getLength());
	}
}
