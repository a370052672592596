/*
 * Builds the registration step of the activation wizard: a form with first and last name, email,
 * location, a contact opt-in, an error line and a clickable privacy link, with all text taken from
 * message lookups. getContentPanel creates every field and stores them in instance fields, so the
 * getters, validators and listeners all rely on it having run first. Key events record whether the
 * name or email fields were typed into. Selection changes on the position list show the free-text
 * field for the last entry. The descriptor reads the entered values through the getters.
 */
package com.ti.eps.activation.ui;

import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;

public class RegistrationInputPanel extends WizardPanel implements ActionListener, KeyListener {
    private static final long serialVersionUID = 1L;

    JLabel customerName;

    public static int INTERNET_ACTIVATE = 0;
    public static int PORTAL_ACTIVATE = 1;
    public static int PHONE_ACTIVATE = 2;
    public static int TRIAL_ACTIVATE = 3;

    private JTextField firstName;
    private JTextField lastName;
    private JTextField email;
    private JComboBox locationCBX;
    private JComboBox position;
    private JTextField other;
    private JLabel warnPositionLabel;
    private JLabel errorLabel;
    private JPanel positionPanel;
    private JCheckBox contactOptionCheckBox;
    /**
     * Set only by keyTyped and never cleared here, so once a name key is typed it stays true for
     * the panel's lifetime.
     */
    private boolean isNameEdited = false;
    private boolean isEmailEdited = false;

    public static int USER_CANCEL = -1;
    public static int USER_BACK = 1;
    public static int USER_NEXT = 2;
    public boolean activated = false;
    public static Color bgColor;
    public static String OTHER_ACTIION;
    private static int FN_INPUT_FIELD = 140;
    private static int LN_INPUT_FIELD = 140;
    private static int EM_INPUT_FIELD = 180;
    private static int LOC_INPUT_FIELD = 220;
    private static int OTH_INPUT_FIELD = 145;
    private static int POS_INPUT_FIELD = 145;
    private static int INPUT_FIELD_HIGHT = 20;

    /**
     * Computed once at class load from the label texts: for a longest label of 8 characters this
     * gives 8*5+15 = 55 pixels, or 8*7+15 = 71 on Mac.
     */
    private static int INP_LABEL_PREF_WIDTH = calculateMaxWidth();
    private static int INP_LABEL_MAX_WIDTH = 158;
    /**
     * Equal to the row label width, so the first/last headings start exactly where the name fields
     * start.
     */
    private static int EMPTY_LEFT_SPACE_FOR_HEADER_ROW = INP_LABEL_PREF_WIDTH;
    private static int SPACE_BETWEEN_TWO_FIELD = 20;
    /**
     * Static and added to every row label's width; getContentPanel writes it, so the value is
     * shared by all instances.
     */
    private static int offset = 0;
    private static int CBX_PANEL_HEIGHT = 20;

    /**
     * Estimates width from character counts times a fixed per-character width (5, or 7 on Mac)
     * plus 15 padding, not from font metrics, so proportional fonts can still clip.
     */
    public static int calculateMaxWidth () {
	int l1 = (ActivationMessageUtils.lookupMessage ("app.RegistrationInputPanel.location")).length ();
	int l2 = (ActivationMessageUtils.lookupMessage ("app.RegistrationInputPanel.name")).length ();
	int l3 = (ActivationMessageUtils.lookupMessage ("app.RegistrationInputPanel.email")).length ();

	int max = Math.max (l1, l2);
	max = Math.max (max, l3);
	int offset = 5;
	if (ActivationGuiUtils.isMac ()) {
	    offset = 7;
	}
	return max * offset + 15;
    }

    /**
     * Constructor. Creates the registration panel for the given descriptor.
     * 
     * @param descriptor descriptor that owns this panel
     */
    public RegistrationInputPanel(RegistrationInputPanelDescriptor descriptor) {
	super(BorderLayout.NORTH, descriptor);
    }

