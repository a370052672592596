package com.ti.eps.activation.ui;

import com.ti.eps.activation.utils.ActivationMessageUtils;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class represents the content of the panel to allow user to Save or Open
 * a file to perform the Web Portal Activation
 */

public class WebPortalSaveFilePanel extends WizardPanel {
	
	/** Serial Version UID */
	private static final long serialVersionUID = -2722378164077114125L;
	
	/** Panel holding the title and purpose labels */
    private JPanel methodTitlePanel;

    /** Title for this panel */
    private JLabel methodTitle;

    /** Purpose for this panel **/
    private JLabel methodPurpose;
    
	/**
	 * Creates a new instance of WebPortalSaveFilePanel.
	 * 
	 * @param descriptor the wizard descriptor for this panel
	 */
	public WebPortalSaveFilePanel(final WizardFlowPanelDescriptor descriptor) {
		
		super(BorderLayout.WEST, descriptor);
		// The labels already exist once the super constructor returns, which shows getContentPanel
		// runs inside it; setting text before that call would hit null fields.
		methodTitle.setText(ActivationMessageUtils.lookupMessage("app.WebPortalSaveFile.bold.intro"));
        methodPurpose.setText(ActivationMessageUtils.lookupMessage("app.WebPortalSaveFile.purpose"));
	}

	/*
	 * (non-Javadoc)
	 * @see com.ti.eps.activation.ui.WizardPanel#getContentPanel()
	 */
    
	@Override
	protected JPanel getContentPanel() {
		// Builds the title area afresh on every call and reassigns the label fields, so any text
		// set earlier is lost if this is called again.
		JPanel mainPanel = new JPanel();
		mainPanel.setName("act.webportalfilesave.panel");
		mainPanel.setLayout(new BorderLayout());
		
		/* Vertical panel with the title and purpose labels */
        methodTitlePanel = new JPanel();
        methodTitlePanel.setName("act.savemethodtitle.panel");
        methodTitlePanel.setOpaque(false);
        // Stacks title and purpose vertically; the struts of 70 and 90 pixels keep the purpose
        // apart from the title and leave blank space below it.
        methodTitlePanel.setLayout(new BoxLayout(methodTitlePanel, BoxLayout.Y_AXIS));

        methodTitle = new JLabel();
        methodTitle.setName("act.savemethodtitle.label");

        methodPurpose = new JLabel();
        methodPurpose.setName("act.savemethodpurpose.label");

        methodTitlePanel.add(methodTitle);
        methodTitlePanel.add(Box.createVerticalStrut(70));
        methodTitlePanel.add(methodPurpose);
        methodTitlePanel.add(Box.createVerticalStrut(90));
		
		// CENTER lets the title block take all the room the BorderLayout gives it.
		mainPanel.add(methodTitlePanel, BorderLayout.CENTER);
		return mainPanel;
	}

}
