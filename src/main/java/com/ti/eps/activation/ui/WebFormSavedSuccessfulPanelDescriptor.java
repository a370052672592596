package com.ti.eps.activation.ui;

import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.wizard.Wizard;

import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * 
 * This class is the handler for the WebForm saved Successfully Panel. It
 * displays the necessary information that the user needs to be aware of in
 * order to use the WebForm successfully. 
 * 
 */

public class WebFormSavedSuccessfulPanelDescriptor extends WizardFlowPanelDescriptor {

    /**
     * Wizard identifier for this panel; getNextPanelDescriptor returns it, so Next keeps the
     * wizard on this panel.
     */
    public static final String IDENTIFIER = "WEB_FORM_SAVED_SUCCESS_PANEL";

    WebFormSavedSuccessfulPanel webFormSavedSuccessfulPanel;

    private static final Logger LOG = Logger.getLogger(WebFormSavedSuccessfulPanelDescriptor.class.getName());

    private boolean isAboutToHide = false;

    /**
     * Constructor
     */
    public WebFormSavedSuccessfulPanelDescriptor(final WizardFlowModel flowModel) {
	
	super(flowModel);
	webFormSavedSuccessfulPanel = new WebFormSavedSuccessfulPanel(this);
	webFormSavedSuccessfulPanel.setName("act.webformsavesuccess.panel");
	setPanelDescriptorIdentifier(IDENTIFIER);
	setPanelComponent(webFormSavedSuccessfulPanel);
    }

    /**
     * 
     * Set the next panel
     */
    @Override
    public Object getNextPanelDescriptor() {

	// Recorded so panels reached afterwards can tell this panel came before them; aboutToHidePanel
	// records it again.
	getFlowModel().setPreviousDescriptor(IDENTIFIER);
	return IDENTIFIER;
    }

    /**
     * 
     * Get the previous panel
     */
    @Override
    public Object getBackPanelDescriptor() {

	// Going back clears the internet activation flag, so the panel shown next does not act as
	// though the internet activation succeeded.
	getFlowModel().setInternetActivation(false);
	return "INTERNET_ACTIVATION_FAILED_PANEL";
    }

    /**
     * 
     * The actions to perform when a panel is displayed
     */
    @Override
    public void displayingPanel() {
	// Deferred to the event queue so the button is disabled after the wizard's own show-panel
	// handling, which could otherwise turn it back on.
	SwingUtilities.invokeLater(new Runnable() {

	    @Override
	    public void run() {

		getWizard().setNextFinishButtonEnabled(false);

	    }

	});

    }

    /**
     * 
     * The actions to perform before a panel is displayed
     */
    @Override
    public void aboutToDisplayPanel() {
	isAboutToHide = true;

	// The Cancel button turns into an End button while this panel shows; aboutToHidePanel must put
	// back the text and action set here.
	getWizard().getModel()
		.setCancelButtonText(ActivationMessageUtils.lookupMessage("app.CustomWizard.endButtonText"));
	getWizard().getModel().setCancelButtonAction("EndButtonActionCommand");
	getWizard().setCancelButtonShortcut(
		ActivationMessageUtils.lookupMessage("app.CustomWizard.endButtonShortcut"));

    }

    /**
     * 
     * Perform the actions necessary before hiding
     */
    @Override
    public void aboutToHidePanel() {

	// Restores the normal Cancel text and action replaced in aboutToDisplayPanel, so panels shown
	// after this one do not keep the End button.
	isAboutToHide = false;
	getFlowModel().setPreviousDescriptor(IDENTIFIER);
	getWizard().getModel().setCancelButtonText(Wizard.CANCEL_TEXT);
	getWizard().getModel().setCancelButtonAction("CancelButtonActionCommand");
    }

}
