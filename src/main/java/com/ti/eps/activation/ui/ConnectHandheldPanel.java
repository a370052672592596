/*
 * Builds the connect-handheld step's content: instructions, a USB image, a checkbox that gates the
 * wizard's Next/Finish button, and an error label. getDeviceInfo starts a background thread that
 * initializes NavNet once, reads the device ID and version into the flow model while posting
 * progress text, and turns device exceptions into error text; callers join deviceInfoThread and
 * then read isDeviceInfoRetrived. The NavNet-initialized flag, the retrieval flag, the try counter
 * and currentStatus are static, so every instance shares them and they last across displays of the
 * panel.
 */
package com.ti.eps.activation.ui;

import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.InternetActivation;
import com.ti.eps.activation.exception.ActException;
import com.ti.eps.activation.exception.ActMultiDeviceException;
import com.ti.eps.activation.exception.ActNoDeviceException;
import com.ti.eps.activation.navnet.DeviceUtil;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.wizard.CustomWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * <b>Class:</b> ConnectHandheldPanel<br>
 * <b>Description:</b> Asks the user to connect the handheld device and reads the device information<br>
 * 
 */
public class ConnectHandheldPanel extends WizardPanel implements ActionListener {

    private static final long serialVersionUID = 1L;
    private JLabel error;
    private JCheckBox checkUSB;

    private static final Logger LOG = Logger.getLogger(LicensePanelDescriptor.class.getName());
    /**
     * Status codes accepted by displayErrorMessage; it sets text for N00 to N03 and leaves the
     * label unchanged for any other code such as NAV_ERROR.
     */
    public static final String NAV_SUCCESS = "N00";
    public static final String NAV_DEVICE_ALREADY_ACTVATED = "N01";
    public static final String NAV_NO_DEVICE_DETECTED = "N02";
    public static final String NAV_MORE_THAN_ONE_DEVICE_DETECTED = "N03";
    public static final String NAV_ERROR = "N04";
    /**
     * Reset to NAV_SUCCESS at the start of each getDeviceInfo call.
     */
    public static String currentStatus = NAV_SUCCESS;
    /**
     * Once connectionTries reaches this, each no-device failure also opens a standard error
     * dialog.
     */
    private final static int MAX_CONNECTION_TRIES = 3;
    /**
     * Counts no-device failures across all calls and instances; nothing in this class resets it,
     * so the third failure (count 3 >= 3) and every later one shows the dialog.
     */
    private static int connectionTries = 0;
    /**
     * Shared by getDeviceInfo and initConnection so DeviceUtil.init runs only once; if init
     * throws, it stays false and init is tried again next time.
     */
    private static boolean isNavNetInitialized = false;
    /**
     * Set only after both the ID and version reads finish; nothing in this class clears it, so it
     * stays true once set.
     */
    private static boolean isDeviceInfoRetrived = false;
    /**
     * Public so the descriptor can join it; each getDeviceInfo call replaces it with a new thread.
     */
    public Thread deviceInfoThread;

    public ConnectHandheldPanel(ConnectHandheldPanelDescriptor descriptor) {
        super("North", descriptor);
    }

