/*
 * Shows the activation success step and, for a single-user activation with a subscription license,
 * lets the user set a license expiry reminder. getContentPanel builds the component tree and must
 * run before initGUI. initGUI fills the message labels once and, when the activation succeeded and
 * is not concurrent, reloads the local license and fills the reminderPanel placeholder if a
 * subscription license is found. A concurrent activation instead gets an admin-tool checkbox (not
 * on Mac) and a help line whose link opens a contact dialog. Callers read the choices through
 * isOkToRunWlmAdmin, getReminderDays and isCheckedReminder, which fall back to false or 0 when
 * their controls were never built.
 */
package com.ti.eps.activation.ui;

import com.ti.eps.activation.jni.Activation;
import com.ti.eps.activation.service.SfntApi;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.wizard.CustomWizard;
import com.ti.eps.activation.wizard.WizardLaunchDialog;
import com.ti.eps.sda.SDALMAccess;
import com.ti.eps.sda.exception.SDAException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * This panel shows success of activation
 */
public class ActivationSuccessfulPanel extends WizardPanel {
    private static final long serialVersionUID = 1L;

    private static final int PERPETUAL_YEAR = 2500;
    
    private static final String LINK_LOOK_HTML_TAGS = "<html><u><font color=blue>"; //$NON-NLS-1$
    
    private static final String CLOSE_HTML_TAG = "</html>"; //$NON-NLS-1$

    private JPanel successTitlePanel;

    private JPanel contactTIPanel;

    /**
     * Created empty in getContentPanel only for non-concurrent activations and filled later by
     * createReminderPanel; it stays null for concurrent ones.
     */
    JPanel reminderPanel;

    private JLabel successTitle;

    private JLabel successPurpose;

    private JLabel instructionLabel;

    /**
     * This field and remindCheckBox are built only by createReminderPanel and stay null until
     * then, which the getters check.
     */
    JSpinner daysExpSpinner;

    JCheckBox remindCheckBox;

    private WizardLaunchDialog contactDialog;

    private JCheckBox runWlmadmin;
    
    static int numOfCharInOneLineForOptionTwo = 70;

    private static Logger LOG = Logger
            .getLogger(ActivationSuccessfulPanel.class.getName());

    /**
     * Guards only the label texts in initGUI; the subscription check after it runs on every call.
     */
    private boolean isGUIInitialized = false;

    /**
     * @return The isGUIinitialized flag.
     */
    public boolean isGUIInitialized() {
        return this.isGUIInitialized;
    }

    /**
     * @param GUIInitalized
     *            the new initialization state of the GUI.
     */
    public void setGUIInitialized(boolean GUIInitalized) {
        this.isGUIInitialized = GUIInitalized;
    }

    /**
     * Constructor
     * 
     * @param descriptor
     *            the {@link ActivationSuccessfulPanelDescriptor}
     */
    public ActivationSuccessfulPanel(ActivationSuccessfulPanelDescriptor descriptor) {

        super(BorderLayout.WEST, descriptor);
    }

