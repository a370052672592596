/*
 * Builds the panel where the user loads a license file from the web portal. It stacks two message
 * labels above a titled box holding an instruction and a load-file button. The button's listener
 * is built with this panel and a file filter, and the panel's setters let it report results in red
 * or dark green. The labels, button and path field are static, so every instance of the panel
 * shares them. getContentPanel must run before the button has a listener, and each rebuild swaps
 * the one stored in lfal.
 */
package com.ti.eps.activation.ui;

import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * 
 * This class is the handler for the WebPortal file click Panel. The
 * license can be loaded via a file from the portal.
 * 
 */
public class WebPortalFilePanel extends WizardPanel {

    private static final long serialVersionUID = 1L;

    private static final Logger LOG = Logger.getLogger(ActivationInputPanel.class.getName());

    /**
     * Holds the listener most recently attached by createLoadFilePanel, so it can be detached on
     * the next build. It is null until the first build.
     */
    private static loadFileActionListener lfal = null;

    /**
     * <code>inputErrorLabel</code>
     */
    private static JLabel inputErrorLabel = new JLabel("    ");

    /**
     * <code>uploadErrorLabel</code>
     */
    private static JLabel uploadErrorLabel = new JLabel("    ");

    public boolean activated = false;

    /** Activation variables * */
    public static int INTERNET_ACTIVATE = 0;
    public static int PORTAL_ACTIVATE = 1;
    public static int PHONE_ACTIVATE = 2;
    public static int TRIAL_ACTIVATE = 3;

    public static int LEAST_INPUT_LENGTH = 15;
    public static int MAX_INPUT_LENGTH = 32;
    /**
     * Platform line separator stripped by removeUnwantedCharacters along with the bare CR and LF
     * characters.
     */
    public static String newline = System.getProperty("line.separator");

    /**
     * Its text is looked up once, when the class loads, and the one button is shared by every
     * panel instance.
     */
    private static JButton loadFileButton = new JButton(ActivationMessageUtils.lookupMessage("app.ActivationInputPanel.loadFile"));
    public static File loadFilePath;
    public static JTextField pathField = new JTextField();

    static {
        inputErrorLabel.setName("act.webportalfilepanel.label");
        uploadErrorLabel.setName("act.webportalfilepanel.label");
        loadFileButton.setName("act.webportalfilepanel.button");
        pathField.setName("act.activationpath.field");
    }

    /* Dark Green */
    public static Color DARK_GREEN = new Color(0, 64, 0);

    /**
     * Constructor
     * 
     * @param filePanelDescriptor the descriptor of this panel
     */
    public WebPortalFilePanel(final WebPortalFilePanelDescriptor filePanelDescriptor) {
        super(BorderLayout.NORTH, filePanelDescriptor); // panel,descriptor
        setTitle(ActivationMessageUtils.lookupMessage("app.WebPortalFileLoad.title1"), ActivationMessageUtils.lookupMessage("app.WebPortalFileLoad.title2"));
    }

    /**
     * 
     * Calculate the error display length
     */
    public static int calculateMaxWidth() {

        // Estimates a pixel width from the label message's character count. For a 14-character
        // message this is 14*5+45=115, or 14*7+45=143 on Mac.
        final int length = ActivationMessageUtils.lookupMessage("app.ActivationInputPanel.licenseNumber").length();
        int legroom = 45;

        int offset = 5;
        if (ActivationGuiUtils.isMac()) {
            offset = 7;
        }
        LOG.fine(" calculateMaxWidth " + (length * offset + legroom));
        return (length * offset + legroom);
    }

    /**
     * Set the state of the load file button on the panel
     */
    public void setLoadFileButtonState(final boolean enable) {
        // Because the button is static, this enables or disables it for every instance of the
        // panel at once.
        loadFileButton.setEnabled(enable);
    }

    /**
     * 
     * Set the Title of the panel
     */
    public void setTitile(final String title1, final String title2) {
        setTitle(title1, title2);
    }

    /**
     * The components that make up the content panel should be added to the content panel here. The content
     * panel already uses the GridBagConstraints.
     */
    @Override
    protected JPanel getContentPanel() {

        final JPanel contentPanel = new JPanel();
        contentPanel.setName("act.webportalfile.panel");
        contentPanel.setLayout(new GridBagLayout());

        final GridBagConstraints c = new GridBagConstraints();

        // input error panel

        final JPanel optionPanel = new JPanel();
        optionPanel.setName("act.loadfile.panel");

        // Leaves 40 pixels above the options and 10 on the right.
        optionPanel.setBorder(new EmptyBorder(40, 0, 0, 10));
        optionPanel.setLayout(new BoxLayout(optionPanel, BoxLayout.Y_AXIS));
        optionPanel.setOpaque(false);

        // The input message sits above the upload message, 5 pixels apart, and both sit above the
        // load-file box.
        optionPanel.add(createErrorLabel(inputErrorLabel));
        optionPanel.add(Box.createVerticalStrut(5));
        optionPanel.add(createErrorLabel(uploadErrorLabel));

        // add panel load from File
        optionPanel.add(createLoadFilePanel());

        // A 30-pixel gap below the load-file box.
        optionPanel.add(Box.createVerticalStrut(30));

        // Horizontal fill with weight 1.0 makes the option panel stretch across the full content
        // width.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        contentPanel.add(optionPanel, c);
        return contentPanel;

    }

