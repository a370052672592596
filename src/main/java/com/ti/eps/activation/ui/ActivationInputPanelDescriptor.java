/*
 * Drives the serial-number step of the activation wizard and decides where Next and Back lead from
 * it. aboutToDisplayPanel arms the static isAboutToHide flag from a runnable on the event thread,
 * getNextPanelDescriptor moves on only once that flag is set and the serial validates, and
 * aboutToHidePanel stores the serial in the flow model and disarms the flag. With a reachable
 * network and no host application, Next starts activation on a worker thread and stays on this
 * panel, publishing the result through the static status field. Without a network the flow
 * branches to an offline panel instead.
 */
package com.ti.eps.activation.ui;

import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.InternetActivation;
import com.ti.eps.activation.client.ClientActivationUI;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.wizard.Wizard;
import com.ti.eps.sda.SDAUtil;

import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * This activation descriptor guides you through a simple flow starting from
 * input serial number, initial check then license agreement
 */
public class ActivationInputPanelDescriptor extends WizardFlowPanelDescriptor {
    /**
     * identifier
     */
    public static final String IDENTIFIER = "ACTIVATION_INPUT_PANEL";

    private ActivationInputPanel activationInputPanel;

    /**
     * Status of Activation
     */
    public static int status = ActivationUI.ACTIVATION_STATUS_UNKNOWN;

    /**
     * This is to check if we are on activating process.
     */
    public static boolean isActivating = false;

    /**
     * Becomes true only after the display runnable has run on the event thread, and is reset in
     * aboutToHidePanel; while false, Next keeps the wizard on this panel.
     */
    private static boolean isAboutToHide = false;

    static final String lineSeparator = System.getProperty("line.separator"); //$NON-NLS-1$

    private static final Logger LOG = Logger.getLogger(ActivationInputPanelDescriptor.class.getName());

    /**
     * Constructor
     * 
     * @param flowModel
     *            the {@link WizardFlowModel}
     */
    public ActivationInputPanelDescriptor(WizardFlowModel flowModel) {
        super(flowModel);

        // set Panel attributes
        activationInputPanel = new ActivationInputPanel(this);
        activationInputPanel.setName("act.input.panel");
        setPanelDescriptorIdentifier(ActivationInputPanelDescriptor.IDENTIFIER);
        setPanelComponent(activationInputPanel);
        // Draws until the value is at least 5. nextInt returns 0 up to one below the bound, so
        // with a bound of 10 the limit lands in 5 to 9, and the loop can only end if the bound is
        // above 5. The result is written back to the shared static, so each new descriptor draws
        // from the previous, smaller limit.
        Random generator = new Random();
        int max = 0;
        // pick a random number of allowed tries, at least 5
        while (max < 5) {
            max = generator.nextInt(InternetActivation.MAX_TRY_ALLOWED);
        }
        LOG.fine("Max try allowed " + max); //$NON-NLS-1$
        InternetActivation.MAX_TRY_ALLOWED = max;

    }