    @Override
    protected JPanel getContentPanel() {

        JPanel mainPanel = new JPanel();
        mainPanel.setName("act.connectcontent.panel");

        JLabel instructions = new JLabel(ActivationMessageUtils.lookupMessage("app.CompanionConnectionPanel.instructions"));
        instructions.setName("act.connectinstruncions.label");

        checkUSB = new JCheckBox(ActivationMessageUtils.lookupMessage("app.CompanionConnectionPanel.connectionCheck"));
        checkUSB.setName("act.connectcheck.checkbox");
        checkUSB.setOpaque(false);

        error = new JLabel();
        error.setName("act.connecterror.label");

        ImageIcon bkgrnd = null;

        try {
            // Loads USB.bmp from this class's package on the classpath; on an IOException the
            // stack trace is printed and the label is built with a null icon.
            bkgrnd = new ImageIcon(ImageIO.read(getClass().getResource("USB.bmp")));

        } catch (IOException e) {
            e.printStackTrace();
        }

        JLabel imageLabel = new JLabel(bkgrnd);

        mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        error.setBorder(new EmptyBorder(10, 10, 10, 10));

        imageLabel.setName("act.connectimagelabel.label"); // NOI18N

        // A single GridBagConstraints is reused, so settings carry forward: fill HORIZONTAL
        // applies to every component, and weightx 1 from the checkbox row still applies to the
        // error label.
        mainPanel.setLayout(new GridBagLayout());

        /* Grid Bag Layout */
        GridBagConstraints c = new GridBagConstraints();

        // Instructions
        c.gridx = 0;
        c.gridy = 0;
        // Weight 1 on column 0 lets the instructions take the extra width, while the image at
        // column 2 keeps its natural size with weight 0.
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(instructions, c);

        // Header image
        c.gridx = 2;
        c.weightx = 0;
        mainPanel.add(imageLabel, c);

        // Connection Check
        c.gridx = 0;
        c.gridy = 1;
		c.weightx = 1;
        mainPanel.add(checkUSB, c);

        // Add Errors
        c.gridx = 0;
        c.gridy = 2;
		// Vertical weight on the last row makes the error area absorb extra height, keeping the
		// rows above packed at the top.
		c.weighty = 1;
        mainPanel.add(error, c);

        // Add Listener
        checkUSB.addActionListener(this);

        return mainPanel;

    }

    /**
     * To enable panel
     * 
     * @param enabled
     */
    public void setPanelEnable(boolean enabled) {
        // Only the checkbox is toggled here; the descriptor enables and disables the wizard
        // buttons itself.
        checkUSB.setEnabled(enabled);
    }

    /**
     * To set checked
     * 
     * @param selected
     */
    public void setCheckSelected(boolean selected) {
        checkUSB.setSelected(selected);
    }

    /**
     * Check if the checkbox is selected
     * 
     * @return
     */
    public boolean getIsCheckSelected() {
        return checkUSB.isSelected();
    }

    public void getDeviceInfo() {
        // The progress dialog is opened on the wizard dialog before the worker starts; only the
        // exception paths below hide it.
        currentStatus = NAV_SUCCESS;
        InternetActivation.showProgress(InternetActivation.getWizard().getDialog());
        
        deviceInfoThread = new Thread()	{
        	public void run() {
		        try {
		            // First use only: initializes NavNet with the log directory, then waits 3000
		            // ms before querying the device.
		            if (!isNavNetInitialized) {
		                LOG.info("Navnet Init");
		                InternetActivation.setProgressStatus(ActivationMessageUtils.lookupMessage("app.progress.status7"));
		                DeviceUtil.init(ActivationUI.getLogDir());
		                isNavNetInitialized = true;
		                Thread.sleep(3000);
		            }
		
		            // get device id
		            LOG.info("Getting DeviceID Navnet");
		            InternetActivation.setProgressStatus(ActivationMessageUtils.lookupMessage("app.progress.status5"));
		            // Any exception from the ID read is printed and swallowed, so setDeviceID is
		            // skipped and the version read still runs.
		            try {
		                getDescriptor().getFlowModel().setDeviceID(DeviceUtil.getDeviceId());
		            } catch (Exception e) {
		            	e.printStackTrace();
		                LOG.info("Continuing with Activation");
		            }
		            LOG.info("Device ID : " + getDescriptor().getFlowModel().getDeviceID());
		            Thread.sleep(500);
		            // get device version
		            InternetActivation.setProgressStatus(ActivationMessageUtils.lookupMessage("app.progress.status6"));
		            // The version read is not guarded, so an exception here jumps to the catches
		            // below and isDeviceInfoRetrived stays as it was.
		            getDescriptor().getFlowModel().setDeviceVersion(DeviceUtil.getDeviceVersion());
		            LOG.info("Getting Device Version Navnet");
		            LOG.info("Device Version : " + getDescriptor().getFlowModel().getDeviceVersion());
		            
		            isDeviceInfoRetrived = true;
		            Thread.sleep(500);
		
		        } catch (ActNoDeviceException noDeviceEx) {
		        	InternetActivation.hideProgress();
		            LOG.severe("NavNet No Device Detected");
		            connectionTries++;
		            LOG.info("Connect to Device try : " + connectionTries);
		            displayErrorMessage(NAV_NO_DEVICE_DETECTED);
		            if (connectionTries >= MAX_CONNECTION_TRIES) {
		            	CustomWizard.displayStandardErrorWithContactTI(getDescriptor().getWizard().getDialog(),
		                        ActivationMessageUtils.lookupMessage("app.CompanionConnectionPanel.error.message"), noDeviceEx.getMsgCode());
		            }
		        } catch (ActMultiDeviceException multiDeviceEx) {
		        	// Several devices: shows its own message but does not count as a connection
		        	// try.
		        	InternetActivation.hideProgress();
		            LOG.severe("NavNet More Than One Devices Detected");
		            displayErrorMessage(NAV_MORE_THAN_ONE_DEVICE_DETECTED);
		        } catch (ActException e) {
		        	// Any other activation error is only logged and printed; the error label is
		        	// not changed.
		        	InternetActivation.hideProgress();
		            LOG.severe("NavNet Initialization failed");
		            e.printStackTrace();
		        }
		        catch (InterruptedException iex) {
		        	// DO Nothing;
		        }
        	}
        };
        deviceInfoThread.start();
    }