    /**
     * Init GUI
     */
    public void initGUI() {

        // Needs getContentPanel to have created the labels first, or setText would hit null
        // fields.
        if (!this.isGUIInitialized) {

            String successMsg = null;
            String instructionMsg = null;
            // Overwritten in both branches. A CX product takes its title from the messages keyed
            // by the app id, and any other product reads it from the license data for the
            // activation id.
            String pName = "##"; //$NON-NLS-1$
            
            if(descriptor.getFlowModel().isCxProduct()){
                pName = ActivationMessageUtils.lookupMessage("app."+Activation.getAppId()+".title"); //$NON-NLS-1$
            }else{
                pName = SfntApi.getApplicationDataFromLicense(
                        descriptor.getFlowModel().getActivationID());
            }

            if ( descriptor.getFlowModel().isConcurrentActivation() ) {
            
                if (ActivationGuiUtils.isMac())
                    successMsg = ActivationMessageUtils.lookupMessage("app.ActivationSuccessfulPanel.purpose.mac"); //$NON-NLS-1$
                else
                    successMsg = ActivationMessageUtils.lookupMessage("app.ActivationSuccessfulPanel.purpose"); //$NON-NLS-1$
                    
                    // Despite the indentation, these lines sit outside the Mac check and run for
                    // both messages. replaceAll takes a regex, hence the escaped braces around 1.
                    successMsg = successMsg.replaceAll("\\{1\\}", pName);                     
                    
                    instructionMsg = ActivationMessageUtils.lookupMessage("app.ActivationSuccessfulPanel.instruction"); //$NON-NLS-1$
                    instructionMsg = instructionMsg.replaceAll("\\{1\\}", pName); //$NON-NLS-1$
                    
            }
            else
            {
                successMsg = ActivationMessageUtils.lookupMessage("app.ActivationSuccessfulPanel.purpose.client"); //$NON-NLS-1$
                successMsg = successMsg.replaceAll("\\{1\\}", pName);   //$NON-NLS-1$
                       
                instructionMsg = ActivationMessageUtils.lookupMessage("app.ActivationSuccessfulPanel.instruction.client"); //$NON-NLS-1$
                instructionMsg = instructionMsg.replaceAll("\\{1\\}", pName);                         
            }

            successTitle
                    .setText(ActivationMessageUtils
                            .lookupMessage("app.ActivationSuccessfulPanel.bold.intro")); //$NON-NLS-1$
            successPurpose.setText(successMsg); //$NON-NLS-1$
            instructionLabel.setText(instructionMsg);

            this.isGUIInitialized = true;

        }

        // Runs on every call, not just the first, whenever the activation succeeded and is not
        // concurrent.
        if (descriptor.getFlowModel().isConcurrentActivation() == false && 
        	descriptor.getFlowModel().isActivationSuccessful() == true ) {
        	showSubscriptionSettings();
        }

    }

    /**
     * Get the content panel of this wizard panel
     * 
     * @return The content panel
     */
    protected JPanel getContentPanel() {

        // Stacks all components vertically; the labels stay empty until initGUI sets their text.
        JPanel mainPanel = new JPanel();
        mainPanel.setName("act.successcontent.panel");
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        successTitle = new JLabel();
        successTitle.setName("act.successtitle.label");
        instructionLabel = new JLabel();
        instructionLabel.setName("act.instruct.label");
        successPurpose = new JLabel();
        successPurpose.setName("act.successpurpose.label");

        
        // Left empty; it only takes a slot in the vertical stack.
        successTitlePanel = new JPanel();
        successTitlePanel.setName("act.successtitle.panel");
        successTitlePanel.setOpaque(false);
        successTitlePanel.setLayout(new BorderLayout());

        mainPanel.add(successTitle);
        mainPanel.add(successPurpose);
        mainPanel.add(successTitlePanel);     

        // Created in every case, so isOkToRunWlmAdmin never meets null. It is added to the layout
        // only for a concurrent activation off Mac; elsewhere it stays unselected and reports
        // false.
        runWlmadmin = new JCheckBox(ActivationMessageUtils.lookupMessage("app.ActivationSuccessfulPanel.wlmadmin"));
        runWlmadmin.setName("act.runadmintool.checkbox");
        runWlmadmin.setOpaque(false);

        if (this.getDescriptor().getFlowModel().isConcurrentActivation()) {
            // the admin tool checkbox is not offered on Mac
            if (!ActivationGuiUtils.isMac())
                mainPanel.add(runWlmadmin);

            mainPanel.add(Box.createVerticalStrut(20));

            mainPanel.add(createContactTIPanel());

            mainPanel.add(Box.createVerticalStrut(25));

        } else {

            // Added empty now and kept in a field so showSubscriptionSettings can fill it after
            // the license is reloaded.
            reminderPanel = new JPanel();
            reminderPanel.setOpaque(false);
            mainPanel.add(reminderPanel);
            mainPanel.add(Box.createVerticalStrut(50));
        }

        mainPanel.add(instructionLabel);            
        
        mainPanel.add(Box.createVerticalStrut(20));
        
        return mainPanel;
    }