    @Override
    protected JPanel getContentPanel() {
	// Each text field gets its own caret because a caret instance is installed on one component at
	// a time.
	Caret caretFN = new DefaultCaret();
	caretFN.setBlinkRate(500);
	Caret caretLN = new DefaultCaret();
	caretLN.setBlinkRate(500);
	Caret caretE = new DefaultCaret();
	caretE.setBlinkRate(500);

	JPanel contentPanel = new JPanel(new BorderLayout());
	contentPanel.setName("act.registrationcontent.panel");
	JPanel inputFieldPanel = new JPanel();
	inputFieldPanel.setName("act.registrationinput.panel");
	inputFieldPanel.setOpaque(false);
	// The eight rows, added in order, are: headings, names, email, location, error text, contact
	// option, filler and privacy link; every grid cell gets the same height.
	inputFieldPanel.setLayout(new GridLayout(8, 1, 0, 0));
	inputFieldPanel.setOpaque(false);
	setMaximumSize(new Dimension(380, 390));
	setPreferredSize(new Dimension(380, 390));

	// Name Field and label
	String emailLabelStr = ActivationMessageUtils.lookupMessage ("app.RegistrationInputPanel.email");
	// The email label text is fetched once here and reused when its label is built.
	if (emailLabelStr.length () > 10) {
	    offset = 0;
	}
	JLabel nameLabel = new JLabel(ActivationMessageUtils.lookupMessage ("app.RegistrationInputPanel.name"));
	nameLabel.setName("act.registrationname.label");
	JLabel fName = new JLabel(ActivationMessageUtils.lookupMessage ("app.RegistrationInputPanel.fname"));
	fName.setName("act.registrationnamefirst.label");
	// Headings are sized to the field width, so each heading sits directly above its field.
	fName.setPreferredSize(new Dimension(FN_INPUT_FIELD, 15));
	fName.setMaximumSize(new Dimension(FN_INPUT_FIELD, 15));
	JLabel lName = new JLabel(ActivationMessageUtils.lookupMessage ("app.RegistrationInputPanel.lname"));
	lName.setName("act.registrationnamelast.label");
	lName.setPreferredSize(new Dimension(FN_INPUT_FIELD, 15));
	lName.setMaximumSize(new Dimension(FN_INPUT_FIELD, 15));
	nameLabel.setPreferredSize(new Dimension(INP_LABEL_PREF_WIDTH + offset, 15));
	nameLabel.setMaximumSize(new Dimension(INP_LABEL_MAX_WIDTH + offset, 15));
	firstName = new JTextField();
	firstName.setName("act.registrationnamefirst.field");
	firstName.addKeyListener(this);
	firstName.setCaret(caretFN);
	nameLabel.setLabelFor(firstName);
	lastName = new JTextField();
	lastName.setName("act.registrationnamelast.field");
	lastName.addKeyListener(this);
	lastName.setCaret(caretLN);
	// The key listeners were added to the fields, not the documents, so swapping in these
	// documents keeps them working.
	firstName.setDocument(new AlphaNumDocument(100));
	lastName.setDocument(new AlphaNumDocument(100));
	firstName.setBorder(new BevelBorder(BevelBorder.LOWERED));
	lastName.setBorder(new BevelBorder(BevelBorder.LOWERED));
	firstName.setMaximumSize(new Dimension(FN_INPUT_FIELD, INPUT_FIELD_HIGHT));
	firstName.setPreferredSize(new Dimension(FN_INPUT_FIELD, INPUT_FIELD_HIGHT));
	lastName.setMaximumSize(new Dimension(LN_INPUT_FIELD, INPUT_FIELD_HIGHT));
	lastName.setPreferredSize(new Dimension(LN_INPUT_FIELD, INPUT_FIELD_HIGHT));

	JPanel nameLabelPanel = new JPanel();
	nameLabelPanel.setName("act.registrationnamelabel.panel");
	nameLabelPanel.setLayout(new BoxLayout(nameLabelPanel, BoxLayout.X_AXIS));
	nameLabelPanel.setOpaque(false);
	// This strut stands in for the row label column so the headings line up with the fields below.
	nameLabelPanel.add(Box.createHorizontalStrut(EMPTY_LEFT_SPACE_FOR_HEADER_ROW));
	nameLabelPanel.add(fName);
	nameLabelPanel.add(Box.createHorizontalStrut(SPACE_BETWEEN_TWO_FIELD));
	nameLabelPanel.add(lName);
	// Glue takes up spare width so the row stays packed to the left.
	nameLabelPanel.add(Box.createHorizontalGlue());
	inputFieldPanel.add(nameLabelPanel);

	JPanel namePanel = new JPanel();
	namePanel.setName("act.registrationname.panel");
	namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
	namePanel.setOpaque(false);
	namePanel.add(nameLabel);
	namePanel.add(firstName);
	namePanel.add(Box.createHorizontalStrut(SPACE_BETWEEN_TWO_FIELD));
	namePanel.add(lastName);
	namePanel.add(Box.createHorizontalGlue());
	inputFieldPanel.add(namePanel);

	// Email Field and Label
	JLabel emailLabel = new JLabel(emailLabelStr);
	emailLabel.setName("act.registrationemail.label");
	emailLabel.setPreferredSize(new Dimension(INP_LABEL_PREF_WIDTH + offset, 15));
	emailLabel.setMaximumSize(new Dimension(INP_LABEL_MAX_WIDTH + offset, 30));
	email = new JTextField();
	email.setName("act.registrationemail.field");
	email.addKeyListener(this);
	email.setMaximumSize(new Dimension(EM_INPUT_FIELD, INPUT_FIELD_HIGHT));
	email.setPreferredSize(new Dimension(EM_INPUT_FIELD, INPUT_FIELD_HIGHT));
	email.setDocument(new FixedLengthDocument(100));
	email.setCaret(caretE);
	email.setBorder(new BevelBorder(BevelBorder.LOWERED));

	JPanel emailPanel = new JPanel();
	emailPanel.setName("act.registrationemail.panel");
	emailPanel.setLayout(new BoxLayout(emailPanel, BoxLayout.X_AXIS));
	emailPanel.setOpaque(false);
	emailPanel.add(emailLabel);
	emailPanel.add(email);
	emailPanel.add(Box.createHorizontalGlue());
	inputFieldPanel.add(emailPanel);

	// Location Field and Label
	JLabel locationLabel = new JLabel(ActivationMessageUtils.lookupMessage ("app.RegistrationInputPanel.location"));
	locationLabel.setName("act.registrationlocation.label");
	locationLabel.setPreferredSize(new Dimension(INP_LABEL_PREF_WIDTH + offset, 15));
	locationLabel.setMaximumSize(new Dimension(INP_LABEL_MAX_WIDTH + offset, 15));
	locationCBX = new JComboBox();
	locationCBX.setName("act.registrationlocation.combobox");
	// Throws NumberFormatException if the count message is not an integer; items come from keys
	// location.0.name to location.(count-1).name, the same indices getLocationCode uses for the
	// .code keys.
	int locationCount = Integer.parseInt (ActivationMessageUtils.lookupMessage ("app.RegistrationInputPanel.locationCount"));
	for (int i = 0; i < locationCount; i++) {
	    locationCBX.addItem(ActivationMessageUtils.lookupMessage ("app.RegistrationInputPanel.location." + i + ".name"));
	}
	// JComboBox throws IllegalArgumentException here if the count was 0, since index 0 is then out
	// of range.
	locationCBX.setSelectedIndex(0);

	if (ActivationGuiUtils.isMac ()) {
	    // Static field, so once raised to 30 on Mac it stays 30 for later panels too.
	    CBX_PANEL_HEIGHT = 30;
	}
	locationCBX.setMaximumSize(new Dimension(LOC_INPUT_FIELD, CBX_PANEL_HEIGHT));
	locationCBX.setPreferredSize(new Dimension(LOC_INPUT_FIELD, CBX_PANEL_HEIGHT));

	JPanel locationPanel = new JPanel();
	locationPanel.setName("act.registrationlocation.panel");
	locationPanel.setLayout(new BoxLayout(locationPanel, BoxLayout.X_AXIS));
	locationPanel.setOpaque(false);
	locationPanel.add(locationLabel);
	locationPanel.add(locationCBX);
	locationPanel.setPreferredSize(new Dimension(280, CBX_PANEL_HEIGHT));
	locationPanel.setMaximumSize(new Dimension(280, CBX_PANEL_HEIGHT));
	locationPanel.add(Box.createHorizontalGlue());
	inputFieldPanel.add(locationPanel);

	// Position Field and Label
	JLabel positionLabel = new JLabel(ActivationMessageUtils.lookupMessage ("app.RegistrationInputPanel.position"));
	positionLabel.setName("act.registrationposition.label");
	positionLabel.setMaximumSize(new Dimension(70, 15));
	positionLabel.setPreferredSize(new Dimension(70, 15));

	position = new JComboBox();
	position.setName("act.registrationposition.combobox");
	// Exactly five entries, indices 0 to 4; index 4 is the free-text entry read by getPosition,
	// and index 3 triggers the warning in actionPerformed.
	for (int i = 0; i < 5; i++) {
	    position.addItem(ActivationMessageUtils.lookupMessage ("app.RegistrationInputPanel.position." + i + ".name"));
	}
	position.setMaximumSize(new Dimension(POS_INPUT_FIELD, INPUT_FIELD_HIGHT));
	position.setPreferredSize(new Dimension(POS_INPUT_FIELD, INPUT_FIELD_HIGHT));
	// Added after the items, so filling the list does not fire actionPerformed.
	position.addActionListener(this);

	warnPositionLabel = new JLabel(ActivationMessageUtils.lookupMessage ("app.RegistrationInputPanel.position.error"));
	warnPositionLabel.setName("act.registrationwarning.label");
	warnPositionLabel.setForeground(Color.RED);
	warnPositionLabel.setBorder(BorderFactory.createEmptyBorder(20, 95, 30, 0));
	warnPositionLabel.setVisible(false);

	other = new JTextField();
	other.setName("act.registrationother.field");
	other.setMaximumSize(new Dimension(OTH_INPUT_FIELD, INPUT_FIELD_HIGHT));
	other.setPreferredSize(new Dimension(OTH_INPUT_FIELD, INPUT_FIELD_HIGHT));
	// Hidden until entry 4 is selected in the position list.
	other.setVisible(false);

	positionPanel = new JPanel();
	positionPanel.setName("act.registrationposition.panel");
	positionPanel.setLayout(new BoxLayout(positionPanel, BoxLayout.X_AXIS));
	positionPanel.setOpaque(false);
	positionPanel.add(positionLabel);
	positionPanel.add(Box.createHorizontalStrut(25));
	positionPanel.add(position);
	positionPanel.add(Box.createHorizontalStrut(15));
	positionPanel.add(other);
	positionPanel.add(Box.createHorizontalGlue());

	// Option For updating
	contactOptionCheckBox = new JCheckBox();
	contactOptionCheckBox.setName("act.registrationcontact.checkbox");
	contactOptionCheckBox.setSelected(true);
	contactOptionCheckBox.setOpaque(false);
	String contactOpt = ActivationMessageUtils.lookupMessage ("app.RegistrationInputPanel.contactOption");
	// Fills placeholders {1} and {2} with the version and application title.
	contactOpt = contactOpt.replaceAll ("\\{1\\}", ActivationUI.getVersion ());
	contactOpt = contactOpt.replaceAll ("\\{2\\}", ActivationGuiUtils.getAppTitle ());
	JLabel contactOptionLabel = new JLabel(contactOpt);
	contactOptionLabel.setName("act.registrationcontact.label");

	errorLabel = new JLabel();
	errorLabel.setName("act.registrationerror.label");
	errorLabel.setForeground(Color.RED);

	// Added with empty text so its grid row is reserved before any error appears.
	inputFieldPanel.add(errorLabel);

	JPanel contactOptionPanel = new JPanel();
	contactOptionPanel.setName("act.registrationcontact.panel");
	contactOptionPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
	contactOptionPanel.setLayout(new BoxLayout(contactOptionPanel, BoxLayout.X_AXIS));
	contactOptionPanel.setOpaque(false);
	contactOptionPanel.add(contactOptionCheckBox);
	contactOptionPanel.add(Box.createHorizontalStrut(2));
	contactOptionPanel.add(contactOptionLabel);
	contactOptionPanel.add(Box.createHorizontalGlue());
	inputFieldPanel.add(contactOptionPanel);
	// Privacy Statement
	JPanel privacyPanel = new JPanel();
	privacyPanel.setName("act.registrationprivacy.panel");
	JLabel privacyLabel = new JLabel(ActivationMessageUtils.lookupMessage ("app.RegistrationInputPanel.privacy"));
	privacyLabel.setName("act.registrationprivacy.label");

	privacyLabel.setForeground(Color.BLUE);
	// Gives the label link behaviour: hand cursor while hovered, and a click opens the privacyURL
	// message in the default browser.
	MouseAdapter ma = new MouseAdapter() {
	    @Override
	    public void mouseEntered(MouseEvent e) {
		privacyLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    }

	    @Override
	    public void mouseExited(MouseEvent e) {
		privacyLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    }

	    @Override
	    public void mouseClicked(MouseEvent e) {
		ActivationGuiUtils.launchDefaultBrowser(ActivationMessageUtils.lookupMessage ("app.RegistrationInputPanel.privacyURL"));
	    }

	};
	JPanel panel = new JPanel();
	panel.setName("act.registrationprivacylabel.panel");
	panel.setLayout(new BorderLayout());
	panel.add(privacyLabel, BorderLayout.WEST);
	// White opaque backing sits behind the blue link text.
	panel.setOpaque(true);
	panel.setBackground(Color.white);
	privacyLabel.addMouseListener(ma);

	privacyPanel.setLayout(new BoxLayout(privacyPanel, BoxLayout.X_AXIS));
	privacyPanel.add(panel);
	privacyPanel.add(Box.createHorizontalGlue());
	// An empty label occupies the seventh grid row, leaving a gap before the privacy link.
	JLabel filler = new JLabel();
	filler.setName("act.registrationfiller.label");

	inputFieldPanel.add(filler);
	inputFieldPanel.add(privacyPanel);
	contentPanel.add(inputFieldPanel, BorderLayout.CENTER);

	return contentPanel;
    }

