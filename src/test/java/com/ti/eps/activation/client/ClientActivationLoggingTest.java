package com.ti.eps.activation.client;

import static org.junit.Assert.assertTrue;

import com.ti.eps.activation.utils.ActivationGuiUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The client program logs through LoggerUtils.setupLogging: everything reaching the root logger
 * goes to its log file.
 */
public class ClientActivationLoggingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void clientLogTakesEveryLogger() throws Exception {
		System.setProperty("user.dir", tmp.getRoot().getPath());
		System.setProperty("sda.sharedDataFolder", tmp.newFolder("shared").getPath());
		System.clearProperty("fileLogLevel");

		ClientActivationUI ui = new ClientActivationUI();
		ui.setAppId(ClientActivationUI.APP_ID_TECAS);
		ui.initLogging(true);
		Logger.getLogger("outside.activation").info("seen through the root logger");

		File log = new File(tmp.getRoot(), ActivationGuiUtils.getAppName() + "-A.log");
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("SDA jar Version :"));
		assertTrue(text, text.contains("seen through the root logger"));
	}
}
