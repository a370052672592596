package com.ti.eps.activation;

import java.awt.event.ActionEvent;

/**
 * Maps activation commands onto Main's static state, not Activator's, even when registered by
 * Activator.
 */
class ActivationListenerAdapter implements ActivationListener 
{

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Throws NullPointerException if the event carries no action command.
		if(e.getActionCommand().equals(ACTIVATE))
		{
			// Assume activation has passed for sample code 
			Main.setSoftwareActivated(true);
		}
		else if(e.getActionCommand().equals(FREEZE))
		{
			//freeze the hostframe and disable if enabled
			Main.frezeGUI(false);
			
		}
		else if(e.getActionCommand().equals(UNFREEZE))
		{
			// Unfreeze the hostframe and enable if disabled
			Main.frezeGUI(true);
		}
		
	}
	
}
