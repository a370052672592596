/*
 * Controls the connect-handheld wizard step: on display it relabels Next as Activate, disables it
 * until the checkbox is ticked, initializes NavNet through the panel and schedules a one-shot USB
 * check. While the step is displayed, getNextPanelDescriptor takes one of three paths: activation
 * from data read from a file; online activation, run as a background task that reads and saves the
 * device ID and calls InternetActivation.callBack; or an offline path that reads the device and
 * moves to WEB_FILE_SAVE_PANEL. The static isActivating and status fields carry activation state
 * out of the background task, and getNextPanelDescriptor also reads them when it picks a fallback
 * step.
 */
package com.ti.eps.activation.ui;

import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.InternetActivation;
import com.ti.eps.activation.exception.ActException;
import com.ti.eps.activation.jni.Activation;
import com.ti.eps.activation.navnet.DeviceUtil;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.wizard.Wizard;
import com.ti.eps.sda.SDAUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Wizard step that asks for the handheld to be connected and starts the companion activation.
 */
public class ConnectHandheldPanelDescriptor extends WizardFlowPanelDescriptor {

    private ConnectHandheldPanel connectPanel;
    public static final String IDENTIFIER = "CONNECT_PANEL";
    private boolean isAboutToHide = false;
    private Timer connectionTimer = null;
    /**
     * Set true when a device read starts and false only when getNextPanelDescriptor reaches its
     * fallback, so after the online path returns early it stays true.
     */
    public static boolean isActivating = false;
    /**
     * Starts as unknown and is set by the online task; as a static it keeps its value from earlier
     * runs, which the fallback choice below reads.
     */
    public static int status = ActivationUI.ACTIVATION_STATUS_UNKNOWN;

    private static final Logger LOG = Logger.getLogger(LicensePanelDescriptor.class.getName());

    public ConnectHandheldPanelDescriptor(WizardFlowModel flowModel) {
        super(flowModel);
        connectPanel = new ConnectHandheldPanel(this);
        connectPanel.setName("act.connect.panel"); // NOI18N
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(connectPanel);
        LOG.info("Is About to HIDE : " + isAboutToHide);
    }

    @Override
    public Object getNextPanelDescriptor() {
        String nextPanelDescriptor;

        // Before display or after hide, no activation is tried and control goes straight to the
        // fallback choice.
        if (isAboutToHide) {
            if (!getFlowModel().isInfoReadFromFile()) {
	            if (ActivationGuiUtils.isInternetReachable()) {
	                Callable<String> task = new Callable<String>() {
	                    public String call() throws Exception {
	                        // call() runs on a pool thread, so disabling the wizard controls is
	                        // handed to the Swing event thread.
	                        SwingUtilities.invokeLater(new Runnable() {
	                            public void run() {
	                                setPanelEnable(false);
	                            }
	                        });
	                        isActivating = true;
	                        // getDeviceInfo starts its own worker; joining it makes sure its flags
	                        // and flow model fields are final before they are checked.
	                        connectPanel.getDeviceInfo();
	                        connectPanel.deviceInfoThread.join();
	                        boolean isDevicePresent = false;
	                        try {
		                        // The ID is read again directly; the device counts as present only
		                        // if this call does not throw ActException.
		                        getFlowModel().setDeviceID(DeviceUtil.getDeviceId());
		                        isDevicePresent = true;
	                        }
	                        catch (ActException e) {
	                        	LOG.info("Error while getting Device ID");
	                        }
	                        // A save failure is only logged; callBack still runs as long as the
	                        // device was read and found.
	                        if (connectPanel.isDeviceInfoRetrived() && isDevicePresent) {
		                        try {
		                        	LOG.info("Saving Device ID...");
		                        	DeviceUtil.saveDeviceId();	                        	
		                        }
		                        catch (ActException e) {
		                        	LOG.info("Error while saving Device ID");
		                        }
	                            status = InternetActivation.callBack(getFlowModel(), getWizard());
	                        }
	                        else {
	                        	 // A failed read or an absent device skips callBack and records a
	                        	 // device error instead.
	                        	 status = ActivationUI.ACTIVATION_DEVICE_ERROR;	                        	
	                        }
	                        if (ActivationUI.ACTIVATION_DEVICE_ALREADY_ACTIVATED == status) {
	                            // Called from the pool thread; it sets the panel's
	                            // already-activated text using the stored device ID.
	                            connectPanel.displayErrorMessage(ConnectHandheldPanel.NAV_DEVICE_ALREADY_ACTVATED);
                            }                            
	                        SwingUtilities.invokeLater(new Runnable() {
	                            public void run() {
	                                setPanelEnable(true);
	                            }
	                        });

	                        // The Future from submit is not kept, so neither this string nor an
	                        // exception from call() is read anywhere.
	                        return Thread.currentThread() + " thread finished.";
	                    }
	                };

	                // A new pool is made on every Next; it is shut down once the task is handed in,
	                // so its worker thread ends with the task.
	                ExecutorService executorService = Executors.newFixedThreadPool(2);
	                executorService.submit(task);
	                executorService.shutdown();
	                // Returns at once so the wizard stays on this step while the task runs in the
	                // background.
	                return IDENTIFIER;
	            }
	            else {
	                // Offline path: the device read runs here and join blocks the calling thread
	                // until it ends.
	                isActivating = true;
	                connectPanel.getDeviceInfo();
	                try {
		                connectPanel.deviceInfoThread.join();
	                } catch (InterruptedException e1) {
	                	e1.printStackTrace();
	                }
		            boolean isDevicePresent = false;
		            try {
		                // Unlike the online path, any Exception from this read is caught and
		                // counts as no device.
		                getFlowModel().setDeviceID(DeviceUtil.getDeviceId());
		                isDevicePresent = true;
	                }
	                catch (Exception e) {
	                	LOG.info("Error while getting Device ID");
	                }
                    if (connectPanel.isDeviceInfoRetrived() && isDevicePresent) {
                        try {
                        	LOG.info("Saving Device ID...");
                        	DeviceUtil.saveDeviceId();
                        }
                        catch (ActException e) {
                        	LOG.info("Error while saving Device ID");
                        }
                    }                    
                    // Closes the progress dialog opened by getDeviceInfo, which the worker leaves
                    // open when it succeeds.
                    InternetActivation.hideProgress();
                    // The offline path always moves on to the file-save step, even when the device
                    // read failed.
                    return "WEB_FILE_SAVE_PANEL";
	            }
            }
            else {
            	// Activation from data read from a file; only success saves the license agreement
            	// and goes to the success step, otherwise control falls through to the fallback.
            	int ret = InternetActivation.doActivation(getFlowModel());
            	if (ret == ActivationUI.ACTIVATION_SUCCESSFUL) {
                    SDAUtil.saveLicenseAgreement();
                    return ActivationSuccessfulPanelDescriptor.IDENTIFIER;
            	}
            }
        }

        isActivating = false;
        // Example: with status still unknown the failed-activation step is chosen; with status set
        // to a device error and activation not successful, the input step is chosen.
        if (status != ActivationUI.ACTIVATION_STATUS_UNKNOWN && !getFlowModel().isActivationSuccessful()) {
            nextPanelDescriptor = "ACTIVATION_INPUT_PANEL";
        }
        else {
        	nextPanelDescriptor = "INTERNET_ACTIVATION_FAILED_PANEL";
        }
        return nextPanelDescriptor;
    }

