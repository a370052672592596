/*
 * Drives the last wizard step, shown after a successful activation: it builds the success panel,
 * turns the wizard's cancel button into an End/Finish action while the panel is up, and decides
 * what comes next. aboutToDisplayPanel sets the isAboutToHide flag and aboutToHidePanel clears it;
 * getNextPanelDescriptor leaves the step only while that flag is set. Concurrent activations go
 * back to the welcome step; other activations save the reminder preferences (when a subscription
 * license exists) and close the wizard. addListener hooks the wizard controller so that Finish,
 * and Next for concurrent activations, can also save preferences and start an external admin
 * program.
 */
package com.ti.eps.activation.ui;

import com.ti.eps.activation.ActivationListener;
import com.ti.eps.activation.exception.ActException;
import com.ti.eps.activation.navnet.DeviceUtil;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.wizard.Wizard;
import com.ti.eps.sda.SDALMAccess;
import com.ti.eps.sda.exception.SDAPreferencesException;
import com.ti.eps.sda.prefs.SDAPrefRules;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * If the user enters a valid serial number and it gets activated successfully this panel is shown which shows user
 * notifications.
 * 
 */
public class ActivationSuccessfulPanelDescriptor extends WizardFlowPanelDescriptor {

    private static final Logger LOG = Logger.getLogger(ActivationSuccessfulPanelDescriptor.class.getName());

    /**
     * Step key for this panel; the connect step returns it after an activation from file data
     * succeeds.
     */
    public static final String IDENTIFIER = "SUCCESS_PANEL";

    private ActivationSuccessfulPanel successPanel;
    /**
     * True from aboutToDisplayPanel until aboutToHidePanel; while false, getNextPanelDescriptor
     * returns IDENTIFIER and stays on this step.
     */
    private boolean isAboutToHide = false;

    public ActivationSuccessfulPanelDescriptor(WizardFlowModel flowModel) {
        super(flowModel);

        // The panel gets this descriptor so it can reach the flow model and wizard.
        successPanel = new ActivationSuccessfulPanel(this);
        successPanel.setName("act.success.panel");
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(successPanel);
    }

    @Override
    public Object getNextPanelDescriptor() {
        // Default result: stay here, which is also what is returned after the wizard has been
        // closed below.
        String nextPanelDescriptor = IDENTIFIER;

        if (isAboutToHide) {
            // Get out of screen or continue activating product

            LOG.fine("getFlowModel().isConcurrentActivation()" + getFlowModel().isConcurrentActivation());

            if (getFlowModel().isConcurrentActivation()) {
                // Returning here skips the NavNet shutdown further down, so a concurrent
                // activation keeps NavNet running for the next product.
                return "WELCOME_PANEL";
            }
            else {
                // Preferences are written only for subscription licenses; the reminder days and
                // checkbox state come from the panel, and a save failure is dropped without
                // stopping the close.
                if (SDALMAccess.hasSubscriptionLicense()) {
                    try {
                        SDAPrefRules.setSubscriptionWarningDays(successPanel.getReminderDays());
                        SDAPrefRules.setAllowSubscriptionWarning(successPanel.isCheckedReminder());
                        SDAPrefRules.save();
                    } catch (SDAPreferencesException sdape) {
                        // Ignore
                    }
                }
                // Closing does not return from the method, so the NavNet release check below still
                // runs after close(0).
                getWizard().close(0);
            }
        }

        // Release NavNet for companion activations on machines that are not laptop enabled
        if (getFlowModel().isCompanion() && !SDALMAccess.isLaptopEnabled() && DeviceUtil.isInitialized()) {
            // The isInitialized guard means shutdown is only attempted after NavNet was started; a
            // failed shutdown is only logged and navigation continues.
            try {
                LOG.info("Shuting down NavNet");
                DeviceUtil.shutdown();
            } catch (ActException e) {
                LOG.info("Error while trying to shutdown Navnet");
            }

        }

        return nextPanelDescriptor;
    }

    @Override
    public Object getBackPanelDescriptor() {
        // You can never go back
        return null;
    }

