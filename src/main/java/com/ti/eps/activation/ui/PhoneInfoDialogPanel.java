package com.ti.eps.activation.ui;

import com.ti.eps.activation.utils.ActivationMessageUtils;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The contact information shown by the wizard's Launch (contact) dialog.
 */
public class PhoneInfoDialogPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public PhoneInfoDialogPanel() {
		super(new BorderLayout());
		// The dialog shows its own copy. getContentPanel builds a new panel on every call.
		add(getContentPanel(), BorderLayout.CENTER);
	}

	/**
	 * @return a new panel holding the contact text, for callers that show it elsewhere
	 */
	public JPanel getContentPanel() {
		// A new panel is built on each call because a Swing component can have only one parent at
		// a time.
		JPanel panel = new JPanel(new BorderLayout());
		panel.setName("act.phoneinfocontent.panel");
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		JLabel text = new JLabel(ActivationMessageUtils.lookupMessage("app.PhoneInfoDialogPanel.text"));
		text.setName("act.phoneinfo.label");
		panel.add(text, BorderLayout.CENTER);
		return panel;
	}
}
