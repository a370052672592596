/*
 * Collects a license number through six linked text fields on one wizard step, checks it, and
 * stores it in the wizard's flow model. The key listener moves focus forward as a field fills and
 * back on Backspace in an empty position. It also spreads a pasted full number across the fields
 * and turns the wizard's Next button on or off from the character count. getContentPanel must run
 * before the other instance methods, because it creates the fields and the link panel they use.
 * validateSerialNumber chains a length check, a CRC check and product checks, and reports failures
 * through one error label shared by every instance.
 */
package com.ti.eps.activation.ui;

import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.utils.KeyConfFileReader;
import com.ti.eps.activation.wizard.CustomWizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;

public class ActivationInputPanel extends WizardPanel implements KeyListener {
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger
	    .getLogger(ActivationInputPanel.class.getName());

    /**
     * Character that marks a companion license when found at index CONF_POS of the joined number.
     */
    private static final char LIC_COMP = 'H';
    /**
     * Zero-based index of the configuration character; isCompanionNumber reads it.
     */
    private static final int CONF_POS = 2;
    // handling the Serial Number fields
    private JTextField serialNum1;
    private JTextField serialNum2;
    private JTextField serialNum3;
    private JTextField serialNum4;
    private JTextField serialNum5;
    private JTextField serialNum6;
    /**
     * Static, so every instance of this panel writes to the same label, and Swing leaves it inside
     * whichever panel added it last.
     */
    private static JLabel inputErrorLabel = new JLabel("    ");
    private JDialog helpDialog;
    private JPanel linkPanel;
    public boolean activated = false;

    /**
     * The fields hold at most 31 characters (five of 5 plus one of 6); isSerialNumberEntered works
     * from this value minus one.
     */
    public static int MAX_INPUT_LENGTH = 32;
    private static int INPUT_FIELD_HEIGHT1 = 28;
    private static int INPUT_FIELD_HEIGHT2 = 20;
    private static int INPUT_FIELD_MAX_HEIGHT = INPUT_FIELD_HEIGHT1;
    private static int INP_LABEL_PREF_WIDTH = 128;
    /**
     * Runs during class initialization, so LOG must stay declared above this field or
     * calculateMaxWidth would log through a null logger.
     */
    private static int INP_LABEL_MAX_WIDTH = calculateMaxWidth();

    public static String newline = System.getProperty("line.separator");
    /**
     * Set by keyPressed after a full-length paste into the first field, so the matching keyTyped
     * event is consumed and then this flag is cleared.
     */
    boolean specialPaste = false;
    public static File loadFilePath;
    static {
	inputErrorLabel.setName("act.activationinputerror.label");

    }
    public static Color DARK_GREEN = new Color(0, 64, 0);

    /**
     * Panel that asks for the input of the license number.
     * 
     * @param descriptor
     *            descriptor that holds all the data that is input in each Panel
     */
    public ActivationInputPanel(ActivationInputPanelDescriptor descriptor) {
	super(BorderLayout.NORTH, descriptor);
	setTitle(ActivationMessageUtils
		.lookupMessage("app.ActivationInputPanel.title1"),
		ActivationMessageUtils
		.lookupMessage("app.ActivationInputPanel.title2"));

    }

    /**
     * @return the maximum width of the license number label
     */
    public static int calculateMaxWidth() {
	// Width is the message length times a per-character estimate plus padding; for a 14-character
	// message that is 14*5+45 = 115 pixels, or 14*7+45 = 143 on Mac.
	int licenseLength = ActivationMessageUtils.lookupMessage(
		"app.ActivationInputPanel.licenseNumber").length();
	int legroom = 45;
	int offset = 5;
	if (ActivationGuiUtils.isMac()) {
	    offset = 7;
	}
	LOG.fine(" calculateMaxWidth " + ((licenseLength * offset) + legroom));
	return (licenseLength * offset) + legroom;

    }

