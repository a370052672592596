package com.ti.eps.activation.ui;

import com.ti.eps.activation.utils.SDAWebPortalUtils;
import com.ti.eps.activation.wizard.Wizard;
import com.ti.eps.sda.exception.SDAPreferencesException;
import com.ti.eps.sda.prefs.SDAPrefRules;

import java.util.logging.Logger;

/**
 * This class represents the descriptor associated with a
 * WebPortalSaveFilePanel instance
 */
public class WebPortalSaveFilePanelDescriptor extends WizardFlowPanelDescriptor{

	/** Identify this panel descriptor **/
	public static final String IDENTIFIER = "WEB_FILE_SAVE_PANEL";
	
	 /** Variable to indicate if the * last button pressed was "Next" */
    private boolean isAboutToHide = false;
    
    /** Instance of WebPortalSaveFilePanel */
    private WebPortalSaveFilePanel webPortalSaveFilePanel;

    /** Logger to register log entries */
    private static final Logger LOG = Logger.getLogger(WebPortalSaveFilePanelDescriptor.class.getName());

	/**
     * Public constructor for WebPortalSaveFilePanelDescriptor.
     * 
     * @param flowModel the model representing the wizard flow shared by the
     *            panel
     */
	public WebPortalSaveFilePanelDescriptor(final WizardFlowModel flowModel) {
		super(flowModel);
		this.webPortalSaveFilePanel = new WebPortalSaveFilePanel(this);
		this.webPortalSaveFilePanel.setName("act.webpportalfilesave.panel");
		setPanelDescriptorIdentifier(IDENTIFIER);
		setPanelComponent(webPortalSaveFilePanel);
	}

	 /**
     * Return the next panel descriptor.
     * 
     * @return the next panel descriptor identifier.
     */
	
	@Override
	public Object getNextPanelDescriptor() {
		// The flag is true only between aboutToDisplayPanel and aboutToHidePanel, so the save and
		// file dialog happen only while this panel is showing.
		if (isAboutToHide) {
			try {
				// The web portal flag is saved before the dialog opens, so it persists even if the
				// user cancels; WelcomePanelDescriptor reads it to offer the web portal dialog.
				SDAPrefRules.setWebPortalActivation(true);
				SDAPrefRules.save();
			} catch (SDAPreferencesException e) {
				LOG.finest("Error trying to save Web Portal Activation flag on the user preferences");
			}
			return SDAWebPortalUtils.showSaveWebPortalFileDialog(getFlowModel(), getWizard()
					.getOwner(), IDENTIFIER);
		}
		// Outside the showing period this routes to the web portal file panel instead of opening a
		// dialog.
		return "WEB_PORTAL_FILE_PANEL";	
	}

	/**
     * Return the descriptor of the back/previous panel.
     * 
     * @return the back panel descriptor
     */
	@Override
	public Object getBackPanelDescriptor() {
		return "ACTIVATION_INPUT_PANEL";
	}
	
	 /*
     * (non-Javadoc)
     * @see
     * com.ti.eps.activation.ui.WizardFlowPanelDescriptor#aboutToDisplayPanel()
     */
	@Override
	public void aboutToDisplayPanel() {
		isAboutToHide = true;
		getWizard().setCancelButtonEnabled(true);
		
	}
	
	 /*
     * (non-Javadoc)
     * @see
     * com.ti.eps.activation.ui.WizardFlowPanelDescriptor#aboutToHidePanel()
     */
	@Override
	public void aboutToHidePanel() {
		 isAboutToHide = false;
		 // Leaving this panel records the internet activation failure panel as the previous one,
		 // whatever the next panel is.
		 getFlowModel().setPreviousDescriptor("INTERNET_ACTIVATION_FAILED_PANEL");
		 /* Reset the text on the Next button */
         (getWizard().getModel()).setNextFinishButtonText(Wizard.NEXT_TEXT);

	}
}
