/*
 * Wizard step descriptor that owns the registration panel and decides navigation: Next always
 * leads to the activation input step, and Back goes to one of two welcome steps depending on how
 * the flow was launched. Before moving on, it copies the panel's values into the shared flow
 * model. It then sets a static flag if any name or email text remains after cleaning. The panel
 * reference and the flag are static, so the most recently built descriptor's panel serves all
 * instances.
 */
package com.ti.eps.activation.ui;

import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.wizard.Wizard;

public class RegistrationInputPanelDescriptor extends WizardFlowPanelDescriptor {
    public static final String IDENTIFIER = "REGISTRATION_INPUT_PANEL";
    /**
     * Static, so each new descriptor replaces the panel every instance reads from.
     */
    private static RegistrationInputPanel registrationInputPanel;
    private static boolean REGISTRATION_ENTERED = false;

    /**
     * Creates the descriptor and its registration input panel, registered under IDENTIFIER.
     */
    public RegistrationInputPanelDescriptor(WizardFlowModel flowModel) {
	super(flowModel);
	registrationInputPanel = new RegistrationInputPanel(this);
	registrationInputPanel.setName("act.registration.panel");
	setPanelDescriptorIdentifier(IDENTIFIER);
	setPanelComponent(registrationInputPanel);
    }

    @Override
    public Object getNextPanelDescriptor() {
	// Store information on the flowModel
	storeValuesOnFlowModel();
	// Values are stored before validation. The boolean result is unused here; the call matters
	// only for setting the static flag.
	validateInfo();
	return "ACTIVATION_INPUT_PANEL";
    }

    @Override
    public Object getBackPanelDescriptor() {
	// Launch origin chooses between the client-app and plain welcome steps.
	if (getFlowModel().isLaunchedFromApp()) {
	    return "CLIENT_APP_WELCOME_PANEL";
	}
	return "WELCOME_PANEL";
    }

    @Override
    public void aboutToDisplayPanel() {
	// While this step shows, the Next button carries the finish text and shortcut;
	// aboutToHidePanel restores the Next text.
	registrationInputPanel.setDefaultFocus();
	getWizard().getModel()
		.setNextFinishButtonText(ActivationMessageUtils.lookupMessage ("app.CustomWizard.finishButtonText"));
	getWizard().setNextFinishButtonShortcut (ActivationMessageUtils.lookupMessage ("app.CustomWizard.finishButtonShortcut"));
	setTitle();
    }

    private void setTitle() {
	String title2 = ActivationMessageUtils.lookupMessage ("app.RegistrationInputPanel.title2");
	title2 = title2.replaceAll ("\\{1\\}", ActivationUI.getVersion ());
	title2 = title2.replaceAll ("\\{2\\}", ActivationGuiUtils.getAppTitle ());
	registrationInputPanel.setTitle(ActivationMessageUtils.lookupMessage ("app.RegistrationInputPanel.title1"), title2);
    }

    @Override
    public void aboutToHidePanel() {
	getWizard().getModel().setNextFinishButtonText(Wizard.NEXT_TEXT);
    }

    void storeValuesOnFlowModel() {
	getFlowModel().setFirstName(registrationInputPanel.getFirstName());
	getFlowModel().setLastName(registrationInputPanel.getLastName());
	// Receives "" when the panel's email fails validation.
	getFlowModel().setEmail(registrationInputPanel.getEmail());
	getFlowModel().setLocationCode(registrationInputPanel.getLocationCode());
	getFlowModel().setLicenseNumber(getFlowModel().getLicenseNumber());
	getFlowModel().setUpdateOption(registrationInputPanel.getUpdateOption());
    }

    boolean validateInfo() {
	String fN = ActivationInputPanel.removeUnwantedCharacters (registrationInputPanel.getFirstName ());
	String lN = ActivationInputPanel.removeUnwantedCharacters (registrationInputPanel.getLastName ());
	String eM = ActivationInputPanel.removeUnwantedCharacters (registrationInputPanel.getEmail ());
	// Fails only when all three values are empty after cleaning; a false result leaves the flag as
	// it was, so once set it stays true until setRegistrationInfoEntered changes it.
	if ("".equals (fN) && "".equals (lN) && "".equals (eM)) {
	    return false;
	}

	REGISTRATION_ENTERED = true;
	return true;
    }

    public static boolean isRegistrationInfoEntered() {
	return REGISTRATION_ENTERED;
    }

    public static void setRegistrationInfoEntered(boolean flag) {
	REGISTRATION_ENTERED = flag;
    }
}