    public void setDefaultFocus() {
	// Deferred to the event queue so focus is requested after pending layout and display work,
	// when the field can take it.
	SwingUtilities.invokeLater(new Runnable() {
	    @Override
	    public void run() {
		firstName.requestFocus();
	    }
	});
    }

    public void setErrorLabel(String text) {
	errorLabel.setText(text);
    }

    public boolean isNameEdited() {
	return isNameEdited;
    }

    public boolean isEmailEdited() {
	return isEmailEdited;
    }

    public boolean validateName() {
	// Each name must be one or more non-whitespace characters, so an empty name or one with a
	// space fails: "Mary Ann" is rejected. On success the error text is cleared.
	if (firstName.getText().matches ("[\\S]+") && lastName.getText().matches ("[\\S]+")) {
	    errorLabel.setText("");
	    return true;
	}
	errorLabel.setText (ActivationMessageUtils.lookupMessage ("app.RegistrationInputPanel.name.error"));
	return false;
    }

    public boolean validateEmail() {
	if (email.getText().length () != 0) {
	    if (!(email.getText().matches (".+@.+\\.[a-zA-Z]+"))) {
		return false;
	    }
	}
	return true;
    }

    public String getFirstName() {
	return this.firstName.getText();
    }

    public String getLastName() {
	return this.lastName.getText();
    }