    /**
     * Gets if the admin tool is selected to run
     * 
     * @return the flag
     */
    public boolean isOkToRunWlmAdmin() {

        LOG.fine("isOkToRunWlmAdmin " + this.runWlmadmin.isSelected()); //$NON-NLS-1$
        return this.runWlmadmin.isSelected();

    }

    private JPanel createContactTIPanel() {

        // The dialog is built once here and shown from the link's click handler.
        this.contactDialog = new WizardLaunchDialog();
        this.contactDialog.setLaunchDialogPanel(new PhoneInfoDialogPanel().getContentPanel());

        setUpContactTIPanel();
        
        FlowLayout fl = new FlowLayout();
        fl.setAlignment(FlowLayout.LEFT);
        
        JPanel contactPane = new JPanel(fl);
        contactPane.setName("act.contactti.panel");
        contactPane.setOpaque(false);
        contactPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        contactPane.add(contactTIPanel);
        

        return contactPane;
    }

    /**
     * This function set contactTIPanel which will contain text and link
     */
    private void setUpContactTIPanel() {
        
        this.contactTIPanel = new JPanel();

        // Element 0 is the plain text and element 1 is the link text, already wrapped in HTML.
        String[] contactStrings = this.getContactTIStrings();
        
        JLabel textLabel = createTextLabelForConcactTI(contactStrings[0]);
        
        JLabel linkLabel = createUrlLabelForContactTI(contactStrings[1]);
                              
        this.contactTIPanel.add(textLabel);
        this.contactTIPanel.add(linkLabel);       
        this.contactTIPanel.setOpaque(false);
                
    }
    
    private String[] getContactTIStrings() {
        
        String fullText = this.lookUpForTextInPropertiesFile();  
        
        StringTokenizer tokens = this.divideTextAndUrlFromText(fullText);
        
        return this.setStringArrayWithLabelAndLinkInfo(tokens);
        
    }
       
    private JLabel createTextLabelForConcactTI(String labelText){

        JLabel textLabel = new JLabel();
        
        textLabel.setText(labelText);
        textLabel.setName("act.contactti.label");
        
        return textLabel;
    }
    
    private JLabel createUrlLabelForContactTI(String labelText){
        
        final JLabel linkLabel = new JLabel();
        
        linkLabel.setText(labelText);
        linkLabel.setName("act.contactti.link");
        linkLabel.addMouseListener(createMouseAdapterForUrlLink(linkLabel));
        
        return linkLabel;
    }
      
    private String lookUpForTextInPropertiesFile(){
        
        return ActivationMessageUtils.lookupMessage("app.ActivationSuccessfulPanel.assist");
    }
    
    private StringTokenizer divideTextAndUrlFromText(String fullText){

        // StringTokenizer treats each of the characters {, 0 and } as a separate delimiter, not
        // the three-character sequence, so any 0 digit in the message also splits it. For "Need
        // help? {0}Call us{0}" the tokens are "Need help? " and "Call us".
        StringTokenizer tokens = new StringTokenizer(fullText,"{0}");
        
        return tokens;
    }
    
    private String[] setStringArrayWithLabelAndLinkInfo(StringTokenizer tokens){
        
        // Throws NoSuchElementException if the message is empty or made only of delimiter
        // characters.
        String text = tokens.nextToken();  
        
        String delimiterNotFoundString = "###";
        
        String linkText = "";
        
        // A link is taken only when exactly one token is left. With no delimiter, or with more
        // than two pieces, the link text becomes the ### marker. For example, "A{0}B{0}C" leaves
        // two tokens after A, so the link shows ###.
        if(isDelimiterFoundInToken(tokens)){
            linkText = tokens.nextToken();
        }
        else{
            linkText = delimiterNotFoundString;
        }
        
        linkText = this.addHtmlTagsToFormUrlLook(linkText);
        
        String[] strings = new String[2];
        
        strings[0] = text;
        strings[1] = linkText;
        
        return strings;
        
    }
    