    /**
     * setInputFieldEditable - Description: Sets whether the serial number
     * input boxes are editable.
     * 
     * @param editable
     *            true to allow editing
     */
    public void setInputFieldEditable(boolean editable) {
	// All six fields must exist, so this needs getContentPanel to have run first.
	serialNum1.setEditable(editable);
	serialNum2.setEditable(editable);
	serialNum3.setEditable(editable);
	serialNum4.setEditable(editable);
	serialNum5.setEditable(editable);
	serialNum6.setEditable(editable);
    }

    public void setTitile(String title1, String title2) {
	setTitle(title1, title2);
    }

    /**
     * Also clears the stored license number, so the flow model stops holding a number the fields
     * no longer show.
     */
    public void resetData() {

	serialNum1.setText("");
	serialNum2.setText("");
	serialNum3.setText("");
	serialNum4.setText("");
	serialNum5.setText("");
	serialNum6.setText("");
	// clear License Number in descriptor
	getDescriptor().getFlowModel()
	.setLicenseNumber("");

    }

    /**
     * Builds the panel content and assigns the six field references that the listener and setter
     * methods read, so it must run before them.
     */
    protected JPanel getContentPanel() {
	final JPanel panel1 = new JPanel();
	panel1.setName("act.activationcontent.panel");
	panel1.setLayout(new GridBagLayout());
	final GridBagConstraints c = new GridBagConstraints();

	// Panel holding the error label, the serial number fields and the help link
	final JPanel optionPanel = new JPanel();
	optionPanel.setName("act.activationoption.panel");
	optionPanel.setBorder(new EmptyBorder(10, 0, 0, 10));
	optionPanel.setLayout(new BoxLayout(optionPanel, BoxLayout.Y_AXIS));
	optionPanel.setOpaque(false);

	// Each field gets its own caret instance, because a caret is installed into only one text
	// component.
	final Caret caretSN1 = new DefaultCaret();
	caretSN1.setBlinkRate(500);

	final Caret caretSN2 = new DefaultCaret();
	caretSN2.setBlinkRate(500);

	final Caret caretSN3 = new DefaultCaret();
	caretSN3.setBlinkRate(500);

	final Caret caretSN4 = new DefaultCaret();
	caretSN4.setBlinkRate(500);

	final Caret caretSN5 = new DefaultCaret();
	caretSN5.setBlinkRate(500);

	final Caret caretSN6 = new DefaultCaret();
	caretSN6.setBlinkRate(500);

	final JLabel serialNumLabel = new JLabel(
		ActivationMessageUtils
		.lookupMessage("app.ActivationInputPanel.licenseNumber"));
	serialNumLabel.setName("act.activationserial.label");
	serialNumLabel.setPreferredSize(new Dimension(
		INP_LABEL_PREF_WIDTH, INPUT_FIELD_HEIGHT1));

	serialNumLabel.setMaximumSize(new Dimension(INP_LABEL_MAX_WIDTH,
		INPUT_FIELD_MAX_HEIGHT));

	serialNum1 = new JTextField();
	serialNum1.setName("act.activationserial1.field");
	serialNumLabel.setLabelFor(serialNum1);
	serialNum2 = new JTextField();
	serialNum2.setName("act.activationserial2.field");
	serialNum3 = new JTextField();
	serialNum3.setName("act.activationserial3.field");
	serialNum4 = new JTextField();
	serialNum4.setName("act.activationserial4.field");
	serialNum5 = new JTextField();
	serialNum5.setName("act.activationserial5.field");
	serialNum6 = new JTextField();
	serialNum6.setName("act.activationserial6.field");
	// Every field has this panel as key listener; the last field's document is sized 6 and the
	// others 5, matching the 5-5-5-5-5-6 grouping that setSerialNumber splits.
	serialNum1.setDocument(new AlphaNumCapDocument(5));
	serialNum1.addKeyListener(this);
	final Font font = new Font("Courier New", Font.PLAIN, 12);
	serialNum1.setFont(font);
	serialNum1.setCaret(caretSN1);
	serialNum1.setBorder(new BevelBorder(BevelBorder.LOWERED));

	serialNum2.setDocument(new AlphaNumCapDocument(5));
	serialNum2.setFont(font);
	serialNum2.addKeyListener(this);
	serialNum2.setCaret(caretSN2);
	serialNum2.setBorder(new BevelBorder(BevelBorder.LOWERED));
	serialNum3.setDocument(new AlphaNumCapDocument(5));
	serialNum3.setFont(font);
	serialNum3.addKeyListener(this);
	serialNum3.setCaret(caretSN3);
	serialNum3.setBorder(new BevelBorder(BevelBorder.LOWERED));
	serialNum4.setDocument(new AlphaNumCapDocument(5));
	serialNum4.setFont(font);
	serialNum4.addKeyListener(this);
	serialNum4.setCaret(caretSN4);
	serialNum4.setBorder(new BevelBorder(BevelBorder.LOWERED));
	serialNum5.setDocument(new AlphaNumCapDocument(5));
	serialNum5.setFont(font);
	serialNum5.addKeyListener(this);
	serialNum5.setCaret(caretSN5);
	serialNum5.setBorder(new BevelBorder(BevelBorder.LOWERED));
	serialNum6.setDocument(new AlphaNumCapDocument(6));
	serialNum6.setFont(font);
	serialNum6.addKeyListener(this);
	serialNum6.setCaret(caretSN6);
	serialNum6.setBorder(new BevelBorder(BevelBorder.LOWERED));
	// The last field is wider because it holds one more character.
	final int boxLength1 = 46;
	final int boxLength2 = 53;
	serialNum1.setMaximumSize(new Dimension(boxLength1, INPUT_FIELD_HEIGHT2));
	serialNum1.setPreferredSize(new Dimension(boxLength1,
		INPUT_FIELD_HEIGHT2));
	serialNum2.setMaximumSize(new Dimension(boxLength1, INPUT_FIELD_HEIGHT2));
	serialNum2.setPreferredSize(new Dimension(boxLength1,
		INPUT_FIELD_HEIGHT2));
	serialNum3.setMaximumSize(new Dimension(boxLength1, INPUT_FIELD_HEIGHT2));
	serialNum3.setPreferredSize(new Dimension(boxLength1,
		INPUT_FIELD_HEIGHT2));
	serialNum4.setMaximumSize(new Dimension(boxLength1, INPUT_FIELD_HEIGHT2));
	serialNum4.setPreferredSize(new Dimension(boxLength1,
		INPUT_FIELD_HEIGHT2));
	serialNum5.setMaximumSize(new Dimension(boxLength1, INPUT_FIELD_HEIGHT2));
	serialNum5.setPreferredSize(new Dimension(boxLength1,
		INPUT_FIELD_HEIGHT2));
	serialNum6.setMaximumSize(new Dimension(boxLength2, INPUT_FIELD_HEIGHT2));
	serialNum6.setPreferredSize(new Dimension(boxLength2,
		INPUT_FIELD_HEIGHT2));
	// setting the Box layout and background

	final JPanel serialNumPanel = new JPanel();
	// A horizontal row: label, then the six fields with 10-pixel gaps, then glue that pushes the
	// row to the left.
	serialNumPanel.setName("act.activationserial.panel");
	serialNumPanel.setLayout(new BoxLayout(serialNumPanel,
		BoxLayout.X_AXIS));
	serialNumPanel.setOpaque(false);
	serialNumPanel.add(serialNumLabel);
	serialNumPanel.add(serialNum1);
	serialNumPanel.add(Box.createHorizontalStrut(10));
	serialNumPanel.add(serialNum2);
	serialNumPanel.add(Box.createHorizontalStrut(10));
	serialNumPanel.add(serialNum3);
	serialNumPanel.add(Box.createHorizontalStrut(10));
	serialNumPanel.add(serialNum4);
	serialNumPanel.add(Box.createHorizontalStrut(10));
	serialNumPanel.add(serialNum5);
	serialNumPanel.add(Box.createHorizontalStrut(10));
	serialNumPanel.add(serialNum6);
	serialNumPanel.add(Box.createHorizontalGlue());

	// Error line sits above the fields, then the help link below them.
	optionPanel.add(createErrorLabel(inputErrorLabel));
	optionPanel.add(Box.createVerticalStrut(5));
	optionPanel.add(serialNumPanel);
	optionPanel.add(Box.createVerticalStrut(5));

	// show the activation help link
	JPanel basePanel = new JPanel();
	basePanel.setName("act.activationbase.panel");
	basePanel.setLayout(new GridLayout(1, 1));
	JPanel helpActPanel = createInfoLinkPanel(ActivationMessageUtils
		.lookupMessage("app.ActivationInputPanel.methodHelp.label"),
		ActivationMessageUtils
		.lookupMessage("app.ActivationInputPanel.methodHelp.url"));

	basePanel.add(helpActPanel);

	optionPanel.add(basePanel);
	optionPanel.add(Box.createVerticalStrut(30));

	// One grid cell, filling horizontally with full weight, so the option panel stretches across
	// the available width.
	c.fill = GridBagConstraints.HORIZONTAL;
	c.weightx = 1.0;
	panel1.add(optionPanel, c);

	return panel1;
    }

