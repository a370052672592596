package com.ti.eps.activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This is Activation Listener passing off the callback method
 * to get the updates from Swing Components.
 * just extends an action listener. Added new activation commands.
 */
public interface ActivationListener extends ActionListener {
	/**
	 * Action commands that ActivationListenerAdapter compares with equals; any other command
	 * string is ignored by the adapter.
	 */
	public static final String ACTIVATE = "ACTIVATE";
	public static final String FREEZE = "FREEZE";
	public static final String UNFREEZE = "UNFREEZE";
	
	@Override
	public void actionPerformed(ActionEvent e);
}