    /**
     * Creates the Error label panel for the Web Portal file panel
     * 
     * @param label
     */
    private JPanel createErrorLabel(final JLabel label) {

        final JPanel basePanel = new JPanel();
        basePanel.setName("act.activationerror.panel");

        basePanel.setOpaque(false);
        label.setBorder(new EmptyBorder(0, 0, 0, 10));
        basePanel.setLayout(new BorderLayout());

        final Font labelFont = UIManager.getFont("Label.font");
        // Derives an 11-point font from the look-and-feel's default label font, keeping its family
        // and style.
        label.setFont(labelFont.deriveFont(11.0f));
        // Starts red; setInputErrorLabel and setUploadErrorLabel later switch it between red and
        // dark green.
        label.setForeground(Color.RED);

        basePanel.add(label, BorderLayout.NORTH);
        return basePanel;
    }

    /**
     * Creates the load File Panel
     */
    private JPanel createLoadFilePanel() {

        pathField.setMaximumSize(new Dimension(350, 20));
        pathField.setMinimumSize(new Dimension(350, 20));
        pathField.setPreferredSize(new Dimension(350, 20));

        // Uses the first character of the shortcut message as the button mnemonic. An empty
        // message throws StringIndexOutOfBoundsException here.
        final char c = ActivationMessageUtils.lookupMessage("app.ActivationInputPanel.upload.shortcut").charAt(0);

        /* Set the mnemonic of the load file button */
        loadFileButton.setMnemonic(c);
        final ExampleFileFilter webFileFilter = new ExampleFileFilter(
                ActivationMessageUtils.lookupMessage("app.fileFilter.input.ext"));

        // The filter accepts the message-defined extension plus txt.
        webFileFilter.addExtension("txt");
        webFileFilter.setDescription(ActivationMessageUtils.lookupMessage("app.fileFilter.input"));

        // Detaches the listener from any earlier build so rebuilding the panel does not leave two
        // listeners from this method on the shared button.
        if (lfal != null) {
            loadFileButton.removeActionListener(lfal);

        }

        // The new listener gets this panel so it can report through the label setters and button
        // state methods.
        lfal = new loadFileActionListener(this, webFileFilter);

        loadFileButton.addActionListener(lfal);

        /* Instructions name label */
        final JLabel instructionLabel = new JLabel(ActivationMessageUtils.lookupMessage("app.ActivationInputPanel.upload.instruction"));
        instructionLabel.setName("act.activationinstruct.label");
        // Fixing all three sizes keeps the instruction label at 400x28 whatever its text length.
        instructionLabel.setMaximumSize(new Dimension(400, 28));
        instructionLabel.setMinimumSize(new Dimension(400, 28));
        instructionLabel.setPreferredSize(new Dimension(400, 28));

        final JPanel basePanel = new JPanel();
        basePanel.setName("act.activationinstruct.panel");

        basePanel.setOpaque(false);
        final JPanel spacer = new JPanel();
        spacer.setName("act.activationinstructspacer.panel");
        spacer.setMaximumSize(new Dimension(400, 20));
        spacer.setMinimumSize(new Dimension(400, 20));
        spacer.setPreferredSize(new Dimension(400, 20));
        basePanel.setLayout(new BorderLayout());


        // The titled border frames the instruction at the top and the button row at the bottom.
        basePanel.setBorder(BorderFactory.createTitledBorder(ActivationMessageUtils.lookupMessage("app.ActivationInputPanel.upload.title")));
        basePanel.add(instructionLabel, BorderLayout.NORTH);

        // path panel
        final JPanel pathPanel = new JPanel();
        pathPanel.setName("act.activationpath.panel");

        pathPanel.setOpaque(false);
        pathPanel.setLayout(new BoxLayout(pathPanel, BoxLayout.X_AXIS));
        // A 300-pixel strut followed by glue on both sides pushes the button to the right of a
        // fixed gap.
        pathPanel.add(Box.createHorizontalStrut(300));
        pathPanel.add(Box.createHorizontalGlue());
        pathPanel.add(loadFileButton);
        pathPanel.add(Box.createHorizontalGlue());
        basePanel.add(pathPanel, BorderLayout.SOUTH);
        return basePanel;

    }

    /**
     * 
     * Set up the error for input errors
     */
    public void setInputErrorLabel(final String error, final boolean red) {
        // Passing red=false shows the text in dark green.
        if (red) {
            inputErrorLabel.setForeground(Color.RED);
        } else {
            inputErrorLabel.setForeground(DARK_GREEN);
        }

        // Passing an empty string clears the message, as the file descriptor does after a failed
        // activation.
        inputErrorLabel.setText(error);

    }

    /**
     * 
     * Set up the error for load error file
     */
    public void setUploadErrorLabel(final String error, final boolean red) {
        if (red) {
            uploadErrorLabel.setForeground(Color.RED);
        } else {
            uploadErrorLabel.setForeground(DARK_GREEN);
        }

        uploadErrorLabel.setText(error);

    }

    /**
     * 
     * Remove unwanted characters from input
     */
    public static String removeUnwantedCharacters(String input) {
        // Each call is a regex replace, so every dash, space, CR and LF is dropped. For example
        // "AB-CD 12\r\n" becomes "ABCD12". A null input throws NullPointerException at the first
        // replaceAll.
        LOG.fine("removeUnwantedCharacters before " + input);
        input = input.replaceAll("-", "");
        input = input.replaceAll(" ", "");
        input = input.replaceAll(newline, "");
        input = input.replaceAll("\n", "");
        input = input.replaceAll("\r", "");
        input = input.replaceAll("\r\n", "");
        input = input.replaceAll("\n\r", "");
        LOG.fine("removeUnwantedCharacters after " + input);
        return input;
    }

    /**
     * Sets the state of the next/finish button
     * 
     * @param enabled
     */
    public void setNextButtonState(boolean enabled) {
    	// Goes through the descriptor's wizard model, the same switch the descriptor itself sets
    	// before display and after a failed activation.
    	getDescriptor().getWizard().getModel().setNextFinishButtonEnabled(enabled);

    }

  
}
