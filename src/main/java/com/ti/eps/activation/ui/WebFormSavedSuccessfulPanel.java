package com.ti.eps.activation.ui;

import com.ti.eps.activation.utils.ActivationMessageUtils;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel shown once the web form has been saved: it tells the user what to do with the saved
 * file.
 */
public class WebFormSavedSuccessfulPanel extends WizardPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * @param descriptor
	 *            the wizard descriptor for this panel
	 */
	public WebFormSavedSuccessfulPanel(WebFormSavedSuccessfulPanelDescriptor descriptor) {
		// WEST gives the content its preferred width, left-aligned instead of stretched across the
		// body.
		super(BorderLayout.WEST, descriptor);
		// The second title line stays empty.
		setTitle(ActivationMessageUtils.lookupMessage("app.WebFormSavedSuccessfulPanel.title1"), "");
	}

	@Override
	protected JPanel getContentPanel() {
		// This runs from the WizardPanel constructor, before the field initializers of this class.
		// It must not rely on instance fields.
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setName("act.webformsavedcontent.panel");
		JLabel purpose = new JLabel(ActivationMessageUtils.lookupMessage("app.WebFormSavedSuccessfulPanel.purpose"));
		purpose.setName("act.webformsavedpurpose.label");
		mainPanel.add(purpose, BorderLayout.NORTH);
		return mainPanel;
	}
}
