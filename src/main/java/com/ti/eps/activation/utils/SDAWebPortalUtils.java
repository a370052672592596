package com.ti.eps.activation.utils;

import com.ti.eps.activation.SDALicenseActivationMgr;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.wizard.CustomWizard;
import com.ti.eps.sda.exception.SDAPreferencesException;
import com.ti.eps.sda.prefs.SDAPrefRules;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SDAWebPortalUtils {
	static final String lineSeparator = System.getProperty("line.separator");
	private static final Logger LOG = 
		Logger.getLogger(SDAWebPortalUtils.class.getName());

	/**
	 * Shows the save file dialog when activating the system via the web portal (internet activation)
	 * 
	 * @param parent - parent component that invokes this dialog
	 * @return String containing link to next panel - either INTERNET_ACTIVATION_FAILED_PANEL if 
	 * succeeded in saving the file or errorDialogIdentifier to stay on the same page if something
	 * went wrong 
	 */
	public static Object showSaveWebPortalFileDialog(WizardFlowModel flowModel, Component parent, 
			String errorDialogIdentifier) {
		// Locking codes are fetched first because they are written into the file as the
		// installation ID.
		SDALicenseActivationMgr.getLockingCodes(flowModel);
		JFileChooser fc = new JFileChooser();
		fc.setSelectedFile(new File("license.lic"));
		// Show it.
		int ret = fc.showSaveDialog(parent);
		
		/* Approve is selected */
		if (JFileChooser.APPROVE_OPTION == ret) {
			/* retrieve the selected file */
			File file = fc.getSelectedFile();
			if (file != null){
				if (saveWebFormFile(file, flowModel, parent)){
					// Step 1 is the web portal step. It is marked finished only after the file has
					// been written.
					setStepFinished(1, true); // webportal step is done
					// On a successful save the flow moves to this panel; on cancel or a write
					// error it returns errorDialogIdentifier.
					return "INTERNET_ACTIVATION_FAILED_PANEL";
				}
			}
		}
		return errorDialogIdentifier;
	}
	
	public static boolean saveWebFormFile(File file, WizardFlowModel flowModel, Component parent) {
		StringBuffer content = new StringBuffer();
		// Each entry ends with the platform line separator. The first four keys use " = " and the
		// later ones use "=" with no spaces.
		content.append(
				"#_License.Number = " + flowModel.getLicenseNumber() + lineSeparator +
				"#_Installation.ID = " + flowModel.getLockingCodes() + lineSeparator +
				"#_Host.Name = " + flowModel.getHostName() + lineSeparator +
				"#_OS = " + flowModel.getOS() + lineSeparator +
				"#_Product.ID=" + flowModel.getProductId() + lineSeparator +
				"#_Version=" + flowModel.getProductVersion() + lineSeparator);
		
		// The handheld lines are added only for companion products.
		if (flowModel.isCompanion()) {
			content.append("#_Handheld.ID=" + flowModel.getDeviceID() + lineSeparator +
					"#_Handheld.OS=" + flowModel.getDeviceVersion() + lineSeparator);
		}
		
		try {
			LOG.fine("saveWebFormFile : " + lineSeparator + content.toString());
			ReadWriteTextFile.setContents(file, content.toString());
		} catch (IOException ioe) {
			// On a write failure the user sees a standard error dialog and the method returns
			// false, so the caller stays on the same panel.
			String errorMsg = 
				ActivationMessageUtils.lookupMessage("A22");
			ioe.printStackTrace();
			CustomWizard.displayStandardError(parent, errorMsg, "a22");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Sets the step's status as a preferences variable
	 * 
	 * @param step - Web Portal step, web portal = 1
	 * @param isFinished - true if successfully accessed the link and/or saved the file
	 */
	public static void setStepFinished(int step, boolean isFinished) {
		// A failure to save preferences is only logged, so the step status may not persist.
		try {
			SDAPrefRules.setStepFinished(step, isFinished);
			SDAPrefRules.save();
		} catch (SDAPreferencesException e) {
			LOG.finest("Error trying to save Web Portal step " + step + 
					" to user preferences");
		}
	}
	
	/**
	 * Shows the dialog for the user to continue
	 * 
	 * @param parent - parent dialog of the option dialog
	 * @return index of the option the user chose
	 */
	public static int showWebPortalDialog(JDialog parent) {
		String errorMsg = ActivationMessageUtils.lookupMessage("app.WebPortal.continue.msg");
	    Object[] options = {ActivationMessageUtils.lookupMessage("wizard.cancel.okButton"),
	    	ActivationMessageUtils.lookupMessage("wizard.cancel.noButton")};
	    // The default selection is the second option, so pressing Enter picks the "no" button. The
	    // return value is its index, or JOptionPane.CLOSED_OPTION if the dialog is closed.
	    return JOptionPane.showOptionDialog(parent, 
	        		errorMsg, ActivationMessageUtils.lookupMessage("app.activation.error.title"),
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
	}
}
