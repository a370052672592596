/*
 * Builds the welcome page of the activation wizard from the current license state and reports
 * which option the user picked. getContentPanel first reads the trial and subscription days left
 * into static fields. It then lays out the title, the to-do text (with a clickable purchase link
 * when no trial days remain) and the radio buttons, and preselects Activate. The constructor fills
 * the labels with expired or still-in-trial text, so the components must already exist when its
 * body runs. The descriptor later reads the choice through getSeletectedActionCommand.
 */
package com.ti.eps.activation.client.ui;

import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.jni.Activation;
import com.ti.eps.activation.service.SfntApi;
import com.ti.eps.activation.ui.JXButtonPanel;
import com.ti.eps.activation.ui.WizardPanel;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.sda.SDALMAccess;
import com.ti.eps.sda.SDAUtil;
import com.ti.eps.sda.exception.SDAException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class ClientAppWelcomePanel extends WizardPanel {

	private static final long serialVersionUID = 1L;

	private static final Logger LOG = Logger.getLogger(ClientAppWelcomePanel.class.getName());
	
    private ButtonGroup jButtonGroup;
    private JRadioButton jRBActivateOption;
    private JRadioButton jRBTrialOption;
    private JRadioButton jRBPurchaseOption;
    private JPanel welcomeTitlePanel;
    private JLabel welcomeTitle;
    private JLabel todoTitle;
    private JLabel todoLink;
    private JLabel todoOptions;
    // license days left (trial and subs)
    private static int tLeft = 0;
    /**
     * Both counts are static, so the values read by the last getContentPanel call are shared by
     * every instance; when a read throws, they keep what was stored before, which is 0 on the
     * first run.
     */
    private static int subLeft = 0;

    // Action command strings
    public static String ACTIVATE_ACTION = "ACTIVATE";
    /**
     * The descriptors compare these values with equals against the selected radio button's command
     * to choose the next panel.
     */
    public static String TRIAL_ACTION = "TRIAL";
    public static String PURCHASE_ACTION = "PURCHASE";
    public static String CONFIGURE_SERVER_ACTION = "CONFIGURE";

    // Number of characters in one line On Welcome page for Trial
	static int numOfCharInOneLineForOptionTwo = 70;


    /**
     * Constructor assigns default ActionCommands and GUI text components
     * 
     */
    public ClientAppWelcomePanel(ClientAppWelcomePanelDescriptor descriptor) {
        // The labels and radio buttons written below are created in getContentPanel, which also
        // reads tLeft and subLeft, so that must be done before this body runs; otherwise the
        // setText calls fail with a NullPointerException on null fields.
        super(BorderLayout.WEST, descriptor);

        // Trial days as text for the {0} placeholder, e.g. 12 days left gives "12".
        String trialLeft = Integer.toString(tLeft);
        String intro=null;
        String todo = null;
        // The key is built from the application id; its text later replaces {3} in the intro.
        String appWelcomePanelTitle = ActivationMessageUtils.lookupMessage("app.WelcomePanel.intro."+Activation.getAppId());
        
        LOG.info("trial left: " + tLeft + ", hasSubscription: " + SDALMAccess.hasSubscriptionLicense() + ", Subs days: " + subLeft);
        String title = ActivationMessageUtils.lookupMessage("app." + Activation.getAppId() + ".title");

        // if expired, display expired message 
        if(tLeft <= 0 && subLeft <= 0 && !SDALMAccess.hasSingleLicense()) {
            // Expired case: no trial days, no subscription days and no single license.
            intro = ActivationMessageUtils.lookupMessage("app.WelcomePanel.expired.intro");
            boolean isSubsExpired = false;

            // The license is loaded here to learn why it failed: an SDAException whose message
            // code equals c02, ignoring case, selects the subscription-expired text, and any other
            // code selects the generic expired text.
            try {
                try {
                    SDALMAccess.loadLicense();
                } catch (SDAException sdae) {
                    if ("c02".equalsIgnoreCase(sdae.getMsgCode()))
                        isSubsExpired = true;
                }

                if(isSubsExpired)
                    todo = ActivationMessageUtils.lookupMessage("app.WelcomePanel.expired.subs");
                else
                    todo = ActivationMessageUtils.lookupMessage("app.WelcomePanel.expired.todo");

            } catch (IllegalStateException ise) { // subscription or grace license is not loaded at the time
                // An IllegalStateException from the load also falls back to the generic expired
                // text.
                todo = ActivationMessageUtils.lookupMessage("app.WelcomePanel.expired.todo");
            }

            // {2} in the to-do text becomes the application title.
            todo = todo.replaceAll("\\{2\\}", title);
            String link = null;
            
	        link = SDAUtil.getPurchaseUrl();
	        // Wraps the purchase URL as HTML so the label shows it underlined in blue; the click
	        // handler in getContentPanel opens the URL itself, not this text.
	        link = "<html><u><font color=blue>" + link + "</html>";                
            String options = ActivationMessageUtils.lookupMessage("app.WelcomePanel.options");
            todoTitle.setText(todo);
            try {
                // The link text is set only when the subscription has not expired, so an expired
                // subscription leaves the link label without text.
                if(!isSubsExpired) todoLink.setText(link);
            } catch (IllegalStateException ise) {
                todoLink.setText(link);
            }
            todoOptions.setText(options);
            intro = intro.replaceAll("\\{3\\}", appWelcomePanelTitle);
            // A title of ### swaps in the bold intro; the {3} and {1} replacements after the
            // branch still apply to it.
            if ("###".equals(title)) {
				intro = ActivationMessageUtils.lookupMessage("app.WelcomePanel.intro.bold");
	        }
            jRBTrialOption.setEnabled(true);
            jRBTrialOption.setForeground(Color.GRAY);
        } else {
            // Not expired: the to-do line is set only under the same three conditions that add the
            // Trial button in getContentPanel.
            intro = ActivationMessageUtils.lookupMessage("app.WelcomePanel.expired.intro");
            intro = intro.replaceAll("\\{3\\}", appWelcomePanelTitle);

            // Needs trial days left, no virtual machine and no subscription license; e.g. 12 trial
            // days gives the not-expired text with 12 in place of {0}.
            if (tLeft > 0 && !SfntApi.isRunningOnVM() && !SDALMAccess.hasSubscriptionLicense()) {
                todo = ActivationMessageUtils.lookupMessage("app.WelcomePanel.notExpired.todo");
                todo = todo.replaceAll("\\{0\\}", trialLeft);
                todoTitle.setText(todo);
            }

            String options = ActivationMessageUtils.lookupMessage("app.WelcomePanel.options");
            todoOptions.setText(options);
            if ("###".equals(title)) {
				intro = ActivationMessageUtils.lookupMessage("app.WelcomePanel.intro.bold");
	        }
        }

		String choice2 = ActivationMessageUtils.lookupMessage("app.WelcomePanel.choice2");
		jRBTrialOption.setText(choice2);
        
		// {3} is replaced again because the ### branches load a fresh intro after the first
		// replacement; {1} becomes the UI version.
		intro = intro.replaceAll("\\{3\\}", appWelcomePanelTitle);
		intro = intro.replaceAll("\\{1\\}", ActivationUI.getVersion());
        welcomeTitle.setText(intro);        
        
    }

    /**
     * The days left are read first because the layout depends on them. With no trial days, the
     * to-do area gets the purchase link and its mouse handlers; otherwise it holds only the to-do
     * and option text. Rows stack in one GridBagLayout column: title, to-do area, then buttons,
     * each placed by incrementing gridy.
     */
    @Override
    protected JPanel getContentPanel() {
        try {
            tLeft = SDALMAccess.hasTrialLicense() ? SDALMAccess.getTrialRemainingDays() : 0;
            subLeft = SDALMAccess.hasSubscriptionLicense() ? SDALMAccess.getLicenseExpirationDays() : 0;
        } catch (IllegalStateException ise) {
            // license hasn't loaded at the time
        }

        JPanel mainPanel = new JPanel();
        mainPanel.setName("act.clientwelcomemain.panel");
        JXButtonPanel buttonPanel = new JXButtonPanel();
        buttonPanel.setName("act.clientwelcomebutton.panel");
        welcomeTitle = new JLabel();
        welcomeTitle.setName("act.clientwelcometitle.label");
		todoTitle = new JLabel();
		todoTitle.setName("act.clientwelcometodotitle.label");
		todoLink = new JLabel();
		todoLink.setName("act.clientwelcometodolink.label");
		todoOptions = new JLabel();
		todoOptions.setName("act.clientwelcometodooptions.label");
        jButtonGroup = new ButtonGroup();
        jRBActivateOption = new JRadioButton();
        jRBActivateOption.setName("act.clientwelcome1.button");
        jRBTrialOption = new JRadioButton();
        jRBTrialOption.setName("act.clientwelcome2.button");
        jRBPurchaseOption = new JRadioButton();
        jRBPurchaseOption.setName("act.clientwelcome3.button");

        mainPanel.setOpaque(false);
        mainPanel.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        // Horizontal fill with weightx 1 stretches every row across the panel, and gridx stays 0
        // so all rows share one column.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.gridx = 0;
        c.gridy = 0;
        c.weighty = 1.0;
        welcomeTitlePanel = new JPanel();
        welcomeTitlePanel.setName("act.clientwelcometitle.panel");
        welcomeTitlePanel.setOpaque(false);
        welcomeTitlePanel.setLayout(new BorderLayout());
        welcomeTitlePanel.add(welcomeTitle,BorderLayout.NORTH);
        mainPanel.add(welcomeTitlePanel,c);
        
		// Only trial days are tested here, so a valid subscription with no trial days still gets
		// the link area.
		if (tLeft <= 0) {
			JPanel linkPanel = new JPanel();
			linkPanel.setName("act.clientwelcomelink.panel");
			JPanel todoPanel = new JPanel();
			todoPanel.setName("act.clientwelcometodo.panel");
			todoPanel.setOpaque(false);
			linkPanel.setOpaque(false);
			linkPanel.add(todoLink);
			todoLink.setBorder(new EmptyBorder(5,0,5,0));
			todoPanel.setLayout(new BorderLayout());
			todoPanel.add(todoTitle, BorderLayout.NORTH);
			todoPanel.add(todoLink, BorderLayout.WEST);
			todoPanel.add(todoOptions, BorderLayout.SOUTH);
			c.gridy++;
			mainPanel.add(todoPanel, c);
			
			// The hand cursor on hover marks the label as clickable; a click fetches the purchase
			// URL again and opens it in the default browser.
			MouseAdapter ma = new MouseAdapter() {											
				@Override
				public void mouseEntered(MouseEvent e) {
					todoLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
	
				@Override
				public void mouseExited(MouseEvent e) {
					todoLink.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				
				@Override
				public void mouseClicked(MouseEvent e) {  
					String link = null;
					link = SDAUtil.getPurchaseUrl();
					ActivationGuiUtils.launchDefaultBrowser(link);
				}						
			};   
			todoLink.addMouseListener(ma);
		} else {
			JPanel todoPanel = new JPanel();
			todoPanel.setOpaque(false);
			todoLink.setBorder(new EmptyBorder(5,0,5,0));
			todoPanel.setLayout(new BorderLayout());
			todoPanel.add(todoTitle, BorderLayout.NORTH);
			todoPanel.add(todoOptions, BorderLayout.SOUTH);
			c.gridy++;
			mainPanel.add(todoPanel, c);
		}

        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        buttonPanel.setOpaque(false);
        
        // Buttons go in the next row, anchored to the top so they sit just under the to-do area
        // when the panel is taller than its content.
        c.gridy++;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.PAGE_START;
        mainPanel.add(buttonPanel, c);

        // Activate button
        jRBActivateOption.setText(ActivationMessageUtils.lookupMessage("app.WelcomePanel.choice1"));
        jRBActivateOption.setOpaque(false);
        jRBActivateOption.setVerticalTextPosition(SwingConstants.CENTER);
        jRBActivateOption.setActionCommand(ACTIVATE_ACTION);
        jButtonGroup.add(jRBActivateOption);
        buttonPanel.add(jRBActivateOption);

        // Trial button
        if (tLeft > 0 && !SfntApi.isRunningOnVM() && !SDALMAccess.hasSubscriptionLicense()) {
            // The Trial option is added only under the same conditions the constructor uses for
            // the trial-days text, so TRIAL_ACTION can be selected only then.
            jRBTrialOption.setText(ActivationMessageUtils.lookupMessage("app.WelcomePanel.choice2"));
            jRBTrialOption.setOpaque(false);
            jRBTrialOption.setVerticalTextPosition(SwingConstants.CENTER);
            jRBTrialOption.setActionCommand(TRIAL_ACTION);
            jButtonGroup.add(jRBTrialOption);
            buttonPanel.add(jRBTrialOption);
        } 

        // Purchase button
        jRBPurchaseOption.setText(ActivationMessageUtils.lookupMessage("app.WelcomePanel.choice3"));
        jRBPurchaseOption.setOpaque(false);
        jRBPurchaseOption.setVerticalTextPosition(SwingConstants.CENTER);
        jRBPurchaseOption.setActionCommand(PURCHASE_ACTION);
        jButtonGroup.add(jRBPurchaseOption);
        buttonPanel.add(jRBPurchaseOption);

        // Default action is Activate
        jButtonGroup.setSelected(jRBActivateOption.getModel(), true);

        // Activate is preselected, so the descriptor sees ACTIVATE_ACTION unless the user picks
        // another option.
        return mainPanel;
    }
    
    /**
     * Return the ActionCommand of the selected JRadioButton
     * 
     */
    public String getSeletectedActionCommand() {
        // Returns an empty string when the group has not been built or nothing is selected; that
        // matches none of the action constants, so the descriptors take their default branch.
        if ((jButtonGroup != null) && (jButtonGroup.getSelection() != null)) {
            return jButtonGroup.getSelection().getActionCommand();
        } else {
            return "";
        }
    }
    
    /**
     * Set the default selection to the activation button
     * 
     */
    public void setActivateAction() {
        // Reselects Activate only when some option is already selected; with no selection, or
        // before the group exists, it does nothing.
        if ((jButtonGroup != null) && (jButtonGroup.getSelection() != null)) {
            jButtonGroup.setSelected(jRBActivateOption.getModel(), true);
        }
    }
        
}
