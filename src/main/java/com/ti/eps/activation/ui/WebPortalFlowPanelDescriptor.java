package com.ti.eps.activation.ui;

import com.ti.eps.sda.exception.SDAPreferencesException;
import com.ti.eps.sda.prefs.SDAPrefRules;

import java.util.logging.Logger;

/**
 * 
 * This class is the flow handler for the WebPortal Flow Panel
 * 
 */

public class WebPortalFlowPanelDescriptor extends WizardFlowPanelDescriptor {

	public static final String IDENTIFIER = "WEB_PORTAL_FLOW_PANEL";

	private WebPortalFlowPanel webPortalFlowPanel;

	private final static Logger LOG = Logger.getLogger(WebPortalFlowPanelDescriptor.class.getName());

	/**
	 * Constructor
	 */
	public WebPortalFlowPanelDescriptor(final WizardFlowModel flowModel) {

		super(flowModel);
		webPortalFlowPanel = new WebPortalFlowPanel(this);
		webPortalFlowPanel.setName("act.webflow.panel");
		setPanelDescriptorIdentifier(IDENTIFIER);
		setPanelComponent(webPortalFlowPanel);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ti.eps.activation.ui.WizardFlowPanelDescriptor#getNextPanelDescriptor
	 * ()
	 */
	@Override
	public Object getNextPanelDescriptor() {
		getFlowModel().setPreviousDescriptor(IDENTIFIER);

		// Next always goes to the input panel; setPreviousDescriptor first records where the user
		// came from.
		return "ACTIVATION_INPUT_PANEL";

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ti.eps.activation.ui.WizardFlowPanelDescriptor#getBackPanelDescriptor
	 * () Get the previous panel based on whether the program was launched from
	 * the client application or not.
	 */
	@Override
	public Object getBackPanelDescriptor() {
		// Back goes to the welcome panel of whichever launcher opened the wizard.
		if (getFlowModel().isLaunchedFromApp()) {
			return "CLIENT_APP_WELCOME_PANEL";
		} else {
			return "WELCOME_PANEL";
		}
	}

	@Override
	public void aboutToHidePanel() {

		// set up initial step in user preferences for the web portal flow panel
		try {
			// Leaving this panel, by Next or Back, marks web portal activation as started in saved
			// preferences; a save error is only logged.
			SDAPrefRules.setWebPortalActivation(true);
			SDAPrefRules.save();
		} catch (SDAPreferencesException e) {

			LOG.finest("Error trying to save Web Portal Activation flag on the user preferences");
		}
	}


}