    private boolean isDelimiterFoundInToken(StringTokenizer tokens){
        
        boolean found = false;
        
        // Counts what remains after the first token was consumed, so true means the message split
        // into exactly two pieces.
        if(tokens.countTokens()==1){
            found = true;
        }
        
        return found;
        
    }
    
    private String addHtmlTagsToFormUrlLook(String urlText){      
        
        // Wraps the text in blue underlined HTML so the label reads as a link.
        return LINK_LOOK_HTML_TAGS + urlText + CLOSE_HTML_TAG;
    }
       
    private MouseAdapter createMouseAdapterForUrlLink(final JLabel linkLabel){
        
        MouseAdapter ma = new MouseAdapter() {

            public void mouseEntered(MouseEvent e) {

                linkLabel.setCursor(Cursor
                        .getPredefinedCursor(Cursor.HAND_CURSOR));
            }

            public void mouseExited(MouseEvent e) {

                linkLabel.setCursor(Cursor
                        .getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }

            public void mouseClicked(MouseEvent e) {

                // A click opens the contact dialog only when the wizard is a CustomWizard;
                // otherwise it is ignored.
                if (descriptor.getWizard() instanceof CustomWizard) {

                        contactDialog.showModalDialog();
                    
                }
            }
            
        };
        
        return ma;       
        
    }

    private JPanel createReminderPanel() {

    	JLabel expDateLabel = new JLabel();
        expDateLabel.setName("act.expirationdate.label");
	        
	    String expDate = ActivationMessageUtils.lookupMessage("app.ActivationSuccessfulPanel.licExp");  //$NON-NLS-1$	    
    	// replace is literal, not a regex, so the ${0} marker is swapped as written. If the date
    	// lookup fails, the YYYY-MM-DD placeholder appears instead of a date.
    	expDate = expDate.replace("${0}", this.getExpirationDate());
	    expDateLabel.setText(expDate);

        this.remindCheckBox = new JCheckBox(ActivationMessageUtils
                .lookupMessage("app.gui.reminderSettings.remindMe")); //$NON-NLS-1$
        this.remindCheckBox.setName("act.reminder.checkbox");
        this.remindCheckBox.setOpaque(false);
        // The reminder is on by default.
        this.remindCheckBox.setSelected(true);

        daysExpSpinner = new JSpinner();
        daysExpSpinner.setName("act.daysexpiration.spinner");

        JLabel remSettingsLabel = new JLabel(ActivationMessageUtils
                .lookupMessage("app.gui.reminderSettings.settLabel")); //$NON-NLS-1$
        remSettingsLabel.setName("act.remindersettings.label");

        // The range runs from 1 to getMaximumDaysToReminder, with the default from
        // getDaysToRemind. For a license with 20 days left the maximum is 19 and the default 18;
        // with 150 days left they are 99 and 30.
        SpinnerNumberModel snm = new SpinnerNumberModel();
        snm.setMinimum(1);
        snm.setValue(this.getDaysToRemind());
        snm.setMaximum(getMaximumDaysToReminder());

        daysExpSpinner.setModel(snm);
        
        ((JSpinner.NumberEditor)daysExpSpinner.getEditor()).getTextField().setOpaque(true);
        ((JSpinner.NumberEditor)daysExpSpinner.getEditor()).getTextField().setBackground(Color.WHITE);
        ((JSpinner.NumberEditor)daysExpSpinner.getEditor()).getTextField().addKeyListener(new KeyAdapter(){
        	
        	// Lets through only digits, backspace and delete; any other typed key beeps and is
        	// consumed so it never reaches the field.
        	public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                if (((c >= '0') && (c <= '9')) || (c == KeyEvent.VK_BACK_SPACE)
                        || (c == KeyEvent.VK_DELETE)) {

                    // do nothing
                } else {
                  
                    getToolkit().beep();
                    e.consume();
                }
            }
        	
        });
        // Mac gets a slightly larger fixed spinner size.
        if (ActivationGuiUtils.isMac()) {
            daysExpSpinner.setPreferredSize(new Dimension(47, 25));
            daysExpSpinner.setMaximumSize(new Dimension(47, 25));
        } else {
            daysExpSpinner.setPreferredSize(new Dimension(38, 20));
            daysExpSpinner.setMaximumSize(new Dimension(38, 20));
        }

        JPanel settingsPane = new JPanel();        
        settingsPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        settingsPane.setLayout(new BoxLayout(settingsPane, BoxLayout.X_AXIS));
        settingsPane.setOpaque(false);
        settingsPane.setName("act.remindersettings.panel");
        settingsPane.add(remindCheckBox);
        settingsPane.add(daysExpSpinner);
        settingsPane.add(remSettingsLabel);
        settingsPane.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        settingsPane.setOpaque(false);

        // Fills the placeholder added by getContentPanel, so this relies on reminderPanel
        // existing, which holds only for a non-concurrent activation.
        reminderPanel.setName("act.reminder.panel");
        reminderPanel.setLayout(new BoxLayout(reminderPanel, BoxLayout.PAGE_AXIS));
        reminderPanel.add(expDateLabel);
        reminderPanel.add(settingsPane);

        return reminderPanel;
    }

