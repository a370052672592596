/*
 * Chooses where the activation wizard goes from the welcome page, based on the option selected in
 * the ClientAppWelcomePanel it creates and on license, network and preference checks.
 * aboutToDisplayPanel clears the trial flag and arms isAboutToHide, and aboutToHidePanel disarms
 * it. getNextPanelDescriptor acts on Purchase or Activate only while it is armed, while Trial is
 * handled either way. Purchase runs doPurchaseAction, which blocks until a background task has
 * launched the browser, and then moves to activation input.
 */
package com.ti.eps.activation.client.ui;

import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.client.ClientActivationUI;
import com.ti.eps.activation.jni.Activation;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.ui.WizardFlowPanelDescriptor;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.utils.SDAWebPortalUtils;
import com.ti.eps.activation.wizard.Wizard;
import com.ti.eps.sda.SDAUtil;
import com.ti.eps.sda.exception.SDAException;
import com.ti.eps.sda.exception.SDAPreferencesException;
import com.ti.eps.sda.prefs.SDAPrefRules;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 *Object specific class that contains the Identifier for the panel and the method that dictates which panel is next.
 */
public class ClientAppWelcomePanelDescriptor extends WizardFlowPanelDescriptor {

	private static final Logger LOG = Logger.getLogger(ClientAppWelcomePanelDescriptor.class.getName());
	
    public static final String IDENTIFIER = "CLIENT_APP_WELCOME_PANEL";

    private ClientAppWelcomePanel clientAppWelcomePanel;
    
    /**
     * Limits the Purchase and Activate side effects to the time while this page is current.
     */
    private boolean isAboutToHide = false;


    /**
     * Lets a caller replace the flow model after construction.
     */
    public void registerWizardFlowModel(final WizardFlowModel wizardFlowModel) {
        setWizardFlowModel(wizardFlowModel);
    }
    
    public ClientAppWelcomePanelDescriptor(WizardFlowModel flowModel) {
        super(flowModel);
        // Building the panel reads the license days and fills its labels, so constructing this
        // descriptor queries license state.
        clientAppWelcomePanel = new ClientAppWelcomePanel(this);
        clientAppWelcomePanel.setName("act.clientwelcome.panel");
       
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(clientAppWelcomePanel);
    }    
    

    /**
     * Override method that determines which panel is next based on specific state information.
     * 
     */
    @Override
	public Object getNextPanelDescriptor() {
    	// Purchase while the page is not armed falls through to return IDENTIFIER, keeping the
    	// wizard on this page.
    	if(ClientAppWelcomePanel.PURCHASE_ACTION.equals(clientAppWelcomePanel.getSeletectedActionCommand())) {
    		if(isAboutToHide) {
    			// Purchase action: open the purchase URL in the browser
    			doPurchaseAction();
    			return "ACTIVATION_INPUT_PANEL";
    		}
    	} else if(isAboutToHide && ClientAppWelcomePanel.ACTIVATE_ACTION.equals(clientAppWelcomePanel.getSeletectedActionCommand())) {
    		// When the internet is reachable, a stored web portal preference opens a dialog, and
    		// answer 0 goes to the web portal flow. Any other answer, no preference or a
    		// preference error leads to registration when available, else to activation input.
    		// When the internet is unreachable, the web portal flow is chosen directly.
    		if( ActivationGuiUtils.isInternetReachable()) {
    			boolean isWebPortal = false;
    		    try {
    				isWebPortal = SDAPrefRules.isWebPortalActivation();
    				if(isWebPortal) {
    					if(SDAWebPortalUtils.showWebPortalDialog(this.getWizard().getDialog()) == 0) {    						
    						ActivationGuiUtils.setWebPortalActivation();
    						return "WEB_PORTAL_FLOW_PANEL";
    					}
    				} 
    			} catch (SDAPreferencesException e) {
    				LOG.severe("Error Verifying if a Web Portal Activation had happened before");
    			} 
    			
    			if(isRegistrationAvailable()){
    				return "REGISTRATION_INPUT_PANEL";
    			}
    			return "ACTIVATION_INPUT_PANEL";
    		} else {
    			return "WEB_PORTAL_FLOW_PANEL";
    		}
    	} else if (ClientAppWelcomePanel.TRIAL_ACTION.equals(clientAppWelcomePanel.getSeletectedActionCommand())) {
            // Trial records the choice, then goes to LICENSE_PANEL on a first trial or without
            // write access (checked with a null argument), otherwise finishes the wizard; an
            // SDAException also leads to LICENSE_PANEL.
            getFlowModel().setTrialSelected(true);
            try {
            	LOG.finest("Is first trial : "+ SDAPrefRules.isFirstTrial());
            	LOG.finest("Has write access : "+ SDAUtil.hasWriteAccess(null));
                if(SDAPrefRules.isFirstTrial() || !SDAUtil.hasWriteAccess(null)) {
                	LOG.finest("License is first trial and doesn't have write access");
                    return "LICENSE_PANEL";
                } else 
					return FINISH;
			} catch (SDAException e) {
				e.printStackTrace();
				return "LICENSE_PANEL";
			}
    	}
    	// Any other case, including an empty selection, stays on this page.
    	return IDENTIFIER;
    }
       
