/*
 * Holds the state that the panels of one activation flow share: product identity, the license
 * number entered, user, host and device details, and flags the panels set as the user moves on.
 * Most members are plain getters and setters. isChinaProduct and isCxProduct derive the product
 * kind from productId and licenseNumber, and canWrtieToLicenseFile checks the file system for the
 * license file. toStringLimited and toString give two log forms; the limited one leaves out the
 * host, device and personal fields.
 */
package com.ti.eps.activation.ui;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * State shared by the panels of one activation flow.
 */
public class WizardFlowModel {

	/**
	 * Each product id paired with the id of its China variant.
	 */
	public static final Map<Integer, Integer> chinaBindings;

	static {
		// The pairs are listed, not computed: 33 maps to 44 but 37 maps to 49 and 48 to 50. The
		// map is wrapped unmodifiable below, and ActivationGuiUtils iterates it to give each China
		// id the application id of its base product.
		Map<Integer, Integer> m = new HashMap<Integer, Integer>();
		m.put(33, 44);
		m.put(34, 45);
		m.put(35, 46);
		m.put(36, 47);
		m.put(37, 49);
		m.put(48, 50);
		m.put(53, 58);
		m.put(54, 59);
		m.put(55, 60);
		m.put(56, 61);
		m.put(57, 62);
		chinaBindings = Collections.unmodifiableMap(m);
	}

	/**
	 * These bounds are inclusive, so 53 to 62 covers both the base ids 53-57 and their China ids
	 * 58-62 from the table.
	 */
	private static final int CX_FIRST_ID = 53;
	private static final int CX_LAST_ID = 62;

	private String activationID;
	private String clientApp = "";
	private String deviceID;
	private String deviceVersion;
	private String email;
	private String firstName;
	private String lastName;
	private String hostName;
	private String hostNameInLicense;
	/**
	 * An empty folder is read by canWrtieToLicenseFile as the working directory.
	 */
	private String licenseDir = "";
	/**
	 * This is never reassigned in this class, so the license file is always named activation.lic.
	 */
	private String licenseFileName = "activation.lic";
	private String licenseNumber;
	private String locationCode;
	private String lockingCodes;
	private String OS;
	private String previousDescriptor = "";
	private String productName;
	private String productVersion;
	private String updateOption;
	/**
	 * A product id of 0 means none is set yet; ActivationGuiUtils then accepts a license for any
	 * product the strings bundle names.
	 */
	private int productId;
	/**
	 * A configuration of 0 means none is required; the license number check then accepts any valid
	 * configuration.
	 */
	private int configurationId;

	private boolean activationSuccessful;
	private boolean companion;
	private boolean concurrentActivation;
	private boolean infoReadFromFile;
	private boolean internetActivation;
	private boolean launchedFromApp;
	private boolean licenseAgreed;
	private boolean MALActivation;
	private boolean purchaseAction;
	private boolean silentActivation;
	private boolean trialSelected;

	/**
	 * The license file, or its folder while the file does not exist yet, must be writable. An
	 * empty folder means the working directory.
	 */
	public boolean canWrtieToLicenseFile() {
		// With licenseDir "" this is activation.lic relative to the working directory; with
		// "C:/lic" it is C:/lic/activation.lic.
		File file = (licenseDir == null || "".equals(licenseDir)) ? new File(licenseFileName)
				: new File(licenseDir, licenseFileName);
		if (file.exists()) {
			return file.canWrite();
		}
		// The absolute form is needed because a relative bare file name has a null parent. A
		// missing folder gives false.
		File dir = file.getAbsoluteFile().getParentFile();
		return dir != null && dir.isDirectory() && dir.canWrite();
	}

	/**
	 * @return true when the license number entered names the China variant of the product
	 */
	public boolean isChinaProduct() {
		// productId is boxed for the lookup. For productId 33 the China id is 44, so a license
		// number "44..." gives true and "33..." gives false. A product without a pair, or a null
		// license number, gives false. The prefix is compared on the raw license number, without
		// removing hyphens or spaces.
		Integer china = chinaBindings.get(productId);
		return china != null && licenseNumber != null && licenseNumber.startsWith(String.valueOf(china));
	}

	public boolean isCxProduct() {
		// This is true for any id from 53 to 62 inclusive, whether a base id or a China id.
		return productId >= CX_FIRST_ID && productId <= CX_LAST_ID;
	}

	/**
	 * @return the configuration id set with setConfigurationId
	 */
	public int getLicenseType() {
		// ActivationGuiUtils.isLicenseNumberMatchesProductType compares this value with the
		// configuration read from the third character of the license number.
		return configurationId;
	}

	public void setConfigurationId(int configurationId) {
		this.configurationId = configurationId;
	}

	public String getActivationID() {
		return activationID;
	}

	/**
	 * @param append
	 *            true to add the id to the one already held
	 */
	public void setActivationID(String activationID, boolean append) {
		// Appending "CD" to a held "AB" gives "ABCD". Appending when nothing is held stores "CD"
		// alone, and append false replaces the held id.
		this.activationID = (append && this.activationID != null) ? this.activationID + activationID : activationID;
	}

