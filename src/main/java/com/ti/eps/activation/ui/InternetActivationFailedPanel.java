/*
 * Builds the wizard page shown when internet activation fails: a bold intro line, a purpose line
 * and a read-only link line, stacked vertically with fixed spacing. getContentPanel creates the
 * labels and the text field, and the constructor then fills them from message keys. The components
 * must therefore already exist when the constructor body runs. The descriptor passed in is kept in
 * a static field that every instance of the panel shares. The only interaction is a cursor change
 * while the pointer is over the link line.
 */
package com.ti.eps.activation.ui;

import com.ti.eps.activation.utils.ActivationMessageUtils;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The Class InternetActivationFailedPanel.
 */
public class InternetActivationFailedPanel extends WizardPanel {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/** The method title panel. */
	private JPanel methodTitlePanel;
	
	/** The method title. */
	private JLabel methodTitle;
	
	/** The method purpose. */
	private JLabel methodPurpose;
	
	/** The link label. */
	private JTextField linkLabel;
	
	/** The ACTIVATE_ACTION. */
	public static String ACTIVATE_ACTION = "ACTIVATE";
	
	/** The TRIAL_ACTION. */
	public static String TRIAL_ACTION = "TRIAL";
	
	/** The PURCHASE_ACTION. */
	public static String PURCHASE_ACTION = "PURCHASE";
	/**
	 * Static, so one value is shared by every panel instance; it starts as null.
	 */
	public static File saveFilePath = null;
	public static InternetActivationFailedPanelDescriptor descriptor;
	/**
	 * Instantiates a new internet activation failed panel.
	 * 
	 * @param iafDescriptor
	 *            the iaf descriptor
	 */
	public InternetActivationFailedPanel(
			InternetActivationFailedPanelDescriptor iafDescriptor) {
		super(BorderLayout.WEST, descriptor);
		// Overwrites the shared static reference, so the most recently constructed panel's
		// descriptor is the one every instance sees.
		descriptor = iafDescriptor;
		// These setText calls need the components built in getContentPanel; if a label were still
		// null here the call would throw NullPointerException.
		methodTitle.setText(ActivationMessageUtils
				.lookupMessage("app.InternetActivationFailedPanel.bold.intro"));
		methodPurpose.setText(ActivationMessageUtils
				.lookupMessage("app.InternetActivationFailedPanel.purpose"));
		linkLabel.setText(ActivationMessageUtils
				.lookupMessage("app.InternetActivationFailedPanel.activateLink"));

	}

	/**
	 * Gets the content panel.
	 * 
	 * @return the content panel
	 */
	protected JPanel getContentPanel() {
        JPanel mainPanel=new JPanel();
        mainPanel.setName("act.failuremain.panel");
        mainPanel.setLayout(new BorderLayout());
        
        methodTitlePanel = new JPanel();
        methodTitlePanel.setName("act.failuremethodtitle.panel");
        methodTitlePanel.setOpaque(false);
        methodTitlePanel.setLayout(new BoxLayout(methodTitlePanel,
				BoxLayout.Y_AXIS));
		
		methodTitle = new JLabel();
		methodTitle.setName("act.failuremethodtitle.label");
		
		methodPurpose=new JLabel();
		methodPurpose.setName("act.failuremethodpurpose.label");
		// A borderless, non-editable, transparent JTextField looks like a label but still lets the
		// user select and copy its text.
		linkLabel=new JTextField();
		linkLabel.setName("act.failurelink.label");
		linkLabel.setBorder(BorderFactory.createEmptyBorder());
		linkLabel.setEditable(false);
		linkLabel.setOpaque(false);
		// XOR with Font.BOLD flips the bold bit rather than setting it: a plain style 0 becomes 1
		// (bold), while an already bold style 1 becomes 0 (plain).
		int l_style = linkLabel.getFont().getStyle();
		linkLabel.setFont(linkLabel.getFont().deriveFont(
				l_style ^ Font.BOLD));
		
		methodTitlePanel.add(methodTitle);
		// Fixed struts of 70 and 90 pixels separate the intro from the purpose text and pad the
		// space below the link.
		methodTitlePanel.add(Box.createVerticalStrut(70));
		methodTitlePanel.add(methodPurpose);
        methodTitlePanel.add(linkLabel);
		methodTitlePanel.add(Box.createVerticalStrut(90));
        mainPanel.add(methodTitlePanel, BorderLayout.CENTER);
		
		// Only enter and exit are handled: the cursor becomes a crosshair over the link line and
		// returns to the default when the pointer leaves.
		MouseAdapter ma=new MouseAdapter() {
	           
			
			public void mouseEntered(MouseEvent e) 
			{
				  linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			}
			
			public void mouseExited(MouseEvent e)
			{
				linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		};
		linkLabel.addMouseListener(ma);
		return mainPanel;
	} // end getContentPanel()

}