    /**
     * Returns next panel
     * 
     * @return the next panel
     */
    public Object getNextPanelDescriptor() {

        if (!ActivationGuiUtils.isInternetReachable()) {

            activationInputPanel.setTitle(ActivationMessageUtils.lookupMessage("app.ActivationInputPanel.title1.wp"), //$NON-NLS-1$

                    ActivationMessageUtils.lookupMessage("app.ActivationInputPanel.title2"));
        }

        String nextPanelIdentifier = null;
        // Before the display runnable has armed the flag, or after the panel was hidden, Next
        // returns this panel's identifier so the wizard stays put.
        if ( ActivationInputPanelDescriptor.isAboutToHide ) {
	        if ( activationInputPanel.validateSerialNumber() == false ) {
	            nextPanelIdentifier = ActivationInputPanelDescriptor.IDENTIFIER;
	        } else if (ActivationGuiUtils.isInternetReachable()) {
	            activationInputPanel.setNextButtonState(false, false, false);
	            activationInputPanel.setInputErrorLabel("", false); //$NON-NLS-1$
	            LicensePanelDescriptor.trialFromMenu = false;
	            // When launched from the host application no activation runs here; the flow goes
	            // straight to the license agreement.
	            if (getFlowModel().isLaunchedFromApp()) {
	                activationInputPanel.setInputErrorLabel("", false); //$NON-NLS-1$
	                LicensePanelDescriptor.trialFromMenu = false;
	                nextPanelIdentifier = "LICENSE_PANEL";
	                
	            } else {
	
	                // Runs off the event thread. It queues the panel lock, blocks in the
	                // activation call back, queues the unlock, and saves the license agreement
	                // only on a successful status. UI changes go through invokeLater because Swing
	                // components belong to the event thread.
	                Callable<String> task = new Callable<String>()
	
	                {
	
	                    public String call()
	
	                    throws Exception {
	                        SwingUtilities.invokeLater(new Runnable() {
	
	                            public void run() {
	                                // setPanelDisable queues its own runnable, and so does
	                                // setPanelEnable. Both take two hops through the same FIFO
	                                // event queue, so the unlock never runs before the lock.
	                                setPanelDisable();
	                            }
	
	                        });
	                        ActivationInputPanelDescriptor.isActivating = true;
	                        // Blocks this worker thread until activation finishes and stores the
	                        // code in the shared static status.
	                        status = InternetActivation
	                                .callBack(getFlowModel(),getWizard());
	                        SwingUtilities.invokeLater(new Runnable() {
	
	                            public void run() {
	
	                                setPanelEnable();
	
	                            }
	
	                        });
	                        if ( status == ActivationUI.ACTIVATION_SUCCESSFUL) {
	                            SDAUtil.saveLicenseAgreement();
	                        }
	
	                        return Thread.currentThread() + " thread finished.";
	
	                    }
	
                    };
	
                    // A new pool is created on every Next press and shut down once the task is
                    // handed in, so its thread ends with the task.
                    ExecutorService executorService = Executors
                            .newFixedThreadPool(2);
	
                    // shutdown lets the submitted task run to completion and refuses further work;
                    // it does not wait.
                    executorService.submit(task);
                    executorService.shutdown();
	
                    // stay on this panel while activation runs in the background
                    nextPanelIdentifier = ActivationInputPanelDescriptor.IDENTIFIER;
	
                    isActivating = false;
	
                }
	
	        } else { //no internet
	        	// Without a network, a companion flow goes to the connection panel and any other
	        	// flow goes to the offline save panel.
	        	if (getFlowModel().isCompanion()) {
	                nextPanelIdentifier = "CONNECT_PANEL";
	            } else {
	                nextPanelIdentifier = "WEB_FILE_SAVE_PANEL";
	            }
	        }
        } else {
            nextPanelIdentifier = ActivationInputPanelDescriptor.IDENTIFIER;
        }
        return nextPanelIdentifier;
    }
    
    /**
     * Returns the preceding {@link WizardPanelDescriptor}
     * 
     * @return the WizardPanelDescriptor
     */
    @Override
	public Object getBackPanelDescriptor() {
        // Clearing the error first keeps a message from a failed validation from showing after the
        // user returns.
        activationInputPanel.setInputErrorLabel("", false); //$NON-NLS-1$
        String previousPanelIdentifier = "WELCOME_PANEL"; 
        
        // The registration panel is chosen only when all three hold: the wizard was launched from
        // the host app, the product is one of the eleven listed ids, and the network is reachable.
        // Otherwise, coming from the success panel returns there, and any other host-app launch
        // goes to its welcome panel.
        if (getFlowModel().isLaunchedFromApp()
				&& (
					getFlowModel().getProductId() == ActivationUI.PROD_ID_TE
						|| 
					getFlowModel().getProductId() == ActivationUI.PROD_ID_TECAS
						||
					getFlowModel().getProductId() == ActivationUI.PROD_ID_NAVTS 
						||
					getFlowModel().getProductId() == ActivationUI.PROD_ID_NAVTSCH 
						|| 
					getFlowModel().getProductId() == ActivationUI.PROD_ID_NAVTSNC
						|| 
					getFlowModel().getProductId() == ActivationUI.PROD_ID_NAVTSNCCH
						|| 
					getFlowModel().getProductId() == ClientActivationUI.PROD_ID_CX_CASTE 
						|| 
					getFlowModel().getProductId() == ClientActivationUI.PROD_ID_CX_TE 
						|| 
					getFlowModel().getProductId() == ClientActivationUI.PROD_ID_CX_NAVTS
						|| 
					getFlowModel().getProductId() == ClientActivationUI.PROD_ID_CX_NAVTS_C
						|| 
					getFlowModel().getProductId() == ClientActivationUI.PROD_ID_CX_TE_C)
				&& ActivationGuiUtils.isInternetReachable()) {
			previousPanelIdentifier = "REGISTRATION_INPUT_PANEL";
		} else if (getFlowModel().getPreviousDescriptor().equals("SUCCESS_PANEL")) {
            previousPanelIdentifier = "SUCCESS_PANEL";
        } else if (getFlowModel().isLaunchedFromApp()) {
            previousPanelIdentifier = "CLIENT_APP_WELCOME_PANEL";
        }
        return previousPanelIdentifier;
    }

