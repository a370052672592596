package com.ti.eps.activation.ui;

import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.sda.exception.SDAPreferencesException;
import com.ti.eps.sda.prefs.SDAPrefRules;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 
 * This class is the handler for the Web Portal Flow Panel
 * 
 */
public class WebPortalFlowPanel extends WizardPanel {

	private static final long serialVersionUID = 1L;
	private JLabel lblStep1Img;
	private JLabel lblStep2Img;
	private JLabel lblStep3Img;
	private JLabel lblStep1Nmbr;
	private JLabel lblStep2Nmbr;
	private JLabel lblStep3Nmbr;
	private JLabel lblStep1Txt;
	private JLabel lblStep2Txt;
	private JLabel lblStep3Txt;

	// add some space around the labels used to display the step number and description
	private static final int LBL_Y_MARGIN = 4;
	private static final int LBL_X_MARGIN = 20;

	// Fonts sizes for the labels
	private static final float LBL_NBR_FONT = 27f;
	private static final float LBL_IMGTXT_FONT = 15f;

	// Used for mouse over the image - setup original png as xxxxx.png and a png image
    // with the highlight as xxxxx_hover.png
	private static final String STEP_MOUSE_OVER = "_hover";
	
	// Strings to control image display (normal and activated)
	private static final String STEP_FINISHED = "SDA_finished";
	private static final String STEP_PENDING = "SDA_pending";
	
	// Message keys of the labels to display for each step.
	private static final String STEP1_STRING_KEY = "app.WebPortal.step1.label";
	private static final String STEP2_STRING_KEY = "app.WebPortal.step2.label";
	private static final String STEP3_STRING_KEY = "app.WebPortal.step3.label";

	private static final Logger LOG = Logger.getLogger(WebPortalFlowPanel.class.getName());

	/**
	 * Constructor
	 * 
	 * @param descriptor
	 */
	public WebPortalFlowPanel(final WizardFlowPanelDescriptor descriptor) {

		super("North", descriptor);

    	setTitle(ActivationMessageUtils.lookupMessage("app.WebPortalFlowPanel.title1"), ActivationMessageUtils.lookupMessage("app.WebPortalFlowPanel.title2"));

		// Sets the west panel height to 410 with zero preferred width.
		westPanel.setPreferredSize(new Dimension(0, 410));
	}


	@Override
	/* (non-Javadoc)
	 * @see com.ti.eps.activation.ui.WizardPanel#getContentPanel()
	 */
	protected JPanel getContentPanel() {
		JPanel contentPanel = new JPanel();

		contentPanel.setLayout(new GridBagLayout());

		// Create the Step image labels
		lblStep1Img = new JLabel();
		lblStep1Img.setName("webportal.step1.image.label");
		lblStep1Img.setIcon(getDefaultImage(1, false));
		lblStep2Img = new JLabel();
		lblStep2Img.setName("webportal.step2.image.label");
		lblStep2Img.setIcon(getDefaultImage(2, false));
		lblStep3Img = new JLabel();
		lblStep3Img.setName("webportal.step3.image.label");
		lblStep3Img.setIcon(getDefaultImage(3, false));

		// Create the labels to hold the step number
		lblStep1Nmbr = new JLabel("1");
		lblStep1Nmbr.setName("webportal.step1.number.label");
		lblStep2Nmbr = new JLabel("2");
		lblStep2Nmbr.setName("webportal.step2.number.label");
		lblStep3Nmbr = new JLabel("3");
		lblStep3Nmbr.setName("webportal.step3.number.label");

		// Create the labels to hold the step descriptions
		lblStep1Txt = new JLabel("    " + ActivationMessageUtils.lookupMessage(STEP1_STRING_KEY));
		lblStep1Txt.setName("webportal.step1.text.label");
		lblStep2Txt = new JLabel("    " + ActivationMessageUtils.lookupMessage(STEP2_STRING_KEY));
		lblStep2Txt.setName("webportal.step2.text.label");
		lblStep3Txt = new JLabel("    " + ActivationMessageUtils.lookupMessage(STEP3_STRING_KEY));
		lblStep3Txt.setName("webportal.step3.text.label");
		
		// hook up mouse handler for mouse clicked and mouse over
		lblStep1Img.addMouseListener(new MouseListener() {
			// Each step image takes the user to the panel for that step: 1 input, 2
			// internet-activation-failed, 3 portal file.
			public void mouseClicked(MouseEvent arg0) {
				getDescriptor().getWizard().setCurrentPanel("ACTIVATION_INPUT_PANEL");
			}

			public void mouseEntered(MouseEvent arg0) {
				lblStep1Img.setIcon(getDefaultImage(1, true));
			}

			public void mouseExited(MouseEvent arg0) {
				lblStep1Img.setIcon(getDefaultImage(1, false));
			}

			public void mousePressed(MouseEvent arg0) {
			}

			public void mouseReleased(MouseEvent arg0) {
			}
		});

		// hook up mouse handler for mouse clicked and mouse over
		lblStep2Img.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent arg0) {
				getDescriptor().getWizard().setCurrentPanel("INTERNET_ACTIVATION_FAILED_PANEL");
			}

			public void mouseEntered(MouseEvent arg0) {
				lblStep2Img.setIcon(getDefaultImage(2, true));
			}

			public void mouseExited(MouseEvent arg0) {
				lblStep2Img.setIcon(getDefaultImage(2, false));
			}

			public void mousePressed(MouseEvent arg0) {
			}