	public String getClientApp() {
		return clientApp;
	}

	public void setClientApp(String clientApp) {
		this.clientApp = clientApp;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getDeviceVersion() {
		return deviceVersion;
	}

	public void setDeviceVersion(String deviceVersion) {
		this.deviceVersion = deviceVersion;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setHostNameInLicense(String hostNameInLicense) {
		this.hostNameInLicense = hostNameInLicense;
	}

	public String getLicenseDir() {
		return licenseDir;
	}

	public void setLicenseDir(String licenseDir) {
		this.licenseDir = licenseDir;
	}

	public String getLicenseFileName() {
		return licenseFileName;
	}

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public void setLicenseNumber(String licenseNumber) {
		this.licenseNumber = licenseNumber;
	}

	public String getLocationCode() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public String getLockingCodes() {
		return lockingCodes;
	}

	public void setLockingCodes(String lockingCodes) {
		this.lockingCodes = lockingCodes;
	}

	public String getOS() {
		return OS;
	}

	public void setOS(String oS) {
		OS = oS;
	}

	public String getPreviousDescriptor() {
		return previousDescriptor;
	}

	public void setPreviousDescriptor(String previousDescriptor) {
		this.previousDescriptor = previousDescriptor;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	public String getUpdateOption() {
		return updateOption;
	}

	public void setUpdateOption(String updateOption) {
		this.updateOption = updateOption;
	}

	public boolean isActivationSuccessful() {
		return activationSuccessful;
	}

	public void setActivationSuccessful(boolean activationSuccessful) {
		this.activationSuccessful = activationSuccessful;
	}

	public boolean isCompanion() {
		return companion;
	}

	public void setCompanion(boolean companion) {
		this.companion = companion;
	}

	public boolean isConcurrentActivation() {
		return concurrentActivation;
	}

	public void setConcurrentActivation(boolean concurrentActivation) {
		this.concurrentActivation = concurrentActivation;
	}

	public boolean isInfoReadFromFile() {
		return infoReadFromFile;
	}

	public void setInfoReadFromFile(boolean infoReadFromFile) {
		this.infoReadFromFile = infoReadFromFile;
	}

	public void setInternetActivation(boolean internetActivation) {
		this.internetActivation = internetActivation;
	}

	public boolean isLaunchedFromApp() {
		return launchedFromApp;
	}

	public void setLaunchedFromApp(boolean launchedFromApp) {
		this.launchedFromApp = launchedFromApp;
	}

	public boolean isLicenseAgreed() {
		return licenseAgreed;
	}

	public void setLicenseAgreed(boolean licenseAgreed) {
		this.licenseAgreed = licenseAgreed;
	}

	public boolean isMALActivation() {
		return MALActivation;
	}

	public boolean isPurchaseAction() {
		return purchaseAction;
	}

	public void setPurchaseAction(boolean purchaseAction) {
		this.purchaseAction = purchaseAction;
	}

	public boolean isSilentActivation() {
		return silentActivation;
	}

	public void setSilentActivation(boolean silentActivation) {
		this.silentActivation = silentActivation;
	}

	public boolean isTrialSelected() {
		return trialSelected;
	}

	public void setTrialSelected(boolean trialSelected) {
		this.trialSelected = trialSelected;
	}

	/**
	 * @return the product and license fields, without the personal ones
	 */
	public String toStringLimited() {
		// This keeps the license number and the product fields but omits names, email, host and
		// device fields, for logs that should not carry them.
		return "WizardFlowModel[productId=" + productId + ", productName=" + productName + ", productVersion="
				+ productVersion + ", configurationId=" + configurationId + ", licenseNumber=" + licenseNumber
				+ ", companion=" + companion + ", silent=" + silentActivation + ", launchedFromApp=" + launchedFromApp
				+ ", concurrent=" + concurrentActivation + ", trialSelected=" + trialSelected + "]";
	}

	@Override
	public String toString() {
		// This form adds every remaining field to the limited one, including the first name, last
		// name and email.
		return toStringLimited() + " [hostName=" + hostName + ", hostNameInLicense=" + hostNameInLicense + ", OS=" + OS
				+ ", lockingCodes=" + lockingCodes + ", activationID=" + activationID + ", deviceID=" + deviceID
				+ ", deviceVersion=" + deviceVersion + ", licenseDir=" + licenseDir + ", clientApp=" + clientApp
				+ ", previousDescriptor=" + previousDescriptor + ", infoReadFromFile=" + infoReadFromFile
				+ ", internetActivation=" + internetActivation + ", licenseAgreed=" + licenseAgreed
				+ ", activationSuccessful=" + activationSuccessful + ", purchaseAction=" + purchaseAction
				+ ", firstName=" + firstName + ", lastName=" + lastName + ", email=" + email + ", locationCode="
				+ locationCode + ", updateOption=" + updateOption + "]";
	}
}