    private int getMaximumDaysToReminder() {

        // Caps the reminder at 99 days and otherwise keeps it one day short of expiry: 45 days
        // left gives 44.
        if (SDALMAccess.getLicenseExpirationDays() > 99) {
            return 99;
        } else {
            return SDALMAccess.getLicenseExpirationDays() - 1;
        }
    }

    private String getExpirationDate() {

        String expirationDate = null;
        Date expDate = null;

        // Either failure yields the literal YYYY-MM-DD text: an IllegalStateException from the
        // license lookup, or a null date, which makes format throw NullPointerException.
        try {
            expDate = SDALMAccess.getLicenseExpirationDate();
        } catch (IllegalStateException ise) {

        	return "YYYY-MM-DD"; //$NON-NLS-1$  
        }

        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd"); //$NON-NLS-1$

        try {
            expirationDate = dateFormatter.format(expDate);
        } catch (NullPointerException npe) {
            return "YYYY-MM-DD"; //$NON-NLS-1$
        }

        return expirationDate;
    }

    private int getDaysToRemind() {

        int days = 30;

        // The default is 30 days unless that would not fit; then it is one below the maximum,
        // which is two days before expiry.
        if (getMaximumDaysToReminder() < 30) {
            days = getMaximumDaysToReminder() - 1;
        }

        return days;
    }

    /**
     * Returns reminder days
     * 
     * @return the days
     */
    public int getReminderDays() {
        if (this.daysExpSpinner != null) {
            // The model holds Integers because its value was set from an int, so the cast holds.
            // Returns 0 when no reminder controls exist.
            return (Integer) this.daysExpSpinner.getValue();
        }
        return 0;
    }

    /**
     * Returns whether reminder was checked or not
     * 
     * @return the flag
     */
    public boolean isCheckedReminder() {
        // Returns false when the reminder was never built, that is, for a concurrent activation or
        // when no subscription license was found.
        if (this.remindCheckBox != null) {
            return this.remindCheckBox.isSelected();
        }
        return false;
    }

    /**
     * Releases and reloads the local license before checking for a subscription. Each failure is
     * only logged and the remaining steps still run.
     */
    private void showSubscriptionSettings() {
        try {
            SDALMAccess.releaseLicense();
        } catch (SDAException e1) {

            LOG.severe("Failed to release license"); //$NON-NLS-1$
        }
        try {
            SDALMAccess.loadLocalLicense();
        } catch (SDAException e) {
            LOG.severe("Failed to load local license"); //$NON-NLS-1$
        }

        if (SDALMAccess.hasSubscriptionLicense()) {
            createReminderPanel();
        }

        // Ends the activating state whether or not a reminder was shown or the reload failed.
        ActivationGuiUtils.setActivatingProcess(false);
    }
}
