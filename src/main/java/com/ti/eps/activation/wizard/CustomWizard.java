/*
 * Extends the base wizard with a hidden extra launch button and adds static helpers for error,
 * info and method-help dialogs. Each constructor builds the launch button and replaces the shared
 * static launch dialog. That dialog is opened by the launch button, by the help dialog's contact
 * button and by the two-button error dialog; the last two first create one holding a phone info
 * panel if none exists yet. showModalDialog blocks until close records a return code, then turns a
 * clean finish with a trial choice into TRIAL_SELECTED. Error dialogs can add a clickable link
 * built from a message URL template plus the error code.
 */
package com.ti.eps.activation.wizard;

import com.ti.eps.activation.ui.PhoneInfoDialogPanel;
import com.ti.eps.activation.ui.WizardFlowModel;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.View;

/**
 * This class Provides a specialized Wizard with an additional "Launch Wizard" button.
 * 
 */
public class CustomWizard extends Wizard implements ActionListener
{
	/**
	 * Caption for the launch button, the help dialog's contact button and the error dialog's
	 * second option, loaded once in the static block.
	 */
	static String LAUNCH_TEXT;

	/**
	 * Only its first character becomes the launch button's mnemonic; on Mac it is fixed to "0"
	 * instead of being looked up.
	 */
	static String LAUNCH_SHORTCUT;

	// The size of the button panel at the bottom of the dialog
	public static final int buttonPanelHeight = 30;

	/**
	 * Mac height used by initComponents in place of buttonPanelHeight, paired with
	 * buttonPanelWidth.
	 */
	public static final int buttonPanelHeightMac = 40;

	public static final int buttonPanelWidth = 393;

	public static final int leftSideBorderWidth = 170;

	public static final int wizardWidth = 514;

	public static final int wizardHeight = 410;

	public static final int titlePanelHeight = 69;

	/**
	 * Shared by every error panel; the mouse listener reads this static label, so it refers to the
	 * link built most recently.
	 */
	private static JLabel urlLink;

	/**
	 * Holds the last URL built by createErrorMessagePanel; a click on any link opens whatever this
	 * holds at click time.
	 */
	private static String url;

	/**
	 * Code returned by showModalDialog when the wizard closed with 0 and the flow model reports a
	 * trial choice.
	 */
	public static final int TRIAL_SELECTED = 110;

	/**
	 * Pixel gap between the error message and the information label in the error panel.
	 */
	private static final int INLINE_SPACE_HEIGHT = 15;

	/**
	 * An action command that can be used to determine if the user pressed the "Launch" button.
	 */
	public static final String LAUNCH_BUTTON_ACTION_COMMAND = "LaunchButtonActionCommand";

	private static final Logger LOG = Logger.getLogger(CustomWizard.class.getName());

	/**
	 * Created in initComponents and kept hidden there; callers must show it themselves.
	 */
	private JButton launchButton;

	/**
	 * Read by close and showModalDialog for the trial flag and for logging, so it must be non-null
	 * before either runs.
	 */
	private WizardFlowModel flowMolde;

	/**
	 * One static dialog for all instances; every constructor overwrites it, so the launch button
	 * of any wizard opens the dialog of the wizard built last.
	 */
	private static WizardLaunchDialog launchDialog;

	/**
	 * Set only by the JFrame constructor; stays null for the Dialog constructor, so close then
	 * disposes no frame.
	 */
	private JFrame ownerFrame;

	/**
	 * Built lazily on the first createHelpDialog call and reused afterwards.
	 */
	public JDialog helpDialog;

	public String helpContent;

	JLabel helpLabel;

	/**
	 * Runs once at class load, before any instance exists, so initComponents can rely on both
	 * launch values.
	 */
	static
	{
		LAUNCH_TEXT = ActivationMessageUtils.lookupMessage("app.CustomWizard.launchButtonText");
		if (ActivationGuiUtils.isMac())
		{
			LAUNCH_SHORTCUT = "0";
		}
		else
		{
			LAUNCH_SHORTCUT = ActivationMessageUtils.lookupMessage("app.CustomWizard.launchButtonShortcut");
		}

	}

	public CustomWizard(WizardFlowModel flowModel)
	{
		// A null frame skips setResizable and leaves ownerFrame null.
		this((JFrame) null, flowModel);
	}

