/*
 * Registers a navigator-style welcome panel as the wizard's start page in place of the standard
 * client welcome panel. The descriptor is static, so it is built once and re-registered by later
 * instances until resetWelcomePanelDescriptor clears it. That method overrides the parent's, so
 * the parent's addWelcomePanel and refreshWelcomePanel clear this field rather than the parent's.
 */
package com.ti.eps.activation.client;

import com.ti.eps.activation.client.ui.ClientAppNavWelcomePanelDescriptor;
import com.ti.eps.activation.wizard.WizardPanelDescriptor;

import java.util.logging.Logger;

/**
 * Main User Interface class for the Client application Activation UI 
 * (navigator welcome panel variant)
 */
public class ClientActivationNavUI extends ClientActivationUI
	{
	private static Logger LOG = Logger.getLogger(ClientActivationNavUI.class
			.getName());

	private static WizardPanelDescriptor descriptor;

	public ClientActivationNavUI(boolean resetPanels)
		{
		if (resetPanels)
			{
			unloadPanels();
			}

		}

	protected void setStartPanel()
		{
		if (descriptor == null)
			{
			LOG.finest("Creating ClientAppNavWelcomePanelDescriptor descriptor... ");
			descriptor = new ClientAppNavWelcomePanelDescriptor(flowModel);
			wizard.registerWizardPanel("CLIENT_APP_NAV_WELCOME_PANEL", descriptor);
			}
		else
			{
			LOG.finest("Registering ClientAppNavWelcomePanelDescriptor descriptor... ");
			wizard.registerWizardPanel("CLIENT_APP_NAV_WELCOME_PANEL", descriptor);
			}
		wizard.setCurrentPanel("CLIENT_APP_NAV_WELCOME_PANEL");
		}

	protected void resetWelcomePanelDescriptor()
		{
		descriptor = null;
		}
	}
