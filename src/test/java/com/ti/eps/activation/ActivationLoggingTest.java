/*
 * Runs initLogging in a temporary folder that stands as the working directory, then checks that
 * both logs were written there. The Java log must hold its own path and the four comma-joined
 * version parts from the slas-versions bundle. The C log must mention initN.
 */
package com.ti.eps.activation;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ResourceBundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * initLogging writes the Java log, with the version lines, and the native C log into the
 * installation path.
 */
public class ActivationLoggingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void logsAreWrittenToInstallationPath() throws Exception {
		String install = tmp.getRoot().getPath() + File.separator;
		// user.dir is pointed at the temporary root so the logs are written there, and
		// fileLogLevel is cleared so a level set elsewhere in this JVM does not reach initLogging.
		System.setProperty("user.dir", tmp.getRoot().getPath());
		System.clearProperty("fileLogLevel");

		new ActivationUI().initLogging(true);

		ResourceBundle v = ResourceBundle.getBundle("com.ti.eps.activation.slas-versions");
		String javaLog = read(new File(install + "Activator-A.log"));
		assertTrue(javaLog, javaLog.contains("SDA jar Version :" + v.getString("version.major") + ","
				+ v.getString("version.minor") + "," + v.getString("version.buildPath") + "," + v.getString("version.build")));
		assertTrue(javaLog, javaLog.contains("App Log filename:" + install + "Activator-A.log"));
		String cLog = read(new File(install + "Activator-C.log"));
		assertTrue(cLog, cLog.contains("initN"));
	}

	/**
	 * Asserts that the file exists, naming its path if it does not, before reading it as UTF-8.
	 */
	private static String read(File file) throws Exception {
		assertTrue(file + " missing", file.isFile());
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
