// Stand-in for the SDK library's client identifier, written from the calls this project makes.
package com.ti.eps.sda;

/**
 * Identifies the application that asks the license manager for a license.
 */
public class SDAClientIdentifier {

	private final String appId;
	private final String appName;
	private final String appVersion;
	private final int productId;
	private final String extra1;
	private final String extra2;

	/**
	 * @param appId
	 *            application id, for example "TECAS"
	 * @param appName
	 *            application name
	 * @param appVersion
	 *            application version
	 * @param productId
	 *            numeric product id
	 * @param extra1
	 *            optional value, kept as given (the project passes null)
	 * @param extra2
	 *            optional value, kept as given (the project passes null)
	 */
	public SDAClientIdentifier(String appId, String appName, String appVersion, int productId,
			String extra1, String extra2) {
		this.appId = appId;
		this.appName = appName;
		this.appVersion = appVersion;
		this.productId = productId;
		this.extra1 = extra1;
		this.extra2 = extra2;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public int getProductId() {
		return productId;
	}

	@Override
	public String toString() {
		return appId + "/" + appName + "/" + appVersion + "/" + productId
				+ (extra1 != null ? "/" + extra1 : "") + (extra2 != null ? "/" + extra2 : "");
	}
}