    /**
     * Everything touching the panel is queued to the event thread, so isAboutToHide becomes true
     * only after that runnable runs. The button relabelling below happens on the calling thread at
     * once.
     */
    public void aboutToDisplayPanel() {
    	
	     SwingUtilities.invokeLater(new Runnable() {
	     
	         public void run() {
	
	                 // If the user has been here before, let them type in a
	                 // license again.
	                 if (getFlowModel().getPreviousDescriptor().equals("SUCCESS_PANEL")) { 
	                	 // Coming back from the success panel clears the previous entry so a new
	                	 // license can be typed.
	                	 activationInputPanel.resetData();
	                	 
	                 }
	
	                 activationInputPanel.setNextButtonState(false, false, false);
	                 // With a serial already present, focus goes to the Next/Finish button;
	                 // otherwise the input field gets default focus.
	                 if(activationInputPanel.isSerialNumberEntered(false,false)) {
	                	 LOG.info("isSerialNumberEntered was true");
	                     getWizard().requestNextFinishButtonFocused();
	                 }else
	                 {
	                	 activationInputPanel.setDefaultFocus();
	                 }
	                 
	                 ActivationInputPanelDescriptor.isAboutToHide = true;
	
	         }
	         
	     });

        // Relabels Next as the activate action only in the case where getNextPanelDescriptor runs
        // activation on the worker thread.
        if (!getFlowModel().isLaunchedFromApp()  && ActivationGuiUtils.isInternetReachable()) {

            // Update the labels on the nav buttons.
            getWizard().getModel().setNextFinishButtonText(ActivationMessageUtils.lookupMessage("app.CustomWizard.activateButtonText")); //$NON-NLS-1$
            getWizard().setNextFinishButtonShortcut(ActivationMessageUtils.lookupMessage("app.CustomWizard.activateButtonShortcut")); //$NON-NLS-1$

        }

    }

    public void aboutToHidePanel() {

        // Stores the serial on every hide, forward or back. It also records this panel as the
        // previous one, which the success and back logic compare against.
        getFlowModel().setLicenseNumber(
                activationInputPanel.getSerialNumber());
        getFlowModel().setPreviousDescriptor(IDENTIFIER);

        LOG.fine("aboutToHidePanel - setSerialNumber " + getFlowModel());

        getWizard().getModel().setNextFinishButtonText(Wizard.NEXT_TEXT);
        
        isAboutToHide = false;

    }

    private void setPanelDisable() {
    	
    	LOG.info("setPanelEnable...  false");
		SwingUtilities.invokeLater(new Runnable() {
			
			public void run() {
				getWizard().setNextFinishButtonEnabled(false);
				getWizard().setCancelButtonEnabled(false);
				getWizard().setBackButtonEnabled(false);
				activationInputPanel.setPanelEnable(false);
			}
		});
    }
    
    /**
     * Undoes setPanelDisable once the activation call back has returned, whatever its status.
     */
    private void setPanelEnable() {
    	
    	LOG.info("setPanelEnable...  true");
		SwingUtilities.invokeLater(new Runnable() {
			
			public void run() {
				getWizard().setNextFinishButtonEnabled(true);
				getWizard().setCancelButtonEnabled(true);
				getWizard().setBackButtonEnabled(true);
				activationInputPanel.setPanelEnable(true);
			}
		});
    }
}
