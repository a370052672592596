/*
 * Drives the license-agreement step of an activation wizard, deciding where Next and Back lead and
 * when Next is enabled. aboutToDisplayPanel sets up the panel and button labels and sets
 * isAboutToHide, which getNextPanelDescriptor reads to decide whether to route onward or fall back
 * to the input panel. The Agree and Disagree actions store the choice in the flow model, and
 * setNextButtonAccordingToCheckBox enables Next only when that choice, the license visibility and
 * the activation flag all allow it. Internet activation runs on a pool thread, and its result is
 * kept in the static status field, which other classes can read.
 */
package com.ti.eps.activation.ui;

import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.InternetActivation;
import com.ti.eps.activation.jni.Activation;
import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.activation.wizard.Wizard;
import com.ti.eps.sda.SDAUtil;
import com.ti.eps.sda.exception.SDAPreferencesException;
import com.ti.eps.sda.prefs.SDAPrefRules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class LicensePanelDescriptor extends WizardFlowPanelDescriptor implements
		ActionListener {
	/**
	 * Holds the result of the last InternetActivation.callBack run; it is written on the worker
	 * thread, not the Swing thread.
	 */
	public static int status = ActivationUI.ACTIVATION_STATUS_UNKNOWN;
	/**
	 * Set to true when a background activation starts and cleared only when Next is handled while
	 * the panel is not being shown; while true, Next stays disabled.
	 */
	public static boolean isActivating = false;
	/**
	 * Records that the trial path was entered; aboutToDisplayPanel copies the flow model's trial
	 * flag here and clears it in the model.
	 */
	public static boolean trialFromMenu = false;
	public final static String IDENTIFIER = "LICENSE_PANEL";
	/**
	 * Static, so every instance works with the panel made by the most recent constructor call.
	 */
	private static LicensePanel licensePanel;
	/**
	 * True from aboutToDisplayPanel until aboutToHidePanel, marking that this panel is the one on
	 * screen.
	 */
	private boolean isAboutToHide = false;

	private static final Logger LOG = Logger
			.getLogger(LicensePanelDescriptor.class.getName());

	/**
	 * 
	 * Constructor for LicensePanelDescriptor class.
	 */
	public LicensePanelDescriptor(WizardFlowModel flowModel) {
		super(flowModel);

		licensePanel = new LicensePanel(this);
		licensePanel.setName("act.licensenumber.panel");

		setPanelDescriptorIdentifier(IDENTIFIER);
		setPanelComponent(licensePanel);
	}

	public Object getNextPanelDescriptor() {

		// The default Activate label and shortcut are set first; the trial branch below overwrites
		// them with the Finish versions.
		getFlowModel().setPreviousDescriptor(IDENTIFIER);
		getWizard().getModel().setNextFinishButtonText(
				ActivationMessageUtils.lookupMessage("app.CustomWizard.activateButtonText"));
		getWizard().setNextFinishButtonShortcut(
				ActivationMessageUtils
						.lookupMessage("app.CustomWizard.activateButtonShortcut"));

		if (isAboutToHide) {
			if (trialFromMenu) {

				getFlowModel().setTrialSelected(true);
				// Next button text for trial
				getWizard().getModel().setNextFinishButtonText(
						ActivationMessageUtils
								.lookupMessage("app.CustomWizard.finishButtonText"));
				// Next button shortcut for trial
				getWizard().setNextFinishButtonShortcut(
						ActivationMessageUtils.lookupMessage("app.CustomWizard.finishButtonShortcut"));
				try {
					// A preferences failure is only printed, and the license agreement is still
					// saved before finishing.
					SDAPrefRules.setFirstTrial(false);
					SDAPrefRules.save();
				} catch (SDAPreferencesException e) {
					e.printStackTrace();
				}
				SDAUtil.saveLicenseAgreement();

				return FINISH;
			}
			if (getFlowModel().isCompanion()) {
				return "CONNECT_PANEL";
			}

			if (getFlowModel().isInfoReadFromFile()) {
				// Activation from file data runs on the calling thread. On failure the agreement
				// is reset and the wizard stays on this panel.
				int ret = InternetActivation.doActivation(getFlowModel());

				if (ret == ActivationUI.ACTIVATION_SUCCESSFUL) {
					SDAUtil.saveLicenseAgreement();
					return "SUCCESS_PANEL";
				} else {
					licensePanel.resetDisagreeButton();
				}
			} else {
              //Internet activation thread call
				Callable<String> task = new Callable<String>() {
					@Override
					public String call() throws Exception {

						// callBack runs off the Swing thread, so the controls are disabled and
						// re-enabled through invokeLater rather than by direct calls.
						SwingUtilities.invokeLater(new Runnable() {

							@Override
							public void run() {
								setPanelEnable(false);

							}
						});
						isActivating = true;
						status = InternetActivation.callBack(getFlowModel(),
								getWizard());
						
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								setPanelEnable(true);
							}

						});

						if (status == ActivationUI.ACTIVATION_SUCCESSFUL) {
							SDAUtil.saveLicenseAgreement();
						} else {
							licensePanel.resetDisagreeButton();
						}

						return Thread.currentThread()
								+ " thread finished.";
					}
				};

				// A new pool is created for each activation attempt and shut down once the task is
				// handed in.
				ExecutorService executorService = Executors
						.newFixedThreadPool(2);
				
				executorService.submit(task);
				// shutdown lets the submitted task run to the end and stops the pool from taking
				// new work.
				executorService.shutdown();
			}
			// Returning this panel's own id keeps the wizard here while the background activation
			// runs.
			return IDENTIFIER;
		} else {
			// Reached when Next is handled while the panel is not on screen; it clears the
			// activating flag and routes back to input.
			isActivating = false;
			return "ACTIVATION_INPUT_PANEL";
		}
	}

	public Object getBackPanelDescriptor() {
		// Going back always drops the agreement, so the user must agree again on return.
		disableLicenseAgreed();

		if (trialFromMenu) {
			getFlowModel().setTrialSelected(true);
			if (getFlowModel().isLaunchedFromApp()) {
				return "CLIENT_APP_WELCOME_PANEL";
			} else
				return "WELCOME_PANEL";
		}

		// Routes back to the input panel and marks the failed panel as the previous one.
		getFlowModel().setPreviousDescriptor(
				"INTERNET_ACTIVATION_FAILED_PANEL");

		return "ACTIVATION_INPUT_PANEL";
	}

	public void aboutToDisplayPanel() {

		// The license stays hidden until the invokeLater task below runs; that task shows it only
		// if a language is chosen.
		licensePanel.setLicenseVisible(false);
		if ("SmartView83".equals(Activation.getAppId())
				|| "College".equals(Activation.getAppId())) {
			licensePanel.limitContrytoFrance();
		}

		if (licensePanel.isLanguageSelected()) {
			licensePanel.loadDocument();
		}

		if (LicensePanel.firstTimeLicenseSelected) {
			int idx = getLocaleIndex();
			// The index is applied only when it fits in the combo. For example, a returned index
			// of 5 with 3 items leaves the selection as it is.
			if (licensePanel.getLicenceCombo().getItemCount() > idx)
				licensePanel.getLicenceCombo().setSelectedIndex(idx);
		}
		if (getFlowModel().isTrialSelected()) {

			// Next button text for trial
			getWizard().getModel().setNextFinishButtonText(
					ActivationMessageUtils
							.lookupMessage("app.CustomWizard.okButtonText"));
			// The trial flag moves from the flow model into trialFromMenu, so a later Next
			// finishes the trial instead of activating.
			getFlowModel().setTrialSelected(false);
			trialFromMenu = true;
		} else if (getFlowModel().isCompanion()) {
			getWizard().getModel().setNextFinishButtonText(
					ActivationMessageUtils
							.lookupMessage("app.CustomWizard.finishButtonText"));

		} else {
			getWizard().getModel().setNextFinishButtonText(
					ActivationMessageUtils.lookupMessage("app.CustomWizard.activateButtonText"));
		}
		// Keyboard shortcuts are set only on platforms other than Mac.
		if (!ActivationGuiUtils.isMac()) {

			if (trialFromMenu) {
				getWizard().setNextFinishButtonShortcut(
						ActivationMessageUtils.lookupMessage("app.CustomWizard.okButtonShortcut"));
			} else if (getFlowModel().isCompanion()) {
				getWizard().setNextFinishButtonShortcut(
						ActivationMessageUtils
								.lookupMessage("app.CustomWizard.finishButtonShortcut"));

			} else {
				getWizard().setNextFinishButtonShortcut(ActivationMessageUtils
						.lookupMessage("app.CustomWizard.activateButtonShortcut"));
			}
		}

		// Next starts disabled and is re-evaluated after the license becomes visible.
		getWizard().getModel().setNextFinishButtonEnabled(Boolean.FALSE);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				if (licensePanel.isLanguageSelected()) {
					licensePanel.setLicenseVisible(true);
				}
				setNextButtonAccordingToCheckBox();
			}
		});
		isAboutToHide = true;
	}

	public void aboutToHidePanel() {
		getWizard().getModel().setNextFinishButtonText(Wizard.NEXT_TEXT);
		isAboutToHide = false;
	}

	public void actionPerformed(ActionEvent e) {

		if (LicensePanel.AGREE.equals(e.getActionCommand())) {
			// This enable is re-checked right after by setNextButtonAccordingToCheckBox, which may
			// turn Next off again.
			getWizard().getModel().setNextFinishButtonEnabled(Boolean.TRUE);
			getFlowModel().setLicenseAgreed(true);
		} else if (LicensePanel.DISAGREE.equals(e.getActionCommand())) {
			getWizard().getModel().setNextFinishButtonEnabled(Boolean.FALSE);
			getFlowModel().setLicenseAgreed(false);
		}
		setNextButtonAccordingToCheckBox();
	}

	private void setNextButtonAccordingToCheckBox() {
		// All three must hold: the user agreed, the license is visible, and no activation is in
		// progress.
		if (getFlowModel().isLicenseAgreed() && licensePanel.isLicenseVisible()
				&& !isActivating) {
			getWizard().getModel().setNextFinishButtonEnabled(Boolean.TRUE);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setPanelEnable(true);
				}
			});
		} else {
			getWizard().getModel().setNextFinishButtonEnabled(Boolean.FALSE);
		}
	}

	/**
	 * Gets the localeIndex attribute. Default index is 0.
	 * 
	 * @return The integer format of current locale
	 */
	public int getLocaleIndex() {
		int index = 0;
		String locale = "";
		// With no country set, the first key uses only the language, e.g. "de".
		if ("".equals(Locale.getDefault().getCountry())) {
			locale = Locale.getDefault().getLanguage();
		} else {
			locale = Locale.getDefault().getLanguage() + "_"
					+ Locale.getDefault().getCountry();
		}

		String st = ActivationMessageUtils
				.lookupMessage("app.LicensePanel.license." + locale + ".index");

		// "###" is treated as the lookup's not-found marker. The chain for fr_CA is fr_CA, fr_FR,
		// fr, and then fr_CA again. For "de" with no country it is de, de_DE, de, and then "de_".
		if ("###".equals(st)) {
			locale = Locale.getDefault().getLanguage()
					+ "_"
					+ Locale.getDefault().getLanguage()
							.toUpperCase(Locale.ENGLISH);
			st = ActivationMessageUtils
					.lookupMessage("app.LicensePanel.license." + locale
							+ ".index");
		}

		if ("###".equals(st)) {
			locale = Locale.getDefault().getLanguage();
			st = ActivationMessageUtils
					.lookupMessage("app.LicensePanel.license." + locale
							+ ".index");
		}

		if ("###".equals(st)) {
			locale = Locale.getDefault().getLanguage() + "_"
					+ Locale.getDefault().getCountry();
			st = ActivationMessageUtils
					.lookupMessage("app.LicensePanel.license." + locale
							+ ".index");
		}

		if ("###".equals(st)) {
			LOG.severe("Cannot find locale specific extention for license file "
					+ st);
			// If no key matched, the method returns index 0.
			return index;
		}

		try {
			// A value that is not a number is logged and leaves index at 0.
			index = Integer.parseInt(st);
		} catch (NumberFormatException nfe) {
			LOG.severe("Cannot find locale specific extention for license file "
					+ locale);
		}
		LOG.fine("getLocaleIndex " + index);
		return index;

	}

	/**
	 * Toggles the wizard's Next, Cancel and Back buttons together with the panel's own controls.
	 */
	private void setPanelEnable(boolean state) {
		LOG.info("setPanelEnable...  " + state);
		getWizard().setNextFinishButtonEnabled(state);
		getWizard().setCancelButtonEnabled(state);
		getWizard().setBackButtonEnabled(state);

		licensePanel.setPanelEnable(state);
	}

	public void disableLicenseAgreed() {
		licensePanel.resetDisagreeButton();
	}

	/**
	 * @return the trialFromMenu
	 */
	public static boolean isTrialFromMenu() {
		return trialFromMenu;
	}
}
