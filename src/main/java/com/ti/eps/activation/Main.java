package com.ti.eps.activation;

import com.ti.eps.activation.jni.Activation;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.utils.ActivationGuiUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Sample tester class for the {@link ActivationUI} class.  It is for 
 * testing purposes only.  For a true usage test, see the
 * {@link Activator} class.  
 */
public class Main
{
   static JFrame activationJframe;
   static JFrame hostFrame;
   private static Logger LOG =  Logger.getLogger(Main.class.getName());
   /**
    * One shared model is used by the startup checks and by every Activate click.
    */
   static WizardFlowModel flowModel = new WizardFlowModel();

   /**
    * Main method of the sample tester class
    * 
    * @param args command line args
    */
   public static void main(String[] args)
   {
      try
      {
         // A look-and-feel failure only prints a trace and startup continues.
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
      catch (UnsupportedLookAndFeelException e)
      {
         e.printStackTrace();
      }
      catch (ClassNotFoundException e)
      {
     
         e.printStackTrace();
      }
      catch (InstantiationException e)
      {
     
         e.printStackTrace();
      }
      catch (IllegalAccessException e)
      {
     
         e.printStackTrace();
      }
      // Check if the user can write into the license file
      if(!flowModel.canWrtieToLicenseFile())
      {
   	   // Only reports the problem; the host frame is still built and shown.
   	   ActivationGuiUtils.displayNonAdminError(null);
      }
      
      // Creates the Activation UI 
      ActivationUI aw = new ActivationUI();

      //update the locale to the non English Locales
      aw.getLocale();

      
      // Shows the Progress dialog 
      aw.showProgress();
  
      // Set the version number in the installation dialog
      aw.setVersion("3.1.DEV");
      // Routes ACTIVATE, FREEZE and UNFREEZE from the wizard into this class's static state.
      ActivationListenerAdapter ali = new ActivationListenerAdapter();
      
      // Register Adapter to Activation Wizard
      aw.addActivationListener(ali);
      
    
      // Enable logging 
      boolean verbose = true;
      aw.initLogging(verbose);
   
      
      // The host frame must exist and be registered with ActivationUI before any wizard is
      // created.
      hostFrame =new JFrame();
      hostFrame.setName("act.host.frame");
      hostFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      //The application frame has to be set before creating the Wizard 
      ActivationUI.setApplicationFrame(hostFrame);
      hostFrame.setTitle("Host Frame - not activated "); //$NON-NLS-1$
      
      JMenu file = new JMenu("File"); //$NON-NLS-1$
      file.setName("act.hostfile.menu");
      file.setMnemonic('F');
      
      JMenuItem activateItem = new JMenuItem("Activate");
      activateItem.setName("act.hostfileactivate.menuitem");
      activateItem.setMnemonic('A');
      file.add(activateItem);
      
      
      JMenuItem checkLicenseStatus=new JMenuItem("Validate License"); //$NON-NLS-1$
      checkLicenseStatus.setName("act.hostfilechecklicense.menuitem");
      checkLicenseStatus.setMnemonic('V');
      file.add(checkLicenseStatus);
      
      JMenuItem exitItem = new JMenuItem("Exit");
      exitItem.setName("act.hostfileexit.menuitem");
      exitItem.setMnemonic('x');
      file.add(exitItem);
      
      // Each click opens a new wizard with no owner, launched from the app.
      activateItem.addActionListener(new ActionListener()
            {

            @Override
            public void actionPerformed(ActionEvent e)
                {
                LOG.fine("Activate is pressed"); //$NON-NLS-1$
                 
                // A NullPointerException from the wizard is logged, then exits the whole JVM with
                // status 1.
                try{  
                // Create the Activation UI Dialog
                int ret = aw.createActivationWizard(null,flowModel,true);
                LOG.log(Level.INFO,"Dialog return code is (0=Finish,1=Cancel,2=Error): " + ret); //$NON-NLS-1$
                
                }catch(java.lang.NullPointerException npe)
                {
                   LOG.log(Level.SEVERE, "Activation wizard failed", npe); //$NON-NLS-1$
                   System.exit(1);	   
                }

                    
                }}) ;
      

      // Runs the validation call on the event thread; the menu stays unresponsive until it
      // returns.
      checkLicenseStatus.addActionListener(new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			LOG.fine("Validate is pressed"); //$NON-NLS-1$
            int ret = Activation.sdaULS("filename", 7007) ; //$NON-NLS-1$
            LOG.log(Level.INFO,"Validate return code is (0=Finish,1=Cancel,2=Error): " + ret); //$NON-NLS-1$
		}
	});
      
      // Exits immediately, with no dispose or save step.
      exitItem.addActionListener(new ActionListener()
      {

      @Override
      public void actionPerformed(ActionEvent e)
          {
          LOG.fine("Exit is pressed"); //$NON-NLS-1$
           System.exit(0);
              
          }}) ;
      
      JMenuBar bar = new JMenuBar();
      bar.setName("act.host.menubar");
      hostFrame.setJMenuBar(bar);
      
