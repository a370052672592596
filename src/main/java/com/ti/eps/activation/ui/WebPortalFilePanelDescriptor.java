package com.ti.eps.activation.ui;

import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.InternetActivation;
import com.ti.eps.activation.utils.SDAWebPortalUtils;

/**
 * 
 * This class is the handler for the WebPortal file panel. The activation
 * information loaded from the portal file is used to perform the activation.
 * 
 */

public class WebPortalFilePanelDescriptor extends WizardFlowPanelDescriptor {

    public static final String IDENTIFIER = "WEB_PORTAL_FILE_PANEL";
    private WebPortalFilePanel webPortalFilePanel;
    
    /**
     * True only while this panel is showing; set in aboutToDisplayPanel and cleared in
     * aboutToHidePanel.
     */
    boolean isAboutToHide = false; //used to control when this panel is on the back or next
    
    /**
     * Constructor
     */
    public WebPortalFilePanelDescriptor(final WizardFlowModel flowModel) {
        super(flowModel);
        webPortalFilePanel = new WebPortalFilePanel(this);
        webPortalFilePanel.setName("act.input.panel");
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(webPortalFilePanel);
    }

	/* (non-Javadoc)
	 * @see com.ti.eps.activation.ui.WizardFlowPanelDescriptor#getNextPanelDescriptor()
	 */
	@Override
	public Object getNextPanelDescriptor() {

		// read the activation file
		if (isAboutToHide && getFlowModel().isInfoReadFromFile()) {

			// Runs the activation only when the panel is showing and a file has been read;
			// otherwise Next leaves the wizard on this panel.
			final int ret = InternetActivation.doActivation(getFlowModel());
			if (ret == ActivationUI.ACTIVATION_SUCCESSFUL) {
				// set up final step in user preferences for the web portal flow panel
				SDAWebPortalUtils.setStepFinished(3, true);
				return "SUCCESS_PANEL";
			}

			// Reset the file read flag so that an existing file is not used inadvertently
			// and clear the input error label
			getFlowModel().setInfoReadFromFile(false);
			// After a failed attempt the flag is cleared, so Next stays disabled until a new file
			// is read.
			webPortalFilePanel.setInputErrorLabel("", false);
			getWizard().getModel().setNextFinishButtonEnabled(Boolean.FALSE);
		}
		return IDENTIFIER;

	}

	/* (non-Javadoc)
	 * @see com.ti.eps.activation.ui.WizardFlowPanelDescriptor#getBackPanelDescriptor()
	 */
	@Override
	public Object getBackPanelDescriptor() {
        return "INTERNET_ACTIVATION_FAILED_PANEL";
    }
	
	/* (non-Javadoc)
	 * @see com.ti.eps.activation.ui.WizardFlowPanelDescriptor#aboutToDisplayPanel()
	 */
	@Override
	public void aboutToDisplayPanel() {
		
		isAboutToHide = true;
		 // enable the finish button only when the file has been read
		if ( !getFlowModel().isInfoReadFromFile()) {
			getWizard().getModel().setNextFinishButtonEnabled(Boolean.FALSE);
		}else {
			getWizard().getModel().setNextFinishButtonEnabled(Boolean.TRUE);
		}
		
	}
	
	@Override
	public void aboutToHidePanel(){
		isAboutToHide = false;
		
	}
}