	public CustomWizard(Dialog owner, WizardFlowModel flowModel)
	{
		super(owner);
		// Replaces the shared static launch dialog with one owned by this dialog.
		launchDialog = new WizardLaunchDialog(owner);
		initComponents(flowModel);
	}

	public JDialog createHelpDialog()
	{
		// Recomputed on every call, but helpLabel only takes this text when the dialog is first
		// built below.
		helpContent = ActivationMessageUtils.lookupMessage("app.ActivationInputPanel.methodHelp.content.single")
				+ ActivationMessageUtils.lookupMessage("app.ActivationInputPanel.methodHelp.content.volume");
		if (helpDialog == null)
		{
			helpDialog = new JDialog(getDialog());
			helpDialog.setName("act.customwizardhelp.dialog");
			helpLabel = new JLabel(helpContent);
			helpLabel.setName("act.customwizardhelplabel.label");
			helpDialog.setResizable(false);
			helpDialog.setModal(true);

			final JButton contactButton = new JButton(ActivationMessageUtils.lookupMessage("app.CustomWizard.launchButtonText"));
			contactButton.setName("act.customwizardcontact.button");
			JButton okButton = new JButton(ActivationMessageUtils.lookupMessage("app.activation.error.okButton"));
			okButton.setName("act.customwizardok.button");
			helpDialog.getContentPane().setLayout(new GridBagLayout());

			// The same constraints object is reused for each add; GridBagLayout copies constraints
			// when a component is added, so later changes do not alter earlier cells.
			GridBagConstraints c = new GridBagConstraints();
			// Row 1 holds the two buttons in columns 2 and 3; the help label is placed later in
			// row 0, spanning five columns.
			c.gridy = 1;
			c.gridx = 2;
			c.insets = new Insets(0, 120, 10, 10);
			helpDialog.getContentPane().add(contactButton, c);
			c.insets = new Insets(0, 50, 10, 10);
			c.gridx = 3;
			helpDialog.getContentPane().add(okButton, c);

			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 5;
			c.weightx = 1;
			c.insets = new Insets(10, 10, 10, 10);
			c.fill = GridBagConstraints.HORIZONTAL;

			// Wraps the HTML text at 360 pixels and takes the height it then needs; the label is
			// given that exact size.
			Dimension labelDimension = getPreferredDimension(helpContent, 360, 0);
			int labelHeight = (int) labelDimension.getHeight();
			helpLabel.setPreferredSize(labelDimension);
			helpLabel.setVerticalAlignment(SwingConstants.TOP);
			helpDialog.getContentPane().add(helpLabel, c);
			// Height is labelHeight + 90, so a label 150 pixels tall gives a 400 x 240 dialog.
			helpDialog.setPreferredSize(new Dimension(400, 290 + (labelHeight - 200)));
			helpDialog.setSize(new Dimension(400, 290 + (labelHeight - 200)));

			contactButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// The modal help dialog is hidden first so the launch dialog is not shown on
					// top of it.
					helpDialog.setVisible(false);
					if (getLaunchDialog() == null)
					{
						// Fallback with no owner, used only when no constructor or error dialog
						// has set the shared dialog yet.
						launchDialog = new WizardLaunchDialog();
						PhoneInfoDialogPanel phonePanel = new PhoneInfoDialogPanel();
						phonePanel.setName("act.customwizardphone.panel");
						launchDialog.setLaunchDialogPanel(phonePanel.getContentPanel());
					}
					getLaunchDialog().showModalDialog();
				}
			});

			okButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					helpDialog.setVisible(false);
				}
			});

		}
		// The title is reapplied on every call, even when the dialog already exists.
		helpDialog.setTitle(ActivationMessageUtils.lookupMessage("app.activation.title"));
		return helpDialog;
	}

	/**
	 * The text must start with <html> so that JLabel stores a View under BasicHTML.propertyKey;
	 * setting a fixed width with height 0 lets the view report the wrapped height it needs.
	 */
	private Dimension getPreferredDimension(String html, int width, int height)
	{
		JLabel resizer = new JLabel(html);
		View view = (View) resizer.getClientProperty(javax.swing.plaf.basic.BasicHTML.propertyKey);
		view.setSize(width, height);
		float w = view.getPreferredSpan(View.X_AXIS);
		float h = view.getPreferredSpan(View.Y_AXIS);
		// Spans are rounded up so the label is never smaller than the text; for example 151.2
		// becomes 152.
		return new Dimension((int) Math.ceil(w), (int) Math.ceil(h));
	}

	public CustomWizard(JFrame owner, WizardFlowModel flowModel)
	{
		super(owner);
		ownerFrame = owner;
		if (owner != null)
		{
			owner.setResizable(false);
		}
		launchDialog = new WizardLaunchDialog(owner);
		initComponents(flowModel);
	}

	private void initComponents(WizardFlowModel flowModel)
	{
		// Stored before anything else because close and showModalDialog read it later.
		flowMolde = flowModel;

		// initialize the launch button
		launchButton = new JButton();
		launchButton.setName("act.customwizardlaunch.button");
		launchButton.setMargin(new Insets(2, 4, 2, 4));
		setLaunchButtonText(LAUNCH_TEXT);
		launchButton.setActionCommand(LAUNCH_BUTTON_ACTION_COMMAND);
		// An empty or null shortcut leaves the button without a mnemonic.
		if ((LAUNCH_SHORTCUT != null) && (LAUNCH_SHORTCUT.length() > 0))
		{
			launchButton.setMnemonic(LAUNCH_SHORTCUT.charAt(0));
		}
		// actionPerformed filters on LAUNCH_BUTTON_ACTION_COMMAND, so other commands routed here
		// are ignored.
		launchButton.addActionListener(this);

		// The panel is 30 pixels tall, or 40 on Mac, with a width of 393.
		setButtonPanelSize(new Dimension(buttonPanelWidth, ActivationGuiUtils.isMac() ? buttonPanelHeightMac : buttonPanelHeight));
		getExtraButtonPanel().add(launchButton);

		launchButton.setVisible(false);
	}

	@Override
	public void setButtonSize(Dimension d)
	{
		super.setButtonSize(d);
		// Make the launch button a little wider so it looks ok
		launchButton.setPreferredSize(new Dimension(d.width + 40, d.height));
	}

	/**
	 * Uses the inherited buttonWidth and buttonHeight; on Windows both sizes are 8 pixels shorter,
	 * and the launch button is always 45 pixels wider than the others.
	 */
	public void setButtonSize()
	{
		Dimension d;
		if (System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") == -1)
		{
			d = new Dimension(buttonWidth, buttonHeight);
		}
		else
		{
			d = new Dimension(buttonWidth, buttonHeight - 8);
		}
		super.setButtonSize(d);

		// Make the launch button a little wider so it looks ok
		Dimension d2;
		if (System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") == -1)
		{
			d2 = new Dimension(buttonWidth + 45, buttonHeight);
		}
		else
		{
			d2 = new Dimension(buttonWidth + 45, buttonHeight - 8);
		}
		launchButton.setPreferredSize(d2);
	}

	@Override
	public void setButtonOpaque(boolean bool)
	{
		// Keeps the launch button's opacity the same as the inherited buttons'.
		super.setButtonOpaque(bool);
		launchButton.setOpaque(bool);
	}

	/**
	 * Return a reference to the Launch dialog. This is provided in case a client of this class needs access to the dialog.
	 * 
	 * @return a reference to the launch dialog
	 */
	public static WizardLaunchDialog getLaunchDialog()
	{
		// Null until a constructor or one of the lazy creation paths assigns the shared dialog.
		return launchDialog;
	}
	@Override
	public void close(int code)
	{
		// Stored before disposal so that showModalDialog, which unblocks once the dialog is gone,
		// returns this code.
		returnCode = code;
		if (returnCode != 0)
		{
			// Any nonzero code is logged with both the short and the full flow model description.
			LOG.log(Level.INFO, "returnCode on closing : " + returnCode);
			LOG.log(Level.INFO, flowMolde.toStringLimited());
			LOG.log(Level.INFO, flowMolde.toString());
		}
		wizardDialog.dispose();
		// When a trial was chosen, the owner frame is left open.
		if (flowMolde.isTrialSelected())
		{
			return;
		}
		// On non-Mac systems closing the wizard also disposes the owning frame, if there is one.
		if (ActivationGuiUtils.isMac() == false)
		{
			if (ownerFrame != null)
			{
				ownerFrame.dispose();
			}
		}
	}

	@Override
	public int showModalDialog()
	{
		// setVisible on a modal dialog blocks here until close disposes it, so returnCode below is
		// the value close stored.
		wizardDialog.setModal(true);
		wizardDialog.pack();
		wizardDialog.setVisible(true);
		if ((returnCode == 0) && (getFlowMolde().isTrialSelected()))
		{
			returnCode = TRIAL_SELECTED;
		}
		return returnCode;
	}

	public void actionPerformed(ActionEvent evt)
	{
		// Invoke the launch wizard dialog
		if (evt.getActionCommand().equals(LAUNCH_BUTTON_ACTION_COMMAND))
		{
			launchButtonPressed();
		}

	}

	protected void launchButtonPressed()
	{
		getLaunchDialog().showModalDialog();
	}

	Object getLaunchButtonText()
	{
		return launchButton.getText();
	}

	void setLaunchButtonText(String newText)
	{
		launchButton.setText(newText);
	}

	public Boolean getLaunchButtonEnabled()
	{
		return launchButton.isEnabled();
	}

	public void setLaunchButtonEnabled(Boolean newValue)
	{
		launchButton.setEnabled(newValue);
	}

	public WizardFlowModel getFlowMolde()
	{
		return flowMolde;
	}

	public void setFlowMolde(WizardFlowModel flowMolde)
	{
		this.flowMolde = flowMolde;
	}

	/**
	 * Builds the title as "<app title> - <error title>", or the error title alone when no app
	 * title is available, then shows it without an icon.
	 */
	public static void displayStandardErrorWithContactTI(Window parent, String errorMsg, String code)
	{
		String appName = ActivationGuiUtils.getAppTitle();
		String title;
		if (null == appName)
		{
			title = ActivationMessageUtils.lookupMessage("app.activation.error.title");
		}
		else
		{
			title = appName.concat(" - ").concat(ActivationMessageUtils.lookupMessage("app.activation.error.title")); //$NON-NLS-1$
		}
		displayStandardErrorWithContactTI(parent, errorMsg, title, null, code);
	}

	/**
	 * This method show a very standard dialog, with 2 buttons. One OK button and one Launch Wizard button. If launch buttons clicked, launch the wizard.
	 * 
	 * @param parent
	 *            The window to be the parent of the dialog
	 * @param errorMsg
	 *            The error message.
	 * @param title
	 *            The dialog's title. Can be null
	 * @param icon
	 *            The icon that will be placed on the dialog, to the left of the error message. Can be null
	 * @param code
	 *            The error code.
	 */
	public static void displayStandardErrorWithContactTI(Window parent, String errorMsg, String title, Icon icon, String code)
	{

		Object[] options = { ActivationMessageUtils.lookupMessage("app.activation.error.okButton"), ActivationMessageUtils.lookupMessage("app.CustomWizard.launchButtonText") };
		// Options map to results by index: 0 is OK and 1 is the launch option. Closing the window
		// returns -1, which matches neither branch and does nothing. The title is also passed in
		// as the panel's app name.
		int result = JOptionPane.showOptionDialog(parent, createErrorMessagePanel(errorMsg, code, title), title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, icon, options, options[0]);
		if (result == 0)
		{
			return;
		}
		else if (result == 1)
		{
			if (getLaunchDialog() == null)
			{
				// Created with the error dialog's parent as owner and a phone info panel, only
				// when no shared launch dialog exists yet.
				launchDialog = new WizardLaunchDialog(parent);
				PhoneInfoDialogPanel phonePanel = new PhoneInfoDialogPanel();
				phonePanel.setName("act.customwizardphone2.panel");
				launchDialog.setLaunchDialogPanel(phonePanel.getContentPanel());

			}
			getLaunchDialog().showModalDialog();
		}
	}

	/**
	 * Shows only an OK option, so the result never leads to further action.
	 */
	public static void displayStandardError(Component parent, String errorMsg, String code)
	{
		Object[] options = { ActivationMessageUtils.lookupMessage("app.activation.error.okButton") };
		int result = JOptionPane.showOptionDialog(parent, createErrorMessagePanel(errorMsg, code, null), ActivationMessageUtils.lookupMessage("app.activation.error.title"), JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, // no icon
				options, options[0]);
		if (result == 0)
		{
			return;
		}
	}

	/**
	 * Same as displayStandardError but with the information icon style and a caller-chosen parent
	 * window.
	 */
	public static void displayStandardInfo(Window parent, String errorMsg, String code)
	{
		Object[] options = { ActivationMessageUtils.lookupMessage("app.activation.error.okButton") };
		int result = JOptionPane.showOptionDialog(parent, createErrorMessagePanel(errorMsg, code, null), ActivationMessageUtils.lookupMessage("app.activation.error.title"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
				null, // no icon
				options, options[0]);
		if (result == 0)
		{
			return;
		}
	}

	/**
	 * Returns the last space-separated word that, after dropping everything except ASCII letters
	 * and digits, is one word character followed by at least one digit. For "Error E1234: failed",
	 * "E1234:" becomes "E1234" and matches, while "Error" does not. The result is null if no word
	 * matches.
	 */
	public static String getErrorCodeFromMessage(String errorMsg)
	{
		String code = null;
		StringTokenizer words = new StringTokenizer(errorMsg, " ");

		StringBuffer codeBuffer = new StringBuffer();
		while (words.hasMoreTokens())
		{
			String currentWord = words.nextToken();
			for (int i = 0; i < currentWord.length(); i++)
			{
				String currentLetter = String.valueOf(currentWord.charAt(i));
				if (currentLetter.matches("[a-zA-Z]"))
				{
					codeBuffer.append(currentLetter);
				}
				else if (currentLetter.matches("[0-9]+"))
				{
					codeBuffer.append(currentLetter);
				}
			}
			String populatedWord = codeBuffer.toString();
			if (populatedWord.matches("(\\w)[0-9]+"))
			{
				code = populatedWord;
			}
			// The buffer is reset after each word, so every word is read on its own.
			codeBuffer = new StringBuffer();
		}
		return code;
	}

	/**
	 * appName is the dialog title when called from the five-argument error dialog, and null from
	 * the other callers.
	 */
	private static Component createErrorMessagePanel(String errorMsg, String code, String appName)
	{
		JPanel container = new JPanel();
		Box box = Box.createVerticalBox();

		JLabel errorMessage = new JLabel();
		// The message is wrapped in HTML italics, so any markup it contains is rendered rather
		// than shown as text.
		errorMessage.setText("<html><i>" + errorMsg + "</i></html>");

		if (null != code)
		{

			JLabel informationLabel = new JLabel();
			informationLabel.setText(ActivationMessageUtils.lookupMessage("app.activation.information"));
			String errorUrl = ActivationMessageUtils.lookupMessage("app.activation.errorURL");

			String appNameUrl = "";
			if (appName == null)
			{
				// Without a title, the app ID from the license decides which URL segment is used.
				appName = ActivationGuiUtils.getAppIDFromLicense();
			}
			if (appName.contains("SmartView"))
			{
				appNameUrl = "smartview";
			}

			else
			{
				appNameUrl = "nspire";
			}
			// Each occurrence of "appName" in the URL template is replaced by the chosen segment,
			// and the error code is appended at the end.
			url = errorUrl.replaceAll("appName", appNameUrl).concat(code);

			urlLink = new JLabel();
			urlLink.setText("<html><u><font color=blue>" + url + "</html>");

			// Create an anonymous class for mouse interaction on the url link
			MouseAdapter ma = new MouseAdapter()
			{
				public void mouseEntered(MouseEvent e)
				{
					urlLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}

				public void mouseExited(MouseEvent e)
				{
					urlLink.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}

				public void mouseClicked(MouseEvent e)
				{
					ActivationGuiUtils.launchDefaultBrowser(url);
				}
			};

			box.add(errorMessage);

			// Only show the information link when there is an app name
			if (!appName.isEmpty())
			{
				box.add(Box.createVerticalStrut(INLINE_SPACE_HEIGHT));
				box.add(informationLabel);
				urlLink.addMouseListener(ma);
				box.add(urlLink);

			}
			container.add(box, BorderLayout.CENTER);
		}
		else
		{
			// Without a code, no URL is built and the panel holds only the message.
			box.add(errorMessage);
			container.add(box, BorderLayout.CENTER);
		}
		return container;
	}

}