    /**
     * Wraps the label in a panel at the top of a BorderLayout, using the look-and-feel label font
     * at 11 points in red.
     */
    private JPanel createErrorLabel(final JLabel label) {
	JPanel basePanel = new JPanel();
	basePanel.setName("act.activationerror.panel");
	basePanel.setOpaque(false);

	label.setBorder(new EmptyBorder(0, 0, 0, 10));
	basePanel.setLayout(new BorderLayout());
	final Font labelFont = UIManager.getFont("Label.font");
	label.setFont(labelFont.deriveFont(((float) 11.0)));
	label.setForeground(Color.RED);
	basePanel.add(label, BorderLayout.NORTH);
	return basePanel;
    }

    /**
     * Builds a clickable label that opens the wizard's help dialog, with a hand cursor while the
     * mouse is over it.
     */
    private JPanel createInfoLinkPanel(final String label, final String link) {
	final JLabel helpActivateLabel = new JLabel(label);
	helpActivateLabel.setName("act.activationhelp.label");
	// The cursor changes on enter and exit give the label link-like feedback without a button.
	final MouseAdapter ma = new MouseAdapter() {
	    @Override
	    public void mouseEntered(MouseEvent e) {
		helpActivateLabel
		.setCursor(Cursor
			.getPredefinedCursor(Cursor.HAND_CURSOR));
	    }

	    @Override
	    public void mouseExited(MouseEvent e) {
		helpActivateLabel
		.setCursor(Cursor
			.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    }

	    @Override
	    public void mouseClicked(MouseEvent e) {
		// The help dialog opens only while the label is enabled and the wizard is a CustomWizard.
		// Otherwise a click does nothing.
		if (helpActivateLabel.isEnabled() && descriptor.getWizard() instanceof CustomWizard) {
		    helpDialog = ((CustomWizard) descriptor.getWizard())
		    .createHelpDialog();
		    ActivationGuiUtils.adjustLocation(helpDialog, null);
		    helpDialog.setVisible(true);
		}
	    }
	};

	final JPanel linkContainerPanel = new JPanel();
	linkContainerPanel.setName("act.activationlinkcontainer.panel");
	linkContainerPanel.setOpaque(true);
	linkContainerPanel.setBackground(Color.white);
	final JPanel linkPanel = new JPanel();
	linkPanel.setName("act.activationlink.panel");
	linkPanel.setOpaque(false);

	linkPanel.setLayout(new BorderLayout());

	linkPanel.add(helpActivateLabel, BorderLayout.EAST);
	helpActivateLabel.addMouseListener(ma);
	linkContainerPanel.setLayout(new BoxLayout(linkContainerPanel,
		BoxLayout.X_AXIS));
	linkContainerPanel.add(linkPanel);
	linkContainerPanel.add(Box.createHorizontalStrut(5));
	linkContainerPanel.setBorder(new EmptyBorder(0, 0, 10, 0));
	// This keeps the inner link panel, so setPanelEnable toggles the help label.
	this.linkPanel = linkPanel;
	return linkContainerPanel;
    }

    /**
     * Focus is requested later on the event thread so that it runs after events already queued,
     * such as those showing the panel.
     */
    public void setDefaultFocus() {

	SwingUtilities.invokeLater(new Runnable() {
	    @Override
	    public void run() {
		serialNum1.requestFocus();
	    }
	});

    }

    /**
     * False selects dark green for non-error messages; the text is set after the color so both
     * change together.
     */
    public void setInputErrorLabel(final String text, final boolean isRed) {

	if (isRed) {
	    inputErrorLabel.setForeground(Color.RED);
	} else {
	    inputErrorLabel.setForeground(DARK_GREEN);
	}

	inputErrorLabel.setText(text);

    }

    /**
     * Returns false at once when all fields are empty, since the joined text is then just the five
     * hyphens, length 5, and no error is shown.
     */
    public boolean validateSerialNumber() {
	boolean isValid = false; // assume the license is invalid at start
	if ((getSerialNumber() != null) && (getSerialNumber().length() == 5)) {
	    isValid = false;
	    return false;
	}
	// The joined text needs at least 30 characters, hyphens included, and a passing CRC; otherwise
	// message A17 is shown.
	if ((getSerialNumber() != null)
	    && (getSerialNumber().length() >= 30)
	    && ActivationGuiUtils.isCheckCRCPassed(getSerialNumber())) {
	    // A product number or product type mismatch shows message A20; only when both match is the
	    // number valid.
	    if (ActivationGuiUtils.isLicenseNumberMatchesProductNumber(getSerialNumber(),
		    getDescriptor().getFlowModel())) {
		if (ActivationGuiUtils.isLicenseNumberMatchesProductType(getSerialNumber(),
			getDescriptor().getFlowModel())) {
		    isValid = true;
		    LOG.fine("ActivationInputPanel.isLicenseNumberMatchesProductNumber() was successful...");
		    // On success the companion flag is stored in the flow model before returning, so later
		    // steps can read it.
		    final boolean isComp = isCompanionNumber(getSerialNumber());
		    getDescriptor().getFlowModel()
		    .setCompanion(isComp);
		    return true;

		} else {
		    LOG.severe("Fail to validate SerialNumber: "
			    + getSerialNumber());
		    setInputErrorLabel(ActivationMessageUtils
			    .lookupMessage("A20"), true);
		}
	    } else {
		LOG.severe("Fail to validate SerialNumber: " + getSerialNumber());
		setInputErrorLabel(ActivationMessageUtils.lookupMessage("A20"),
			true);
	    }

	} else {
	    LOG.severe("Fail to validate SerialNumber: " + getSerialNumber());
	    setInputErrorLabel(ActivationMessageUtils.lookupMessage("A17"), true);
	    isValid = false;
	}
	LOG.fine("validateSerialNumber .... isValid? " + isValid);
	// Reached only after a failed check; if KeyConfFileReader.isCorrectKeyFalseActivation()
	// returns true the method still returns true, with the error label already set.
	if (KeyConfFileReader.isCorrectKeyFalseActivation()) {
	    return true;
	} else
	    return isValid;

    }

    /**
     * Requires at least three characters; it is reached only after the length check of 30 or more.
     */
    private static boolean isCompanionNumber(String ln) {
	LOG.finest("License configuration: " + ln.charAt(CONF_POS));
	// the configuration character marks a companion license
	return (ln.charAt(CONF_POS) == LIC_COMP);
    }

    /**
     * Removes hyphens, spaces and line-break characters; for example "ABCDE-FGHIJ\r\n" becomes
     * "ABCDEFGHIJ".
     */
    public static String removeUnwantedCharacters(String input) {
	LOG.fine("removeUnwantedCharacters before "+input);
	input = input.replaceAll("-", "");
	input = input.replaceAll(" ", "");
	input = input.replaceAll(newline, "");
	input = input.replaceAll("\n", "");
	input = input.replaceAll("\r", "");
	input = input.replaceAll("\r\n", "");
	input = input.replaceAll("\n\r", "");
	LOG.fine("removeUnwantedCharacters after "+input);
	return input;
    }

    /**
     * Always joins the six fields with five hyphens, so six full fields give 31 characters plus 5
     * hyphens, 36 in all.
     */
    public String getSerialNumber() {
	final String SN = serialNum1.getText() + "-" + serialNum2.getText()
	+ "-" + serialNum3.getText() + "-" + serialNum4.getText() + "-"
	+ serialNum5.getText() + "-" + serialNum6.getText();
	LOG.fine("getSerialNumber Length " + SN.length() + " : " + SN);
	return SN;
    }

    /**
     * Called from keyTyped, before the typed key reaches the field, so the counts are adjusted for
     * the pending key.
     */
    public boolean isSerialNumberEntered(final boolean keyTyped,
	    final boolean backSpaced) {

	// MAX is 31, the number of characters that fills all six fields.
	int MAX = MAX_INPUT_LENGTH - 1;
	int maxLength = MAX;

	// Example: with 30 characters present and a letter typed, maxLength is 30 and 30 <= 30 gives
	// true, since the key will make 31.
	if (keyTyped) {
	    // subtract 1 to account for this key
	    maxLength = MAX - 1;

	}
	if (backSpaced) {
	    // add 1 to account for this key
	    maxLength = MAX + 1;
	}
	final int length = serialNum1.getText().length()
	+ serialNum2.getText().length() + serialNum3.getText().length()
	+ serialNum4.getText().length() + serialNum5.getText().length()
	+ serialNum6.getText().length();

	LOG.fine(" isSerialNumberEntered " + length + " maxLength "
		+ maxLength);
	boolean value = false;
	// A Backspace with 31 characters present returns true; any other Backspace case needs 32 or
	// more characters.
	if (backSpaced && length == MAX) {
	    value = true;
	} else {
	    value = (maxLength <= length);
	}

	return value;
    }

    /**
     * A space leaves the button as it is; any other key sets it from the character count.
     */
    public void setNextButtonState(final boolean keyTyped,
	    final boolean backSpaced, final boolean spaceKey) {
	// Only a space skips the update.
	if (!spaceKey) {
	    if (isSerialNumberEntered(keyTyped, backSpaced)) {
		getDescriptor().getWizard().setNextFinishButtonEnabled(true);
	    } else {
		getDescriptor().getWizard().setNextFinishButtonEnabled(false);
	    }
	}
    }

    /**
     * Any typed key clears the read-from-file flag, so the flow model treats the number as typed
     * in by the user.
     */
    public void keyTyped(KeyEvent e) {

	getDescriptor().getFlowModel()
	.setInfoReadFromFile(false);
	// Consumes the key event that follows a full paste, so the pasted key is not added to the
	// fields, and resets the flag for the next key.
	if (specialPaste) {
	    e.consume();
	    specialPaste = false;
	    return;
	}
	// Alt combinations and Enter leave the fields and the button untouched.
	if (e.isAltDown()) {
	    return;
	}

	int position = 0;
	int selectionLength = 0;
	final boolean backSpaced = e.getKeyChar() == '\b';
	final boolean entered = e.getKeyChar() == '\n';
	final boolean spaceKey = e.getKeyChar() == ' ';
	if (entered) {
	    return;
	}
	LOG.fine("keyTyped " + e.paramString());
	LOG.fine("e.getKeyChar()" + e.getKeyChar());
	if (e.getSource() instanceof JTextField) {
	    final JTextField source = (JTextField) e.getSource();

	    // location of the cursor
	    position = source.getCaretPosition();
	    if (source.getSelectedText() == null) {
		selectionLength = 0;
	    } else {
		selectionLength = source.getSelectedText().length();
	    }
	    // With the caret at the end of a full field and nothing selected, focus moves to the next
	    // field; the last field has no next field, so typing there never moves focus.
	    if (!backSpaced && ((position == 5) || (position == 6))
		&& (selectionLength == 0)) {
		if (e.getSource() == serialNum1) {
		    // set the focus to the second sn
		    serialNum2.requestFocus();
		}
		if (e.getSource() == serialNum2) {
		    serialNum3.requestFocus();
		}
		if (e.getSource() == serialNum3) {
		    serialNum4.requestFocus();
		}
		if (e.getSource() == serialNum4) {
		    serialNum5.requestFocus();
		}
		if (e.getSource() == serialNum5) {
		    serialNum6.requestFocus();
		}

	    }

	    // SET THE TEXT OF THE NEXT FIELD EMPTY AND ADD THE KEY TYPED
	    if (!backSpaced && ((position == 5) || (position == 6))
		&& (selectionLength == 0)) {
		// Each typed character replaces the next field's text, so continued typing starts that
		// group fresh.
		if (e.getSource() == serialNum1) {
		    // set the focus to the second sn
		    serialNum2.requestFocus();
		    serialNum2.setText(String.valueOf(e.getKeyChar()));
		}
		if (e.getSource() == serialNum2) {
		    serialNum3.requestFocus();
		    serialNum3.setText(String.valueOf(e.getKeyChar()));
		}
		if (e.getSource() == serialNum3) {
		    serialNum4.requestFocus();
		    serialNum4.setText(String.valueOf(e.getKeyChar()));
		}
		if (e.getSource() == serialNum4) {
		    serialNum5.requestFocus();
		    serialNum5.setText(String.valueOf(e.getKeyChar()));
		}
		if (e.getSource() == serialNum5) {
		    serialNum6.requestFocus();
		    serialNum6.setText(String.valueOf(e.getKeyChar()));
		}

	    }

	    // This is to set the back focus to text boxes if backspace pressed
	    // at beginning of next panel
	    if ((position == 0) && backSpaced) {
		// Backspace at the start of a field moves focus to the end of the previous field; each
		// check compares the same source, so only one branch runs.
		if (e.getSource() == serialNum6) {
		    serialNum5.setCaretPosition(serialNum5.getText().length());
		    serialNum5.requestFocus();
		}
		if (e.getSource() == serialNum5) {
		    serialNum4.setCaretPosition(serialNum4.getText().length());
		    serialNum4.requestFocus();
		}
		if (e.getSource() == serialNum4) {
		    serialNum3.setCaretPosition(serialNum3.getText().length());

		    serialNum3.requestFocus();
		}

		if (e.getSource() == serialNum3) {
		    serialNum2.setCaretPosition(serialNum2.getText().length());
		    serialNum2.requestFocus();
		}

		if (e.getSource() == serialNum2) {
		    serialNum1.setCaretPosition(serialNum1.getText().length());
		    serialNum1.requestFocus();
		}

	    }

	}
	// Only a letter or digit, which the field keeps, counts as a character still being inserted.
	setNextButtonState(Character.isLetterOrDigit(e.getKeyChar()), backSpaced, spaceKey);

    }

    /**
     * Handles paste here, before the text field's own paste, so a full number can be spread across
     * all fields.
     */
    public void keyPressed(KeyEvent e) {

	LOG.fine(" keyPressed " + e.paramString());
	int position = 0;

	final boolean backSpaced = e.getKeyChar() == '\b';
	final boolean spaceKey = e.getKeyChar() == ' ';
	if (e.getSource() instanceof JTextField) {
	    final JTextField source = (JTextField) e.getSource();
	    // location of the cursor
	    position = source.getCaretPosition();
	    final Clipboard clipboard = this.getToolkit().getSystemClipboard();
	    String content = "";
	    // paste via the Paste key, Ctrl+V, or Cmd+V at the start of a field
	    if ((e.getKeyCode() == KeyEvent.VK_PASTE)
		    || ((e.getKeyCode() == KeyEvent.VK_V) && e.isControlDown())
		    || ((e.getKeyCode() == KeyEvent.VK_V) && e.isMetaDown() && (position == 0))) {
		// Clipboard errors, including non-text content, are logged at FINE and the key is left as
		// it is.
		try {
		    Object data = clipboard.getData(DataFlavor.stringFlavor);
		    if (data != null) {
			content = (String) data;
			// Only a paste into the first field of at least 31 characters is spread across all six
			// fields; shorter text or another field just replaces that field's text.
			if (source == serialNum1) {
			    if (content.length() >= 31) {
				setSerialNumber(content);
				getDescriptor().getFlowModel()
				.setInfoReadFromFile(false);
				// Marks the paste so the keyTyped event that follows it is dropped.
				specialPaste = true;
				setNextButtonState(false, backSpaced, spaceKey);
				// to prevent user from inputing more
				// characters,
				// than accounted for
				e.consume();
			    }
			}
		    }
		    // filter out the hyphens
		    content = content.replaceAll("-", "");

		    LOG.fine("content " + content);
		    // Hyphens have already been removed, so a partial paste puts only the characters into
		    // the one field.
		    if (!specialPaste) { // if paste target is not serialNum1 or
			// insufficient length

			source.setText(content);
		    }
		    e.consume();
		} catch (final Exception ex) {
		    // Any failure in reading or casting the clipboard ends up here.
		    LOG.log(Level.FINE, "KeyPress Error", ex);
		}
	    }
	}

    }

    /**
     * setSerialNumber - Description: Splits the given license number at the
     * hyphens (inserting them if missing), sets each part into its field and
     * stores the license number in the flow model.
     * 
     * @param content
     */
    public void setSerialNumber(String content) {

	LOG.fine(" setSerialNumber " + content);
	// Tabs, spaces and line breaks are stripped first, so the length used below counts only the
	// number's characters.
	content = content.trim();
	content = content.replaceAll(" ", "");
	content = content.replaceAll("\t", "");
	content = content.replaceAll(newline, "");
	content = content.replaceAll("\n", "");
	content = content.replaceAll("\r", "");
	content = content.replaceAll("\r\n", "");
	content = content.replaceAll("\n\r", "");
	final int max = content.length();
	StringBuffer result = new StringBuffer(content);

	// Inserts hyphens only when none are present; text that already has hyphens is split as given.
	if (!content.contains("-")) {
	    // Example with 31 characters: hyphens go in at 5, 11, 17 and 23, each index already
	    // counting the hyphens added before it.
	    for (int i = 5; i < (max - 6); i += 6) {
		result = result.insert(i, "-");
		LOG.fine(result.toString());
	    }
	    // Then one more goes in at 31+4-6 = 29, the end of the fifth group, giving 5-5-5-5-5-6.
	    if (((max + 4) - 6) <= content.length()) {
		result = result.insert((max + 4) - 6, "-");
	    }
	    content = result.toString();
	}
	LOG.fine(" setSerialNumber 2 : " + content);
	// Fields are filled only when exactly six parts result; otherwise they keep their text.
	final String[] inputs = content.split("-");
	if ((inputs != null) && (inputs.length == 6)) {
	    serialNum1.setText(inputs[0]);
	    serialNum2.setText(inputs[1]);
	    serialNum3.setText(inputs[2]);
	    serialNum4.setText(inputs[3]);
	    serialNum5.setText(inputs[4]);
	    serialNum6.setText(inputs[5]);
	}
	// The license number is stored even when the split did not give six parts.
	getDescriptor().getFlowModel()
	.setLicenseNumber(content);
    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * Also turns the Next button on or off and enables or disables the help label; linkPanel is
     * set only once getContentPanel has run.
     */
    public void setPanelEnable(boolean bool) {
	getDescriptor().getWizard().setNextFinishButtonEnabled(bool);
	serialNum1.setEnabled(bool);
	serialNum2.setEnabled(bool);
	serialNum3.setEnabled(bool);
	serialNum4.setEnabled(bool);
	serialNum5.setEnabled(bool);
	serialNum6.setEnabled(bool);
	// Disabled components are also made unfocusable so that Tab skips them.
	final Component[] components = linkPanel.getComponents();

	for (int i = 0; i < components.length; i++) {
	    components[i].setEnabled(bool);
	    components[i].setFocusable(bool);
	}
    }
}