    @Override
    public Object getBackPanelDescriptor() {
        // Going back records the failed step as previous and clears the error label before
        // returning to the input step.
        getFlowModel().setPreviousDescriptor("INTERNET_ACTIVATION_FAILED_PANEL");
        connectPanel.displayErrorMessage(ConnectHandheldPanel.NAV_SUCCESS);
        return "ACTIVATION_INPUT_PANEL";
    }

    @Override
    public void aboutToHidePanel() {
        getWizard().getModel().setNextFinishButtonText(Wizard.NEXT_TEXT);
      	isAboutToHide = false;
      	// Cancelling the timer drops the pending USB check and ends its thread when the panel
      	// hides.
      	if (connectionTimer != null) {
      		connectionTimer.cancel();
      	}

    }

    @Override
    public void aboutToDisplayPanel() {

        // Disable Finish/Activate button first
        getWizard().getModel().setNextFinishButtonEnabled(false);

        getWizard().getModel().setNextFinishButtonText(ActivationMessageUtils.lookupMessage("app.CustomWizard.activateButtonText"));

        // Unticking on each display makes the user confirm the connection again before
        // Next/Activate is enabled.
        connectPanel.setCheckSelected(false);

        String title2 = ActivationMessageUtils.lookupMessage("app.CompanionConnectionPanel.title2");
        String applicationTitle = "";
        // The application title is looked up from Activation's app id for Cx products and from the
        // license's app id otherwise, then put into the {2} placeholder of the second title line.
        if(getFlowModel().isCxProduct()) {
        	applicationTitle = ActivationMessageUtils.lookupMessage("app." + Activation.getAppId() + ".title");	
        }
        else {
        	applicationTitle = ActivationMessageUtils.lookupMessage("app."+ActivationGuiUtils.getAppIDFromLicense()+".title");
        }
        
        title2 = title2.replaceAll("\\{2\\}", applicationTitle);
        connectPanel.setTitle(ActivationMessageUtils.lookupMessage("app.CompanionConnectionPanel.title1"), title2);
        // Arms getNextPanelDescriptor for this display.
        isAboutToHide = true;

        // On first display this blocks for NavNet init plus a 3000 ms wait.
        connectPanel.initConnection();

        // One-shot check 30 000 ms after display; a new daemon Timer thread is made on each
        // display and is cancelled when the panel hides.
        TimerTask connectTask = new ConnectTimerTask(connectPanel);
        connectionTimer = new Timer("connection-timer", true);
        long delay = 30000; // 30 secs.
        connectionTimer.schedule(connectTask, delay);

    }

    /**
     * Toggles cancel, back and the checkbox together; Next/Finish is not changed here.
     */
    private void setPanelEnable(boolean state) {
        LOG.info("setPanelEnable... " + " " + state);
        getWizard().setCancelButtonEnabled(state);		
        getWizard().setBackButtonEnabled(state);
        connectPanel.setPanelEnable(state);

    }

    /**
     * One-shot task that checks the USB connection on the Timer thread and, if no device is
     * connected, has the given panel report it.
     */
    final class ConnectTimerTask extends TimerTask {
        private ConnectHandheldPanel pnl = null;

        ConnectTimerTask(ConnectHandheldPanel pnl) {
            this.pnl = pnl;
        }

        @Override
        public void run() {
            // Looking for USB connection
            if (!DeviceUtil.isConnected()) {
                // The check runs on the Timer thread; the box and the error text are changed on
                // the Swing event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        pnl.reportNoDevice();
                    }
                });
            }
        }
    };
}
