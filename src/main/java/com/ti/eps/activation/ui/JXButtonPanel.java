package com.ti.eps.activation.ui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel holding a group of buttons, such as the radio buttons of one choice.
 */
public class JXButtonPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Uses the default layout of JPanel.
	 */
	public JXButtonPanel() {
		super();
	}

	/**
	 * @param layout
	 *            the layout of the buttons
	 */
	public JXButtonPanel(LayoutManager layout) {
		super(layout);
	}
}