    public boolean isDeviceInfoRetrived() {
    	return isDeviceInfoRetrived;
    }
    
    /**
     * Codes are compared ignoring case; for N01 the {5} placeholder in the message is replaced
     * with the flow model's device ID through a regular-expression replaceAll.
     */
    public void displayErrorMessage(String msgID) {

        if (NAV_NO_DEVICE_DETECTED.equalsIgnoreCase(msgID)) {
            error.setText(ActivationMessageUtils.lookupMessage("app.CompanionConnectionPanel.label.notDevice"));
        }
        else if (NAV_MORE_THAN_ONE_DEVICE_DETECTED.equalsIgnoreCase(msgID)) {
            error.setText(ActivationMessageUtils.lookupMessage("app.CompanionConnectionPanel.label.moreThanOneDevice"));
        }
        else if (NAV_DEVICE_ALREADY_ACTVATED.equalsIgnoreCase(msgID)) {
            error.setText(ActivationMessageUtils.lookupMessage("app.CompanionConnectionPanel.label.alreadyActivated").replaceAll("\\{5\\}",
            		getDescriptor().getFlowModel().getDeviceID()));
        }
        else if (NAV_SUCCESS.equalsIgnoreCase(msgID)) {
            this.error.setText("");
         }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Checks if it is selected and enables / disables button accordingly
    	boolean selected = checkUSB.isSelected();
        // Ticking the box clears any error text, while unticking leaves the current text in place.
        if (selected) {
            displayErrorMessage(NAV_SUCCESS);
        }

        // Next/Finish is enabled only while the box is ticked.
        getDescriptor().getWizard().getModel().setNextFinishButtonEnabled(selected);
    }

    /**
     * Same one-time NavNet init as getDeviceInfo but on the calling thread, which blocks for 3000
     * ms on the first call; init failures are logged and the interrupted sleep is ignored.
     */
    public void initConnection() {
        // only once
        try {
            if (!isNavNetInitialized) {
                DeviceUtil.init(ActivationUI.getLogDir());
                isNavNetInitialized = true;
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ie) {
                    // ignore
                }
            }
        } catch (ActException e) {
            LOG.severe("NavNet Initialization failed");
            e.printStackTrace();
        }
    }

    /**
     * Unticks the box and shows the no-device text; the descriptor's timer calls this through the
     * Swing event thread.
     */
    public void reportNoDevice() {
        if (checkUSB.isSelected()) {
            checkUSB.setSelected(false);
        }
        displayErrorMessage(NAV_NO_DEVICE_DETECTED);

    }

}