    @Override
    public void aboutToHidePanel() {
        // Clearing the flag disarms getNextPanelDescriptor until the panel is displayed again.
        isAboutToHide = false;

        // Records this step as the previous one in the shared flow model.
        getFlowModel().setPreviousDescriptor(IDENTIFIER);

        // Set the cancel button to say cancel
        getWizard().getModel().setCancelButtonText(Wizard.CANCEL_TEXT);

        // Set the cancel button's action command to Cancel
        getWizard().getModel().setCancelButtonAction("CancelButtonActionCommand");

    }

    @Override
    public void aboutToDisplayPanel() {
        // Arms getNextPanelDescriptor so the next Next/Finish actually leaves or closes.
        isAboutToHide = true;

        // Select appropriate license number in the structure
        ActivationGuiUtils.selectLicenseNumber(getFlowModel());

        // Initialize GUI components in the panel
        successPanel.initGUI();

        // Set cancel (really end) button to say End (Finish)
        getWizard().getModel().setCancelButtonText(ActivationMessageUtils.lookupMessage("app.CustomWizard.endButtonText"));

        // Set the cancel button's action command to Finish
        getWizard().getModel().setCancelButtonAction("FinishButtonActionCommand");

        // Set the cancel button shortcut
        getWizard().setCancelButtonShortcut(ActivationMessageUtils.lookupMessage("app.CustomWizard.endButtonShortcut"));
    }

    @Override
    public void displayingPanel() {
        // Enable next/finish and cancel, disable back
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Runs later on the Swing event thread; back stays off here because
                // getBackPanelDescriptor offers no target.
                getWizard().setNextFinishButtonEnabled(true);
                getWizard().setBackButtonEnabled(false);
                getWizard().setCancelButtonEnabled(true);
            }
        });
    }

    public ActivationSuccessfulPanel getActivationSuccessfulPanel() {
        return successPanel;
    }

    /**
     * Registers one activation listener with the wizard controller on each call; getWizard() must
     * already return the wizard.
     */
    public void addListener() {
        getWizard().getWizardController().addActivationListener(new ActivationListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                if (evt.getActionCommand().equals("FinishButtonActionCommand")) {

                    // Same preference save as in getNextPanelDescriptor, limited to non-concurrent
                    // activations with a subscription license; errors are ignored.
                    if (!getFlowModel().isConcurrentActivation() && SDALMAccess.hasSubscriptionLicense()) {
                        try {
                            SDAPrefRules.setSubscriptionWarningDays(successPanel.getReminderDays());
                            SDAPrefRules.setAllowSubscriptionWarning(successPanel.isCheckedReminder());
                            SDAPrefRules.save();
                        } catch (SDAPreferencesException sdape) {
                            // Ignore
                        }
                    }

                    // The program name comes from a message key and is resolved against the
                    // absolute path of the working directory; a new thread keeps the event handler
                    // from waiting on the launch.
                    if (successPanel.isOkToRunWlmAdmin()) {
                        Thread t = new Thread() {
                            public void run() {
                                ActivationGuiUtils.launchApplication(new File(".").getAbsolutePath(), ActivationMessageUtils.lookupMessage("app.wlmAdminExeName"));
                            }
                        };
                        t.start();
                    }

                }
                // Next only matters here for concurrent activations, which getNextPanelDescriptor
                // sends back to WELCOME_PANEL.
                if (evt.getActionCommand().equals("NextButtonActionCommand")
                && getFlowModel().isConcurrentActivation()) {
                    // Marks the panel's GUI as not initialized before the flow moves on.
                    successPanel.setGUIInitialized(false);
                    if (successPanel.isOkToRunWlmAdmin()) {
                        Thread t = new Thread() {
                            public void run() {
                                ActivationGuiUtils.launchApplication(new File(".").getAbsolutePath(), ActivationMessageUtils.lookupMessage("app.wlmAdminExeName"));
                            }
                        };
                        t.start();
                    }

                }

            }

        });

    }

}
