package com.ti.eps.activation.wizard;

import com.ti.eps.activation.ActivationListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Handles the wizard's Back, Next/Finish and Cancel buttons. Every press is first passed, with the
 * button's action command, to the added {@link ActivationListener}s, then acted on.
 */
public class WizardController implements ActionListener
{
	private static final Logger LOG = Logger.getLogger(WizardController.class.getName());

	private final Wizard wizard;

	private final List<ActivationListener> listeners = new ArrayList<ActivationListener>();

	WizardController(Wizard wizard)
	{
		this.wizard = wizard;
	}

	/**
	 * @param listener
	 *            told of every button press of the wizard
	 */
	public void addActivationListener(ActivationListener listener)
	{
		listeners.add(listener);
	}

	public void actionPerformed(ActionEvent evt)
	{
		String command = evt.getActionCommand();
		LOG.fine("Wizard button " + command);
		// Iterates over a copy so a listener may add listeners while it is told of the press.
		for (ActivationListener listener : new ArrayList<ActivationListener>(listeners))
		{
			// Listeners run before the wizard acts: for Cancel they are told even if the user then
			// declines, and for Next before the next panel is asked for.
			listener.actionPerformed(evt);
		}

		if (Wizard.NEXT_BUTTON_ACTION_COMMAND.equals(command))
		{
			WizardPanelDescriptor current = wizard.getCurrentDescriptor();
			if (current != null)
			{
				moveTo(current.getNextPanelDescriptor());
			}
		}
		else if (Wizard.BACK_BUTTON_ACTION_COMMAND.equals(command))
		{
			WizardPanelDescriptor current = wizard.getCurrentDescriptor();
			Object id = current == null ? null : current.getBackPanelDescriptor();
			if (id == null)
			{
				// With no back target, pressing Back only disables the button.
				wizard.setBackButtonEnabled(false);
			}
			else
			{
				moveTo(id);
			}
		}
		else if (Wizard.FINISH_BUTTON_ACTION_COMMAND.equals(command) || Wizard.END_BUTTON_ACTION_COMMAND.equals(command))
		{
			wizard.close(0);
		}
		else if (Wizard.CANCEL_BUTTON_ACTION_COMMAND.equals(command))
		{
			// Closes with 1 only after the user confirms.
			if (wizard.confirmCancel())
			{
				wizard.close(1);
			}
		}
	}

	/**
	 * FINISH closes with 0, EXIT does nothing more (the panel closed the wizard itself), null
	 * stays, any other identifier is shown, the current one again (its hide and display run).
	 */
	private void moveTo(Object id)
	{
		// equals is called on the constants, so a null identifier falls through to staying on the
		// current panel.
		if (WizardPanelDescriptor.FINISH.equals(id))
		{
			wizard.close(0);
		}
		else if (id != null && !WizardPanelDescriptor.EXIT.equals(id))
		{
			wizard.setCurrentPanel(id);
		}
	}
}