			public void mouseReleased(MouseEvent arg0) {
			}
		});

		// hook up mouse handler for mouse clicked and mouse over
		lblStep3Img.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent arg0) {
				getDescriptor().getWizard().setCurrentPanel(WebPortalFilePanelDescriptor.IDENTIFIER);
			}

			public void mouseEntered(MouseEvent arg0) {
				lblStep3Img.setIcon(getDefaultImage(3, true));
			}

			public void mouseExited(MouseEvent arg0) {
				lblStep3Img.setIcon(getDefaultImage(3, false));
			}

			public void mousePressed(MouseEvent arg0) {
			}

			public void mouseReleased(MouseEvent arg0) {
			}
		});
		

		// set the fonts for the labels
		lblStep1Nmbr.setFont(lblStep1Nmbr.getFont().deriveFont(LBL_NBR_FONT));
		lblStep2Nmbr.setFont(lblStep2Nmbr.getFont().deriveFont(LBL_NBR_FONT));
		lblStep3Nmbr.setFont(lblStep3Nmbr.getFont().deriveFont(LBL_NBR_FONT));
		lblStep1Txt.setFont(lblStep1Txt.getFont().deriveFont(LBL_IMGTXT_FONT));
		lblStep2Txt.setFont(lblStep2Txt.getFont().deriveFont(LBL_IMGTXT_FONT));
		lblStep3Txt.setFont(lblStep3Txt.getFont().deriveFont(LBL_IMGTXT_FONT));

		// Put the text labels for step number and description in a panel
		JPanel pnlStep1Text = new JPanel();
		pnlStep1Text.setOpaque(false);
		pnlStep1Text.add(lblStep1Nmbr);
		pnlStep1Text.add(lblStep1Txt);
		
		JPanel pnlStep2Text = new JPanel();
		pnlStep2Text.setOpaque(false);
		pnlStep2Text.add(lblStep2Nmbr);
		pnlStep2Text.add(lblStep2Txt);

		JPanel pnlStep3Text = new JPanel();
		pnlStep3Text.setOpaque(false);
		pnlStep3Text.add(lblStep3Nmbr);
		pnlStep3Text.add(lblStep3Txt);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		// Each row holds the number and text in column 0 and the image in the same cell
		// coordinates. gridy goes up by one per step, so rows come in step order.
		constraints.ipady = LBL_Y_MARGIN; // give the text labels a little bit of margin
		constraints.anchor = GridBagConstraints.WEST;

		// set spacing between the text and the image
		constraints.ipadx = LBL_X_MARGIN;

		contentPanel.add(pnlStep1Text, constraints);
		
		// put step image next to step number and desc above
		constraints.ipadx = 0;
		contentPanel.add(lblStep1Img, constraints);
		
		// increment the step row	
		constraints.gridy = constraints.gridy + 1;

		// set spacing between the text and the image
		constraints.ipadx = LBL_X_MARGIN;

		contentPanel.add(pnlStep2Text, constraints);

		// put step image next to step number and desc above
		constraints.ipadx = 0;
		contentPanel.add(lblStep2Img, constraints);

		// increment the step row	
		constraints.gridy = constraints.gridy + 1;

		// set spacing between the text and the image
		constraints.ipadx = LBL_X_MARGIN;

		contentPanel.add(pnlStep3Text, constraints);

		// put step image next to step number and desc above
		constraints.ipadx = 0;
		contentPanel.add(lblStep3Img, constraints);

		return contentPanel;
	}

	/*
	 *  Gets the default image and resource into a imageIcon
	 */
	private ImageIcon getImage(String resource) {
		ImageIcon imgIco = null;
		try {
			// getResource resolves the name against this class's package; a missing resource gives
			// null, and ImageIO.read then throws IllegalArgumentException instead of IOException.
			// Reading from the URL closes the stream it opens.
			imgIco = new ImageIcon(ImageIO.read(WebPortalFlowPanel.class.getResource(resource)));

		} catch (IOException e) {
			// On a read error the result is null, and the label then shows no icon.
			e.printStackTrace();
		}
		return imgIco;
	}


	/*
	 *  Checks the step to see if it's finished and builds the proper image to display 
	 */
	private ImageIcon getDefaultImage(int step, boolean hover){
		// The step number does not affect the file name; it only picks finished or pending through
		// isFinished.
		String fileEndingName = "";
		
		if (hover) {
			fileEndingName =  (STEP_MOUSE_OVER + ".png");
		}else {
			fileEndingName = (".png");
		}

		if (this.isFinished(step)) {   	
			// show image in green mode
			LOG.finest("showing image >>>"+ STEP_FINISHED + fileEndingName);

			return getImage(STEP_FINISHED + fileEndingName);
		} else {
			// show image in red mode
			LOG.finest("showing image >>>"+ STEP_PENDING + fileEndingName);

			return getImage(STEP_PENDING + fileEndingName);
		}
	}

	/*
	 * read the user preferences and return status of step to the UI 
	 */
	private boolean isFinished(int step) {
		// If the preferences cannot be read, the step counts as not finished and the pending image
		// is shown.
		boolean finished = false;

		try {
			finished = SDAPrefRules.isStepFinished(step);
			// Reads the preference a second time just for the log message.
			LOG.finest("is step "+step+" finished >>>"+SDAPrefRules.isStepFinished(step));
		} catch (SDAPreferencesException e) {
			LOG.finest("Error reading the user preference file");
		}

		return finished;
	}
}
