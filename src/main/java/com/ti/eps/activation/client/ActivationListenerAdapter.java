package com.ti.eps.activation.client;

import com.ti.eps.activation.ActivationListener;

import java.awt.event.ActionEvent;

/**
 * Activation listener adapter class to receive actions performed in ActivationUI 
 */
class ActivationListenerAdapter implements ActivationListener
{

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Only the "ACTIVATE" command marks the software as activated; any other command leaves
		// the flag unchanged. A null command throws here.
		if (e.getActionCommand().equals(ACTIVATE))
		{
			Main.setSoftwareActivated(true);
		}
	}
}