    /**
     * True only when launched from the application, the product id is one of those listed and the
     * internet is reachable; the reachability check runs only after an id has matched.
     */
    private boolean isRegistrationAvailable(){
    	return (getFlowModel().isLaunchedFromApp() && 
    	(getFlowModel().getProductId() == ActivationUI.PROD_ID_TE ||
    	getFlowModel().getProductId() == ActivationUI.PROD_ID_TECAS ||
    	getFlowModel().getProductId() == ActivationUI.PROD_ID_NAVTS ||
    	getFlowModel().getProductId() == ActivationUI.PROD_ID_NAVTSCH ||
    	getFlowModel().getProductId() == ActivationUI.PROD_ID_NAVTSNC ||
    	getFlowModel().getProductId() == ActivationUI.PROD_ID_NAVTSNCCH ||
    	getFlowModel().getProductId() == ClientActivationUI.PROD_ID_CX_CASTE ||
    	getFlowModel().getProductId() == ClientActivationUI.PROD_ID_CX_TE ||
    	getFlowModel().getProductId() == ClientActivationUI.PROD_ID_CX_NAVTS ||
    	getFlowModel().getProductId() == ClientActivationUI.PROD_ID_CX_NAVTS_C ||
    	getFlowModel().getProductId() == ClientActivationUI.PROD_ID_CX_TE_C ||
    	getFlowModel().getProductId() == ActivationUI.PROD_ID_NAVTSNC ||
    	getFlowModel().getProductId() == ActivationUI.PROD_ID_NAVTSNCCH)
    	
    	) && ActivationGuiUtils.isInternetReachable();  
    } 

    /**
     * Override method that dictates which panel not to display if the user clicks back.
     * 
     */
    @Override
    public Object getBackPanelDescriptor() {
        return null;
    }

    @Override
    public void aboutToDisplayPanel() {
    	// Reset the trial selection every time the first panel is shown.
        getFlowModel().setTrialSelected(false);
      isAboutToHide = true;
    }

    /**
     * Set the default button to be Next
     */
    @Override
    public void displayingPanel() {
        // invokeLater sets the button text and enables Next on the event thread after the events
        // already queued have been handled.
        SwingUtilities.invokeLater( 
            new Runnable()
            {
                @Override
                public void run()
                {
                	getWizard().getModel().setNextFinishButtonText(Wizard.NEXT_TEXT);
                	getWizard().setNextFinishButtonEnabled( true );
                }
            }
        ); 
    }
    
    @Override
	public void aboutToHidePanel() {
    	isAboutToHide = false;
    }
    
	 
     /**
      * Blocks the caller until the purchase URL has been handed to the browser. The task waits 500
      * ms and gets the purchase URL, using a per-application message key instead if that throws
      * NullPointerException. It then launches the browser and returns the process description or
      * null. The caller polls the future every 100 ms and ignores interrupts.
      */
     public static void doPurchaseAction() {
		LOG.fine("doPurchaseAction...");

		Callable<String> task = new Callable<String>() {
			@Override
			public String call() throws Exception {
				try {
					// Wait a short while before launching the browser.
					Thread.sleep(500);
				} catch (InterruptedException iex) {
				}

				String link = null;
				try {
					link = SDAUtil.getPurchaseUrl();
				} catch(NullPointerException npe){
					link = ActivationMessageUtils.lookupMessage("app.activation." + Activation.getAppId()+ ".PurchaseURL");
				}
				final Process p = ActivationGuiUtils.launchDefaultBrowser(link);
				if (p != null) {
					return p.toString();
				} else {
					return null;
				}
			}
		};

		// Only one task is submitted to this pool, and the pool is shut down once it is handed in.
		ExecutorService executorService = Executors.newFixedThreadPool(2);
		Future<String> future = executorService.submit(task);
		// shutdown lets the submitted task finish but accepts no new tasks, so the pool's threads
		// end after it.
		executorService.shutdown();
		while (!future.isDone()) {
			// Wait while future completes and check again.
			try {
				Thread.sleep(100);
			} catch (InterruptedException iex) {
			}
		}

		String result = null;
		try {
			// An exception thrown by the task surfaces here and is printed, leaving the logged
			// result null.
			result = future.get();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		LOG.fine("doPurchaseAction...launched the browser. " + result);
	}


	/**
	 * Returns the panel created in the constructor, so callers can read or change its selection.
	 */
	public ClientAppWelcomePanel getWelcomePanel() {
		return clientAppWelcomePanel;
	}
    
}
