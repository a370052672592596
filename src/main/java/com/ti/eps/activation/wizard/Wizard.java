package com.ti.eps.activation.wizard;

import com.ti.eps.activation.utils.ActivationMessageUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * A modal wizard dialog. Panels are registered as {@link WizardPanelDescriptor}s under an
 * identifier and shown one at a time; the Back, Next/Finish and Cancel buttons at the bottom are
 * handled by the {@link WizardController}, and their texts and states are kept by the
 * {@link WizardModel}.
 */
public class Wizard
{
	/**
	 * Text of the Next button, from the strings bundle.
	 */
	public static final String NEXT_TEXT = ActivationMessageUtils.lookupMessage("wizard.nextButton");

	/**
	 * Text of the Cancel button, from the strings bundle.
	 */
	public static final String CANCEL_TEXT = ActivationMessageUtils.lookupMessage("wizard.cancelButton");

	/**
	 * These texts are looked up once, when the class loads, so a bundle loaded later with
	 * loadBundle does not change them.
	 */
	static final String BACK_TEXT = ActivationMessageUtils.lookupMessage("wizard.backButton");

	static final String NEXT_BUTTON_ACTION_COMMAND = "NextButtonActionCommand";

	static final String BACK_BUTTON_ACTION_COMMAND = "BackButtonActionCommand";

	static final String CANCEL_BUTTON_ACTION_COMMAND = "CancelButtonActionCommand";

	static final String FINISH_BUTTON_ACTION_COMMAND = "FinishButtonActionCommand";

	static final String END_BUTTON_ACTION_COMMAND = "EndButtonActionCommand";

	private static final Logger LOG = Logger.getLogger(Wizard.class.getName());

	/**
	 * Set by a panel that closes the wizard so that its caller starts a new activator.
	 */
	private static boolean activatorInstanceRequired;

	/**
	 * The code given to the last {@link #close(int)}: 0 for Finish, 1 for Cancel.
	 */
	protected int returnCode;

	protected JDialog wizardDialog;

	protected int buttonWidth = 95;

	protected int buttonHeight = 30;

	private final Window owner;

	/**
	 * Keys are the identifiers given to registerWizardPanel; setCurrentPanel shows the card named
	 * id.toString(), which matches because registration takes String identifiers.
	 */
	private final Map<Object, WizardPanelDescriptor> panels = new HashMap<Object, WizardPanelDescriptor>();

	private Object currentId;

	private String confirmationMSG;

	private final CardLayout cardLayout = new CardLayout();

	private final JPanel cardPanel = new JPanel(cardLayout);

	private final JPanel buttonPanel = new JPanel();

	private final JPanel extraButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

	private final JButton backButton = new JButton(BACK_TEXT);

	private final JButton nextButton = new JButton(NEXT_TEXT);

	private final JButton cancelButton = new JButton(CANCEL_TEXT);

	/**
	 * Declared after the buttons on purpose: field initializers run in order, and the model would
	 * receive null buttons if they came later.
	 */
	private final WizardModel model = new WizardModel(nextButton, cancelButton);

	private final WizardController controller = new WizardController(this);

	/**
	 * @param owner
	 *            the frame that owns the wizard dialog, may be null
	 */
	public Wizard(Frame owner)
	{
		this.owner = owner;
		wizardDialog = new JDialog(owner);
		initComponents();
	}

	/**
	 * @param owner
	 *            the dialog that owns the wizard dialog, may be null
	 */
	public Wizard(Dialog owner)
	{
		this.owner = owner;
		wizardDialog = new JDialog(owner);
		initComponents();
	}

