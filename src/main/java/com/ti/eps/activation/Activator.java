package com.ti.eps.activation;

import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.utils.ActivationGuiUtils;

import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Starts activation wizard.  It is meant to be called by the SDK to 
 * launch the ActivationWizard. This has similar logic
 * as Main which will be used for SampleCode.
 */
public class Activator
{
   /**
    * Only frezeGUI reads these frames here; both stay null unless set elsewhere, so frezeGUI is a
    * no-op for them.
    */
   static JFrame activationJframe;
   static JFrame hostFrame;
   private static Logger LOG =  Logger.getLogger(Activator.class.getName());

   /**
    * Main method of the activator class
    * 
    * @param args command line args
    */
   public static void main(String[] args)
   {
      // A look-and-feel failure only prints a trace; startup continues with the default look and
      // feel.
      try
      {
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
      
      // Passing null gives the wizard no owner frame.
      startActivation(null) ;
   }

   public static int startActivation(JFrame owner) 
   {


      // The Mac license directory must be set before the write check below, which depends on where
      // the license file is.
      WizardFlowModel flowModel = new WizardFlowModel();
      if(ActivationGuiUtils.isMac())
      {
   	   // Mac only location of the licenses
   	   flowModel.setLicenseDir("/Library/Application Support/TI-Admin");
      }
      // Check if the user can write into the license file
      if(!flowModel.canWrtieToLicenseFile())
      {
   	   // Only shows an error; activation still goes ahead when the license file is not writable.
   	   ActivationGuiUtils.displayNonAdminError(null);
      }
      
      // Creates the Activation UI 
      ActivationUI aw = new ActivationUI();

      // whatHappend and needToExit are never changed here, so the log prints an empty value and
      // the exit below never runs.
      StringBuffer whatHappend = new StringBuffer("");
      boolean needToExit=false;
      int ret = -1;
  
      //update the locale to the non English Locales
      aw.getLocale();

      
      // Shows the Progress dialog 
      aw.showProgress();
  
      // The adapter updates Main, so Activator.isSoftwareActivated stays false after an ACTIVATE
      // command.
      ActivationListenerAdapter ali = new ActivationListenerAdapter();
      
      // Register Adapter to Activation Wizard
      aw.addActivationListener(ali);
      
    
      // Enable logging 
      boolean verbose = true;
      // Logging is set up before the wizard is created so that wizard output is captured.
      aw.initLogging(verbose);
   

      LOG.fine("whatHappend : " + whatHappend);
      if (needToExit)
      {
         System.exit(0);
      }

   // A NullPointerException anywhere in the wizard ends the JVM with status 1 instead of
   // returning.
   try{
      // Create the Activation UI Dialog
      ret = aw.createActivationWizard(owner,flowModel,flowModel.isLaunchedFromApp());
      
      // ret stays -1 only if createActivationWizard never returns.
      LOG.info("Dialog return code is (0=Finish,1=Cancel,2=Error): " + ret);
      

      // The progress dialog is closed only after the wizard returns.
      aw.disposeProgress();
 

      // Shutdown the java machine for concurrent activation.
      if(flowModel.isConcurrentActivation())
         System.exit(0);
   }catch(java.lang.NullPointerException npe)
   {
	   System.exit(1);	   
   }
      return ret ;
   }

   /**
    * Launch codes shared with Main's validateLicense; Activator itself never returns them.
    */
   static int SILENT_LAUNCH = 1200;
   static int LAUNCH_FULL_UI = 1201;
  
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
	   // The null checks let this run before either frame exists; false disables, true enables.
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
