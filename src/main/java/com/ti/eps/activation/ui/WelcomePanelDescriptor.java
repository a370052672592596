/*
 * Drives the first page of the activation wizard, choosing where Next leads from network
 * reachability, a saved web-portal preference, the launch mode and the product id. The display and
 * hide callbacks toggle a flag so that the next target is computed only while this page is
 * showing; otherwise the page names itself. Once the page is displayed, the Next button is enabled
 * through the Swing event queue.
 */
package com.ti.eps.activation.ui;

import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.client.ClientActivationUI;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.SDAWebPortalUtils;
import com.ti.eps.sda.exception.SDAPreferencesException;
import com.ti.eps.sda.prefs.SDAPrefRules;

import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This class represents the descriptor associated with a
 * registration welcome panel instance
 */
public class WelcomePanelDescriptor extends WizardFlowPanelDescriptor {

    /** Identify this panel descriptor */
    public static final String IDENTIFIER = "WELCOME_PANEL";

    /** Instance of WelcomePanel */
    private WelcomePanel welcomePanel;

    /** Logger to register log entries */
    private static final Logger LOG = Logger.getLogger(WelcomePanelDescriptor.class.getName());

    /** Variable to indicate if the * last button pressed was "Next" */
    private boolean isAboutToHide = false;


    /**
     * Public constructor for WelcomePanelDescriptor.
     * 
     * @param flowModel the model representing the wizard flow shared by this
     *            panel
     */

    public WelcomePanelDescriptor(final WizardFlowModel flowModel) {
        // The flow model is set first, because building WelcomePanel reads isLaunchedFromApp from
        // it through this descriptor.
        super(flowModel);
        welcomePanel = new WelcomePanel(this);
        welcomePanel.setName("act.welcome.panel");
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(welcomePanel);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ti.eps.activation.ui.WizardFlowPanelDescriptor#getNextPanelDescriptor()
     */
    @Override
    public Object getNextPanelDescriptor() {
        // Outside the window between aboutToDisplayPanel and aboutToHidePanel the flag is false,
        // and the method returns this page's own identifier.
        if (isAboutToHide) {
            if (ActivationGuiUtils.isInternetReachable()) {
                boolean isWebPortal = false;
                try {
                    // A saved preference from an earlier web-portal activation triggers a dialog;
                    // OK switches the flow to the web portal, while any other answer or a
                    // preference read error falls through to the normal path.
                    isWebPortal = SDAPrefRules.isWebPortalActivation();
                    if (isWebPortal) {
                        if (SDAWebPortalUtils.showWebPortalDialog(getWizard().getDialog()) == JOptionPane.OK_OPTION) {
                            ActivationGuiUtils.setWebPortalActivation();
                            return "WEB_PORTAL_FLOW_PANEL";
                        }
                    }
                } catch (SDAPreferencesException e) {
                    // Logged at finest only, so a failed preference read continues as if no
                    // web-portal activation had happened.
                    LOG.finest("Error Verifying if a Web Portal Activation had happened before");
                }
                
                // Trial is cleared before either input page is chosen.
                getFlowModel().setTrialSelected(false);
                /* These products go to registration when launched from the application */
                if ((getFlowModel().isLaunchedFromApp())
					&& ((getFlowModel().getProductId() == ActivationUI.PROD_ID_TE) 
							|| (getFlowModel().getProductId() == ActivationUI.PROD_ID_TECAS)
							|| (getFlowModel().getProductId() == ActivationUI.PROD_ID_NAVTS)
							|| (getFlowModel().getProductId() == ActivationUI.PROD_ID_NAVTSCH)
							|| (getFlowModel().getProductId() == ActivationUI.PROD_ID_NAVTSNC)
							|| (getFlowModel().getProductId() == ActivationUI.PROD_ID_NAVTSNCCH)
							|| (getFlowModel().getProductId() == ClientActivationUI.PROD_ID_CX_CASTE)
							|| (getFlowModel().getProductId() == ClientActivationUI.PROD_ID_CX_TE)
							|| (getFlowModel().getProductId() == ClientActivationUI.PROD_ID_CX_NAVTS)
							|| (getFlowModel().getProductId() == ClientActivationUI.PROD_ID_CX_NAVTS_C)
							|| (getFlowModel().getProductId() == ClientActivationUI.PROD_ID_CX_TE_C)) 
                    && (ActivationGuiUtils.isInternetReachable())) {
                    // Example: launched from the application with PROD_ID_TE and the network still
                    // reachable leads here; the same product run standalone goes to
                    // ACTIVATION_INPUT_PANEL. Reachability is tested again in the condition, so
                    // losing the connection after the first check also sends the user to
                    // activation input.
                    return "REGISTRATION_INPUT_PANEL";
                }
            
                return "ACTIVATION_INPUT_PANEL";
            }
            // When the internet is not reachable, the user goes to the web portal flow instead of
            // online activation.
            return "WEB_PORTAL_FLOW_PANEL";
        }else{
            return WelcomePanelDescriptor.IDENTIFIER;
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ti.eps.activation.ui.WizardFlowPanelDescriptor#aboutToDisplayPanel()
     */
    @Override
    public void aboutToDisplayPanel() {
        isAboutToHide = true;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ti.eps.activation.ui.WizardFlowPanelDescriptor#aboutToHidePanel()
     */
    @Override
    public void aboutToHidePanel() {
        isAboutToHide = false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ti.eps.activation.ui.WizardFlowPanelDescriptor#getBackPanelDescriptor()
     */
    @Override
    public Object getBackPanelDescriptor() {
        // No back target is given for this page.
        return null;
    }
    
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ti.eps.activation.ui.WizardFlowPanelDescriptor#displayingPanel()
     */
    @Override
    public void displayingPanel() {
        // Queued with invokeLater, so enabling Next runs later on the event dispatch thread, after
        // events already queued.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
            	getWizard().setNextFinishButtonEnabled(true);
            }
        });
    }
    /**
     * Return the welcome panel associated with this panel descriptor
     * 
     * @return WelcomePanel associated with this panel descriptor
     */
    public WelcomePanel getWelcomePanel() {
        return welcomePanel;
    }

}