      bar.add(file);
      
      
      hostFrame.getContentPane();
      hostFrame.setSize(200, 200);
      
      // Runs before the host frame is shown, so any silent flow finishes first.
      int status  = validateLicense(aw) ;

      LOG.log(Level.INFO,"Dialog return code is (0=Finish,1=Cancel,2=Error): " + status); //$NON-NLS-1$
      
      // Dispose the Activation UI here for manual launch of HostFrame
      aw.disposeProgress();
      
      // Shown only after the progress dialog is disposed, so the two never overlap.
      hostFrame.setVisible(true);
   }

   /**
    * Result codes of validateLicense: 1200 means no full launch, 1201 means launch the full
    * product.
    */
   static int SILENT_LAUNCH = 1200;
   static int LAUNCH_FULL_UI = 1201;
   /**
    * ret is fixed at 0, so only the silent check and case 0 are reached; the other cases never
    * match.
    */
   private static int  validateLicense(ActivationUI aw)
   {
	   
      LOG.info("Product is not full version, checking trial left..."); //$NON-NLS-1$
      
      
      // Sample Host Flow for Activation 
      // 
      // 1) Host Launcher displays a transparent SFNT JFrame
      // 2) Host Launcher sets the Sfnt condition: Activation.setSFNTFLAG(true)
      // 3) Host Launcher closes its JFrame 
      // 4) Depending upon the status code, the host launcher decides to enter the full mode 
      //    or to enter the trial or evaluation flow
      // 

      
      //Launcher opens a frame
      activationJframe =new JFrame();
      // Undecorated and disabled, this frame only covers the screen while the flag is set; it is
      // shown only for non-silent activation.
      activationJframe.setName("act.hostactivation.frame");
      activationJframe.setUndecorated(true);
      //disable Activation UI 
      activationJframe.setEnabled(false);
      if(!flowModel.isSilentActivation())
      {
    	  activationJframe.setVisible(true);
      }
      

      int ret=0;

      // Must be set while the launcher frame is still open, before dispose.
      Activation.setSFNTFLAG(true);
      
      //dispose the Activation UI 
      activationJframe.dispose();
      
      // The silent check comes before the switch, so a silent run returns SILENT_LAUNCH whatever
      // the status.
      if(flowModel.isSilentActivation())
      {
    	  LOG.fine("Performed a silent activation, so no need to launch the app."); //$NON-NLS-1$
    	  return SILENT_LAUNCH;
    	  
      }
      switch (ret)
      {
      // A zero status alone is not enough; the software must also have been activated in this
      // session.
      case 0: // Success if exit code is 0
      {
    	  // LAUNCHES THE FULL PRODUCT ONLY WHEN THE USER HAS ACTIVATED SOFTWARE FROM THIS SESSION
    	  if(isSoftwareActivated())
    	  {
    		  return LAUNCH_FULL_UI;
    	  }
      	break;
      }        
      case 1://Cancel exit code if 1
      {
    	  if(isSoftwareActivated())
    	  {
    		  setTitleAfterActivation();
    	  }
    
    	  // Reads ActivationUI's flow model, which may differ from this class's flowModel.
    	  if(ActivationUI.getFlowModel().isLaunchedFromApp())
    	  {
    		  // placeholder for relaunching the activation wizard
    	  }
      	break;
      }
      case 2:
      {
    	  if(isSoftwareActivated())
    	  {
    		  setTitleAfterActivation();
    		  return LAUNCH_FULL_UI;
    	  }     
    	  if(ActivationUI.getFlowModel().isLaunchedFromApp())
    	  {
    		  // placeholder for relaunching the activation wizard
    	  }      
      	break;
      }
      // Status 110 launches the full product without checking activation state.
      case 110:
    	  return LAUNCH_FULL_UI;
    	  
      default:
      {
      }//NO-OP
      
      }//end of switch

      // Every path not returning earlier, including unknown codes, falls back to SILENT_LAUNCH.
      return SILENT_LAUNCH;
   }
   public static void setTitleAfterActivation()
   {
	   //The function sets the tile after activation of the Host App
	   LOG.finer("setTitleAfterActivation..."); //$NON-NLS-1$
   }
   private static boolean isActivatedSoftware=false;
   public static void setSoftwareActivated( boolean isActivated)
   {
	   isActivatedSoftware=isActivated;
   }
   public static boolean  isSoftwareActivated()
   {
	   LOG.finer("isActivatedSoftware..." + isActivatedSoftware); //$NON-NLS-1$
	   return isActivatedSoftware;  
   }
   /**
    * method to disable and enable the host application and Activation UI
    * @param flag   if true host application and Activation UI are enabled
    *               if false host application and Activation UI are disabled
    */
   public static void frezeGUI(boolean flag)
   {
	   // Either frame may still be null; true enables, false disables.
	   if(hostFrame!=null)
	   {
		   hostFrame.setEnabled(flag);
	   }
	   if(activationJframe!=null)
	   {
		   activationJframe.setEnabled(flag);		   
	   }
   }
}
