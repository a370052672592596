package com.ti.eps.activation.client.ui;

import com.ti.eps.activation.InternetActivation;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.wizard.CustomWizard;
import com.ti.eps.activation.wizard.Wizard;

import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 *Object specific class that contains the Identifier for the panel and the method that dictates which panel is next.
 */
public class ClientAppNavWelcomePanelDescriptor extends ClientAppWelcomePanelDescriptor {

	private static final Logger LOG = Logger.getLogger("ClientAppNavWelcomePanelDescriptor");
	
    public static final String IDENTIFIER = "CLIENT_APP_NAV_WELCOME_PANEL";

    private ClientAppNavWelcomePanel clientAppNavWelcomePanel;
    
    private boolean isAboutToHide = false;

    
    public ClientAppNavWelcomePanelDescriptor(WizardFlowModel flowModel) {
        super(flowModel);
        clientAppNavWelcomePanel = new ClientAppNavWelcomePanel(this);
        clientAppNavWelcomePanel.setName("act.clientnavwelcome.panel");
       
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(clientAppNavWelcomePanel);
    }

    /**
     * Override method that determines which panel is next based on specific state information.
     * 
     */
      @Override
      public Object getNextPanelDescriptor() {
    	  // Purchase is checked before isAboutToHide so that a purchase selection always returns
    	  // this panel's own identifier, even when the panel is not in its shown state.
    	  if(ClientAppNavWelcomePanel.PURCHASE_ACTION.equals(clientAppNavWelcomePanel.getSeletectedActionCommand())) {
    		  // isAboutToHide is true only between aboutToDisplayPanel and aboutToHidePanel, so
    		  // the close sequence runs at most once per display of this panel.
    		  if(isAboutToHide) {
    			  // Purchase action: close this wizard so that a new Activator instance is launched
    			  InternetActivation.showProgress(getWizard().getDialog());
    			  InternetActivation.setProgressStatus(ActivationMessageUtils.lookupMessage("app.progress.status3"));
    			  getFlowModel().setPurchaseAction(true);
    			  LOG.info("launching Activator...");
    			  // The flag is set before the wizard is closed so that a new Activator instance
    			  // is started once this wizard exits.
    			  Wizard.setActivatorInstanceRequired(true);
    			  ((CustomWizard)getWizard()).close(109);
    			  InternetActivation.hideProgress();
    			  ((CustomWizard)getWizard()).close(109);
    		  }
    		  // Cleared so that a second call to getNextPanelDescriptor in the same display does
    		  // not repeat the close sequence.
    		  isAboutToHide = false;
    		  return IDENTIFIER;
    	  } else if(isAboutToHide && ClientAppNavWelcomePanel.ACTIVATE_ACTION.equals(clientAppNavWelcomePanel.getSeletectedActionCommand())) {
    		  LOG.info("launching Activator...");
    		  getFlowModel().setPurchaseAction(false);
    		  Wizard.setActivatorInstanceRequired(true);
    		   ((CustomWizard)getWizard()).close(100);
    		  isAboutToHide = false;
    		   return EXIT;
    	  } else {
    		   // With any other selection, including Trial or none, the flow goes back to the
    		   // plain welcome panel.
    		   return "CLIENT_APP_WELCOME_PANEL";
    	  }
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
    	// Marks the panel as shown; getNextPanelDescriptor acts on Purchase or Activate only while
    	// this is true.
    	isAboutToHide = true;
    }

    /**
     * Set the default button to be Next
     */
    @Override
    public void displayingPanel() {
        // Deferred to the event thread so that it runs after the wizard's own button updates for
        // this panel change.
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
    
}