    public String getEmail() {
	// An invalid address comes back as "", so callers get either a valid email or nothing.
	if (validateEmail ()) {
	    return email.getText();
	} else {
	    return "";
	}

    }

    public String getPosition() {
	int index = this.position.getSelectedIndex();
	String position = (String) this.position.getSelectedItem();
	// The last entry is "other"; its text comes from the free-text field
	if (index == 4) {
	    position = this.other.getText();
	}
	return position;
    }

    public String getLocationName () {
	return (String) locationCBX.getSelectedItem ();
    }
    public String getLocationCode () {
	// Index is -1 when nothing is selected, which would look up the key location.-1.code.
	int index = this.locationCBX.getSelectedIndex();	
	return ActivationMessageUtils.lookupMessage ("app.RegistrationInputPanel.location." + index + ".code");
    }

    public String getUpdateOption() {
	// Maps the opt-in checkbox to the "Y"/"N" codes stored on the flow model.
	return contactOptionCheckBox.isSelected() ? "Y" : "N";
    }


    // Actions performed on the component of Panel
    @Override
    public void actionPerformed(ActionEvent e) {

	if (e.getSource() == this.position) {
	    // Matches entries by their displayed text. Entry 4 shows the free-text field and relays
	    // out the row so it gets space. Entry 3 shows the warning. Any other entry hides both.
	    if (((String) this.position.getSelectedItem()).equals (ActivationMessageUtils.lookupMessage ("app.RegistrationInputPanel.position.4.name"))) {
		this.other.setVisible(true);
		this.other.repaint();
		this.positionPanel.repaint();
		this.positionPanel.doLayout();
		warnPositionLabel.setVisible(false);
	    } else if (((String) this.position.getSelectedItem()).equals (ActivationMessageUtils.lookupMessage ("app.RegistrationInputPanel.position.3.name"))) {
		warnPositionLabel.setVisible(true);
		warnPositionLabel.repaint();
		this.other.setVisible(false);
	    } else {
		this.other.setVisible(false);
		warnPositionLabel.setVisible(false);
		this.other.repaint();
	    }
	}
    }

    @Override
    public void keyTyped(KeyEvent e) {
	// Only keyboard typing sets these flags; they are never reset here.
	if (e.getSource() == firstName || e.getSource() == lastName) {
	    isNameEdited = true;
	}
	if (e.getSource() == email) {
	    isEmailEdited = true;
	}
    }

    @Override
    public void keyPressed(KeyEvent e) {}

    @Override
    public void keyReleased(KeyEvent e) {}

}
