package com.ti.eps.activation.client.ui;

/**
 * The welcome panel of the navigator variant of the client wizard. It offers the same choices as
 * {@link ClientAppWelcomePanel}; its descriptor acts on them differently.
 */
public class ClientAppNavWelcomePanel extends ClientAppWelcomePanel {

	private static final long serialVersionUID = 1L;

	/**
	 * @param descriptor
	 *            the descriptor of this panel
	 */
	public ClientAppNavWelcomePanel(ClientAppNavWelcomePanelDescriptor descriptor) {
		// Only the descriptor type differs. Layout and choices come from ClientAppWelcomePanel.
		super(descriptor);
	}
}
