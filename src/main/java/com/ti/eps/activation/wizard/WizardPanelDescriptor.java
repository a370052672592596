package com.ti.eps.activation.wizard;

import java.awt.Component;

/**
 * Describes one panel of a {@link Wizard}: its identifier, its component, and the hooks the wizard
 * calls when the panel is shown or left and when Next or Back is pressed.
 */
public class WizardPanelDescriptor
{
	/**
	 * Returned by getNextPanelDescriptor to close the wizard with return code 0.
	 */
	public static final String FINISH = "FINISH";

	/**
	 * Returned by getNextPanelDescriptor when the descriptor has already closed the wizard itself.
	 */
	public static final String EXIT = "EXIT";

	private Object identifier;

	private Component panelComponent;

	private Wizard wizard;

	public void setPanelDescriptorIdentifier(Object id)
	{
		identifier = id;
	}

	public Component getPanelComponent()
	{
		return panelComponent;
	}

	public void setPanelComponent(Component panel)
	{
		panelComponent = panel;
	}

	/**
	 * @return the wizard this descriptor was last registered with
	 */
	public Wizard getWizard()
	{
		return wizard;
	}

	/**
	 * Package-private, so only the wizard package can attach a descriptor; until it does,
	 * getWizard returns null.
	 */
	void setWizard(Wizard w)
	{
		wizard = w;
	}

	/**
	 * Called when Next is pressed.
	 * 
	 * @return the identifier of the panel to show (this panel's own shows it again), FINISH or
	 *         EXIT; null stays
	 */
	public Object getNextPanelDescriptor()
	{
		// The defaults return null, so a panel that overrides neither method stays put on Next and
		// has Back disabled.
		return null;
	}

	/**
	 * Called when Back is pressed.
	 * 
	 * @return the identifier of the panel to show; null disables Back
	 */
	public Object getBackPanelDescriptor()
	{
		// Null here disables Back, so a first panel need not override this.
		return null;
	}

	/**
	 * Called before the panel is shown.
	 */
	public void aboutToDisplayPanel()
	{
	}

	/**
	 * Called once the panel is shown.
	 */
	public void displayingPanel()
	{
	}

	/**
	 * Called before another panel replaces this one.
	 */
	public void aboutToHidePanel()
	{
	}
}
