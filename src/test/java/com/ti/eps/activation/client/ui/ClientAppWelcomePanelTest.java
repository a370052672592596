package com.ti.eps.activation.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.ti.eps.activation.GuiSupport;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.wizard.CustomWizard;

import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.DefaultButtonModel;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The client application's welcome panel: where Activate leads, and no Trial without a trial
 * license.
 */
public class ClientAppWelcomePanelTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void sharedFolder() {
		// This is set once for the class, before any panel is built.
		System.setProperty("sda.sharedDataFolder", tmp.getRoot().getPath());
	}

	@Test(timeout = 60000)
	public void activateLeadsToWebPortalOfflineAndTrialIsNotOffered() throws Exception {
		WizardFlowModel model = new WizardFlowModel();
		model.setLaunchedFromApp(true);
		ClientAppWelcomePanelDescriptor d = new ClientAppWelcomePanelDescriptor(model);
		new CustomWizard(model).registerWizardPanel(ClientAppWelcomePanelDescriptor.IDENTIFIER, d);
		ClientAppWelcomePanel panel = d.getWelcomePanel();

		// Activate is the preselected action before the panel is shown.
		assertEquals(ClientAppWelcomePanel.ACTIVATE_ACTION, panel.getSeletectedActionCommand());
		// Called first, as the wizard does before showing the panel. The next descriptor is read
		// only after it.
		d.aboutToDisplayPanel();
		// no proxy is set and the placeholder host does not resolve, so there is no internet
		assertEquals("WEB_PORTAL_FLOW_PANEL", d.getNextPanelDescriptor());

		// the licence manager stand-in grants no trial, so Trial is neither shown nor selectable
		assertNull(GuiSupport.find(panel, "act.clientwelcome2.button"));
		AbstractButton activate = (AbstractButton) GuiSupport.find(panel, "act.clientwelcome1.button");
		// Trial must also be missing from the radio group, not just from the name lookup, so that
		// no hidden Trial button can be selected.
		for (AbstractButton b : Collections.list(((DefaultButtonModel) activate.getModel()).getGroup().getElements())) {
			assertFalse(ClientAppWelcomePanel.TRIAL_ACTION.equals(b.getActionCommand()));
		}
	}
}
