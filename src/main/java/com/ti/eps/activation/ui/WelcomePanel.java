/*
 * Builds the wizard's welcome page as a vertical stack: a bold intro label, a purpose label and an
 * empty panel, with a small top gap only when the flow was not launched from the application. The
 * labels are created inside getContentPanel, and the constructor fills their texts from message
 * keys afterwards, so the content must already be built when the superclass constructor returns.
 */
package com.ti.eps.activation.ui;

import com.ti.eps.activation.utils.ActivationMessageUtils;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class represents the content of a registration welcome panel.
 */

public class WelcomePanel extends WizardPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * These fields have no initializers because they are assigned while the superclass constructor
	 * runs; an explicit initializer such as = null would run after it and wipe the labels the
	 * constructor then fills.
	 */
	private JPanel welcomeTitlePanel;
	private JLabel welcomeTitle;
	private JLabel welcomePurpose;

	static int numOfCharInOneLineForOptionTwo = 70;

	/**
	 * Creates a new instance of WelcomePanel.
	 * 
	 * @param descriptor
	 *            the wizard descriptor for this panel
	 */
	public WelcomePanel(final WelcomePanelDescriptor descriptor) {
		super(BorderLayout.WEST, descriptor);

		welcomeTitle.setText(ActivationMessageUtils
				.lookupMessage("app.WelcomePanel.bold.intro"));
		welcomePurpose.setText(ActivationMessageUtils
				.lookupMessage("app.WelcomePanel.purpose"));

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ti.eps.activation.ui.WizardPanel#getContentPanel()
	 */
	@Override
	protected JPanel getContentPanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setName("act.welcomemain.panel");
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		welcomeTitle = new JLabel();
		welcomeTitle.setName("act.welcome.label");

		welcomePurpose = new JLabel();
		welcomePurpose.setName("act.welcomepurpose.label");

		welcomeTitlePanel = new JPanel();
		welcomeTitlePanel.setName("act.welcometitle.panel");
		welcomeTitlePanel.setOpaque(false);
		welcomeTitlePanel.setLayout(new BorderLayout());
		// A ten-pixel top gap is added only when the flow was not launched from the application.
		if (!this.getDescriptor().getFlowModel().isLaunchedFromApp()) {
			mainPanel.add(Box.createVerticalStrut(10));
		}

		mainPanel.add(welcomeTitle);
		mainPanel.add(welcomePurpose);
		mainPanel.add(welcomeTitlePanel);

		return mainPanel;
	}

}
