package com.ti.eps.activation.wizard;

import javax.swing.JButton;

/**
 * The state of the wizard's buttons that panels change while they are shown: the text and enabled
 * state of the Next/Finish button, and the text and action command of the Cancel button. Each
 * change shows on the button at once.
 */
public class WizardModel
{
	private final JButton nextButton;

	private final JButton cancelButton;

	/**
	 * Package-private, so only classes in this package can build a model around the two buttons.
	 */
	WizardModel(JButton nextButton, JButton cancelButton)
	{
		this.nextButton = nextButton;
		this.cancelButton = cancelButton;
	}

	public void setNextFinishButtonText(String text)
	{
		nextButton.setText(text);
	}

	/**
	 * A null enabled throws NullPointerException on unboxing, so callers must pass TRUE or FALSE.
	 */
	public void setNextFinishButtonEnabled(Boolean enabled)
	{
		nextButton.setEnabled(enabled.booleanValue());
	}

	public void setCancelButtonText(String text)
	{
		cancelButton.setText(text);
	}

	/**
	 * @param actionCommand
	 *            the command the Cancel button sends: "CancelButtonActionCommand" asks before
	 *            closing, "FinishButtonActionCommand" and "EndButtonActionCommand" close as a finish
	 */
	public void setCancelButtonAction(String actionCommand)
	{
		cancelButton.setActionCommand(actionCommand);
	}
}