	private void initComponents()
	{
		wizardDialog.setName("act.wizard.dialog");
		backButton.setName("act.wizardback.button");
		nextButton.setName("act.wizardnext.button");
		cancelButton.setName("act.wizardcancel.button");
		// The controller tells the buttons apart only by these action commands.
		backButton.setActionCommand(BACK_BUTTON_ACTION_COMMAND);
		nextButton.setActionCommand(NEXT_BUTTON_ACTION_COMMAND);
		cancelButton.setActionCommand(CANCEL_BUTTON_ACTION_COMMAND);
		backButton.addActionListener(controller);
		nextButton.addActionListener(controller);
		cancelButton.addActionListener(controller);

		// Not opaque, so the colour given to setBackground shows through.
		extraButtonPanel.setOpaque(false);
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setBorder(new EmptyBorder(0, 5, 0, 5));
		buttonPanel.add(extraButtonPanel);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(backButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(nextButton);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(cancelButton);

		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.setOpaque(false);
		southPanel.add(new JSeparator(), BorderLayout.NORTH);
		southPanel.add(buttonPanel, BorderLayout.CENTER);

		wizardDialog.getContentPane().setLayout(new BorderLayout());
		wizardDialog.getContentPane().add(cardPanel, BorderLayout.CENTER);
		wizardDialog.getContentPane().add(southPanel, BorderLayout.SOUTH);

		// The title-bar close button acts like the Cancel button
		wizardDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		wizardDialog.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				// A disabled Cancel also makes the title-bar close button do nothing.
				if (cancelButton.isEnabled())
				{
					// Goes through the controller, so closing the window notifies the listeners
					// and asks for confirmation; 0 ms skips the visible press delay.
					cancelButton.doClick(0);
				}
			}
		});
	}

	/**
	 * Registers a panel under an identifier and tells the descriptor that this is its wizard.
	 * 
	 * @param id
	 *            the identifier that next/back descriptors and setCurrentPanel use
	 * @param panel
	 *            the descriptor of the panel
	 */
	public void registerWizardPanel(String id, WizardPanelDescriptor panel)
	{
		panel.setWizard(this);
		panels.put(id, panel);
		cardPanel.add(panel.getPanelComponent(), id);
	}

	/**
	 * Shows the panel registered under the identifier. The panel shown so far is told it is about
	 * to hide, Next is enabled, Back is enabled when a panel was shown before, then the new panel is
	 * told it is about to be displayed and, once shown, that it is displaying.
	 * 
	 * @param id
	 *            the identifier of a registered panel
	 */
	public void setCurrentPanel(Object id)
	{
		WizardPanelDescriptor next = panels.get(id);
		// An unknown identifier leaves the panel and the buttons as they are.
		if (next == null)
		{
			LOG.warning("No panel registered as " + id);
			return;
		}
		WizardPanelDescriptor previous = getCurrentDescriptor();
		if (previous != null)
		{
			previous.aboutToHidePanel();
		}
		// Changed only after the old panel's hide hook, so during aboutToHidePanel
		// getCurrentDescriptor still returns the old panel.
		currentId = id;
		// Re-enabled on every switch; a panel that needs Next disabled has to do it in
		// aboutToDisplayPanel or displayingPanel, which run after this.
		nextButton.setEnabled(true);
		// Depends only on whether a panel was shown before, not on the new panel's back target;
		// the first panel shown gets Back disabled.
		backButton.setEnabled(previous != null);
		next.aboutToDisplayPanel();
		cardLayout.show(cardPanel, id.toString());
		next.displayingPanel();
	}

	WizardPanelDescriptor getCurrentDescriptor()
	{
		return currentId == null ? null : panels.get(currentId);
	}

	/**
	 * Shows the dialog modally.
	 * 
	 * @return the code given to {@link #close(int)}
	 */
	public int showModalDialog()
	{
		wizardDialog.setModal(true);
		wizardDialog.pack();
		wizardDialog.setVisible(true);
		// Read after setVisible returns, which for a modal dialog is when close has disposed it.
		return returnCode;
	}

	/**
	 * Stores the return code and disposes the dialog.
	 * 
	 * @param code
	 *            0 for Finish, 1 for Cancel, or any code of the caller
	 */
	public void close(int code)
	{
		// Set before dispose, because dispose lets showModalDialog return and read it.
		returnCode = code;
		wizardDialog.dispose();
	}

	/**
	 * Asks the user to confirm a Cancel.
	 * 
	 * @return true when the user confirmed
	 */
	boolean confirmCancel()
	{
		// The second option (No) is the one initially selected.
		Object[] options = { ActivationMessageUtils.lookupMessage("wizard.cancel.okButton"), ActivationMessageUtils.lookupMessage("wizard.cancel.noButton") };
		int answer = JOptionPane.showOptionDialog(wizardDialog, confirmationMSG, wizardDialog.getTitle(), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
		// Only the first option confirms; No and closing the question (-1) keep the wizard open.
		return answer == 0;
	}

	/**
	 * @param msg
	 *            the question asked when the user presses Cancel
	 */
	public void setConfirmationMSG(String msg)
	{
		confirmationMSG = msg;
	}

	public JDialog getDialog()
	{
		return wizardDialog;
	}

	/**
	 * @return the window given to the constructor, may be null
	 */
	public Window getOwner()
	{
		return owner;
	}

	/**
	 * @return the window that shows the wizard
	 */
	public JDialog getWizardFrame()
	{
		return wizardDialog;
	}

	public WizardModel getModel()
	{
		return model;
	}

	public WizardController getWizardController()
	{
		return controller;
	}

	/**
	 * @return the panel left of the navigation buttons, for buttons of subclasses
	 */
	public JPanel getExtraButtonPanel()
	{
		return extraButtonPanel;
	}

	public void setNextFinishButtonEnabled(boolean enabled)
	{
		model.setNextFinishButtonEnabled(enabled);
	}

	public void setBackButtonEnabled(boolean enabled)
	{
		backButton.setEnabled(enabled);
	}

	public void setCancelButtonEnabled(boolean enabled)
	{
		cancelButton.setEnabled(enabled);
	}

	/**
	 * @param shortcut
	 *            text whose first character becomes the mnemonic; null, empty and "###" are ignored
	 */
	public void setNextFinishButtonShortcut(String shortcut)
	{
		setShortcut(nextButton, shortcut);
	}

	/**
	 * @param shortcut
	 *            text whose first character becomes the mnemonic; null, empty and "###" are ignored
	 */
	public void setCancelButtonShortcut(String shortcut)
	{
		setShortcut(cancelButton, shortcut);
	}

	private static void setShortcut(JButton button, String shortcut)
	{
		// A missing message comes back as "###", whose first character would otherwise become the
		// mnemonic.
		if (shortcut != null && shortcut.length() > 0 && !ActivationMessageUtils.MISSING.equals(shortcut))
		{
			button.setMnemonic(shortcut.charAt(0));
		}
	}

	public void requestNextFinishButtonFocused()
	{
		nextButton.requestFocusInWindow();
	}

	public void setButtonSize(Dimension d)
	{
		for (JButton b : new JButton[] { backButton, nextButton, cancelButton })
		{
			// Both sizes are set because BoxLayout sizes by preferred and maximum size; setting
			// only the preferred one would leave the maximum at the button's own computed size.
			b.setPreferredSize(d);
			b.setMaximumSize(d);
		}
	}

	public void setButtonOpaque(boolean bool)
	{
		backButton.setOpaque(bool);
		nextButton.setOpaque(bool);
		cancelButton.setOpaque(bool);
	}

	/**
	 * @param d
	 *            the preferred size of the row of buttons at the bottom of the dialog
	 */
	public void setButtonPanelSize(Dimension d)
	{
		buttonPanel.setPreferredSize(d);
	}

	/**
	 * @param color
	 *            background of the panel area and the button row
	 */
	public void setBackground(Color color)
	{
		// The south panel and the extra button panel are not opaque, so they show the content
		// pane's colour.
		wizardDialog.getContentPane().setBackground(color);
		cardPanel.setBackground(color);
		buttonPanel.setBackground(color);
	}

	/**
	 * @param required
	 *            true when the caller has to start a new activator after this wizard closes
	 */
	public static void setActivatorInstanceRequired(boolean required)
	{
		activatorInstanceRequired = required;
	}
}
