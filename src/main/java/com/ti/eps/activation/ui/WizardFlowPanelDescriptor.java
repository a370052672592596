package com.ti.eps.activation.ui;

import com.ti.eps.activation.wizard.WizardPanelDescriptor;

/**
 * The descriptor every panel of the activation flow extends: it holds the {@link WizardFlowModel}
 * shared by the panels.
 */
public class WizardFlowPanelDescriptor extends WizardPanelDescriptor {

	private WizardFlowModel flowModel;

	/**
	 * @param flowModel
	 *            the state shared by the panels of the flow
	 */
	public WizardFlowPanelDescriptor(WizardFlowModel flowModel) {
		this.flowModel = flowModel;
	}

	public WizardFlowModel getFlowModel() {
		return flowModel;
	}

	public void setWizardFlowModel(WizardFlowModel flowModel) {
		// Only this descriptor changes. Other descriptors given the old model keep it.
		this.flowModel = flowModel;
	}
}
