package com.ti.eps.activation.example;

import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.client.ClientActivationNavUI;
import com.ti.eps.activation.client.ClientActivationUI;
import com.ti.eps.activation.wizard.ActivationWizardFactory;
import com.ti.eps.sda.SDAClientIdentifier;

import java.util.Locale;

/**
 * Example of what an SDK caller does with the public activation calls.
 * <ul>
 * <li>{@code nav} (default): the navigator variant, {@link ClientActivationNavUI};</li>
 * <li>{@code wizard}: the client wizard from {@link ActivationWizardFactory};</li>
 * <li>{@code silent}: the same, asked to activate silently.</li>
 * </ul>
 */
public class SdkCallerExample {

	public static void main(String[] args) {
		// With no argument the navigator variant runs. Any mode other than "nav", including an
		// unknown one, builds the client wizard.
		String mode = args.length > 0 ? args[0] : "nav";
		SDAClientIdentifier client = new SDAClientIdentifier(ClientActivationUI.APP_ID_TECAS, "ExampleApp",
				"1.0", ClientActivationUI.PROD_ID_TECAS, null, null);

		ActivationUI ui;
		if ("nav".equals(mode)) {
			ClientActivationNavUI nav = new ClientActivationNavUI(true);
			nav.setAppId(client.getAppId());
			nav.setClientApp(client.getAppName());
			nav.setVersion(client.getAppVersion());
			nav.setProductId(client.getProductId());
			ui = nav;
		} else {
			// Only the exact mode "silent" asks for a silent activation. "wizard" and unknown
			// modes get the interactive wizard.
			ui = ActivationWizardFactory.createWizard(client, Locale.getDefault(), "ExampleFeature",
					System.getProperty("user.dir"), "silent".equals(mode));
		}
		ui.initLogging(true);
		int ret = ui.createActivationWizard(null, true);
		ui.disposeProgress();
		System.out.println("Activation wizard returned " + ret);
		// The wizard's return value becomes the process exit status.
		System.exit(ret);
	}
}
