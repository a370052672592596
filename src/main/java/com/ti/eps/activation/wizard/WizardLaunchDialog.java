package com.ti.eps.activation.wizard;

import com.ti.eps.activation.utils.ActivationMessageUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The modal dialog opened by the wizard's Launch (contact) button: it shows one panel given by the
 * caller and an OK button that closes it.
 */
public class WizardLaunchDialog
{
	private final JDialog dialog;

	private JPanel launchDialogPanel;

	/**
	 * Creates the dialog without an owner.
	 */
	public WizardLaunchDialog()
	{
		this(null);
	}

	/**
	 * @param owner
	 *            the window the dialog is shown over, may be null
	 */
	public WizardLaunchDialog(Window owner)
	{
		dialog = new JDialog(owner);
		dialog.setName("act.launch.dialog");
		dialog.setModal(true);
		dialog.setResizable(false);
		dialog.setTitle(ActivationMessageUtils.lookupMessage("app.activation.title"));

		JButton okButton = new JButton(ActivationMessageUtils.lookupMessage("app.activation.error.okButton"));
		okButton.setName("act.launchok.button");
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Only hides the dialog, so it can be shown again with the same or a new panel.
				dialog.setVisible(false);
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Enter presses OK from anywhere in the dialog.
		dialog.getRootPane().setDefaultButton(okButton);
	}

	/**
	 * @param panel
	 *            the content shown above the OK button; replaces the one set before
	 */
	public void setLaunchDialogPanel(JPanel panel)
	{
		// Removed first, or the old panel would stay in the content pane although BorderLayout
		// lays out only the newest CENTER component.
		if (launchDialogPanel != null)
		{
			dialog.getContentPane().remove(launchDialogPanel);
		}
		launchDialogPanel = panel;
		dialog.getContentPane().add(panel, BorderLayout.CENTER);
	}

	/**
	 * Shows the dialog over its owner and returns when it is closed.
	 */
	public void showModalDialog()
	{
		// Packed on every show, so a panel replaced since the last show is measured again.
		dialog.pack();
		// With no owner this centres the dialog on the screen.
		dialog.setLocationRelativeTo(dialog.getOwner());
		dialog.setVisible(true);
	}
}
