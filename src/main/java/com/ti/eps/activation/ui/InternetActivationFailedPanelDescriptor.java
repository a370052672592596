/*
 * Wires the activation-failed panel into the wizard flow and decides where Next and Back lead. The
 * isAboutToHide flag is true only between aboutToDisplayPanel and aboutToHidePanel.
 * getNextPanelDescriptor records this panel as previous and marks step 2 finished only while that
 * flag is set.
 */
package com.ti.eps.activation.ui;

import com.ti.eps.activation.utils.SDAWebPortalUtils;
import com.ti.eps.activation.wizard.Wizard;

/**
 * The Class InternetActivationFailedPanelDescriptor.
 */
public class InternetActivationFailedPanelDescriptor extends WizardFlowPanelDescriptor {

	/** The Constant IDENTIFIER. */
	public static final String IDENTIFIER = "INTERNET_ACTIVATION_FAILED_PANEL";

	/** The internet activation failed panel. */
	InternetActivationFailedPanel internetActivationFailedPanel;
	
	private boolean isAboutToHide = false;
	/**
	 * Instantiates a new internet activation failed panel descriptor.
	 */
	public InternetActivationFailedPanelDescriptor(WizardFlowModel flowModel) {
		super(flowModel);
		// Passing this lets the panel store the descriptor in its shared static field.
		internetActivationFailedPanel = new InternetActivationFailedPanel(this);
		internetActivationFailedPanel.setName("act.failure.panel");
		setPanelDescriptorIdentifier(IDENTIFIER);
		setPanelComponent(internetActivationFailedPanel);

	}

	public Object getNextPanelDescriptor() {
		if(isAboutToHide){
			getFlowModel().setPreviousDescriptor(IDENTIFIER);
			SDAWebPortalUtils.setStepFinished(2, true);
		}
		return "WEB_PORTAL_FILE_PANEL";

	}

	public Object getBackPanelDescriptor() {
		// Going back clears the internet-activation choice in the flow model before returning to
		// the input page.
		getFlowModel().setInternetActivation(false);
		return "ACTIVATION_INPUT_PANEL";
	}
	
	@Override
	public void aboutToDisplayPanel() {
		isAboutToHide = true;
		getWizard().setCancelButtonEnabled(true);
	}

	@Override
	public void aboutToHidePanel() {
		isAboutToHide = false;
		getFlowModel().setPreviousDescriptor(IDENTIFIER);
		// On leaving, the Next/Finish button is reset to the Next text.
		getWizard().getModel().setNextFinishButtonText(Wizard.NEXT_TEXT);
	}
	

}
