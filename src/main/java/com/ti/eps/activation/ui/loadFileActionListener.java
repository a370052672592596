package com.ti.eps.activation.ui;

import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.InternetActivation;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Lets the user pick the web portal file, then loads and validates it
 *
 */
class loadFileActionListener implements ActionListener {

	WebPortalFilePanel filePanel = null;
	ExampleFileFilter webFileFilter = null;
	public loadFileActionListener(WebPortalFilePanel panel, ExampleFileFilter filter) {
		filePanel = panel;
		webFileFilter = filter;
	}

	public void actionPerformed(ActionEvent e){
		boolean success = false;
		
		// The anonymous subclass centres the dialog over the wizard frame and restricts which file
		// filters can be added.
		JFileChooser fc = new JFileChooser(){
			private static final long serialVersionUID = 1L;
			@Override
			protected JDialog createDialog(Component parent) throws HeadlessException {
			    // User is not allowed to click parent until child exits
			    JDialog dialog = super.createDialog(parent);
			    // Center the file chooser in the wizard holding app.
				ActivationGuiUtils.adjustLocation(dialog, filePanel.descriptor.getWizard().getWizardFrame());
			    dialog.setResizable(false);
			    return dialog;
			}
			
			// JFileChooser adds its accept-all filter through this method too, so that one must
			// pass the description check as well.
			@Override
			public void addChoosableFileFilter(FileFilter filter) {
				// only allow the custom filter / All Files
				if (filter.getDescription().equalsIgnoreCase(webFileFilter.getDescription()) || 
					filter.getDescription().equals(getAcceptAllFileFilter().getDescription()))
					super.addChoosableFileFilter(filter);
			}
		};
		
		fc.setName("act.activationfile.filechooser");
	    fc.setAcceptAllFileFilterUsed(true);
        // The mnemonic is the first character of the localized button text, so that text must not
        // be empty.
        fc.setApproveButtonMnemonic(ActivationMessageUtils.lookupMessage("app.ActivationInputPanel.upload.button").charAt(0));
        fc.addChoosableFileFilter(webFileFilter);
		int ret = fc.showDialog(ActivationUI.getActivationFrame(), ActivationMessageUtils.lookupMessage("app.ActivationInputPanel.upload.button"));
		// The selection is stored in a static field shared by every panel instance; after a cancel
		// it is null, and no load is attempted.
		WebPortalFilePanel.loadFilePath = (JFileChooser.APPROVE_OPTION == ret) ? fc.getSelectedFile() : null;
	    if( WebPortalFilePanel.loadFilePath != null ) {
	    	WebPortalFilePanel.pathField.setText(WebPortalFilePanel.loadFilePath.getAbsolutePath());
	    	success = InternetActivation.readFromWebFile(WebPortalFilePanel.loadFilePath.getAbsoluteFile(), filePanel.getDescriptor().getFlowModel());
	    }
	    // On success the input label shows the confirmation message and any earlier upload error
	    // is cleared.
	    if (success) {
			filePanel.setInputErrorLabel(ActivationMessageUtils.lookupMessage("A24"), false);
			filePanel.setUploadErrorLabel("", false);
	    } else {
	    	// When nothing was chosen, the existing labels are left as they are.
	    	if (WebPortalFilePanel.loadFilePath != null) {
				filePanel.setInputErrorLabel("", false);
				filePanel.setUploadErrorLabel(ActivationMessageUtils.lookupMessage("A23"), true);
	    	}
	    }

		// Next is enabled only after a file was picked and read successfully; a cancel always
		// disables it.
		this.filePanel.setNextButtonState(success);
	}
	
}
