/*
 * Writes a deployment.cfg into a temporary folder, points a fresh ActivationUI at it and runs
 * validateSilentActivation. Commented-out lines name other paths, so only the uncommented
 * LICENSE_FILE_DIR and REMOTE_STATUS_LOG_DIR values count. A file value is split into
 * LICENSE_FILE_DIR and LICENSE_FILE_NAME. A folder value instead leaves the license at
 * res/deployment.properties in the shared data folder.
 */
package com.ti.eps.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The deployment configuration file of a silent activation: which LICENSE_FILE_DIR line counts,
 * file versus folder values, and REMOTE_STATUS_LOG_DIR.
 */
public class ActivationUIDeploymentCfgTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File shared;

	@Before
	public void setUp() throws Exception {
		shared = tmp.newFolder("shared");
		// The shared data folder is set for each test, so the default license file under
		// shared/res lives in this test's temporary folder.
		System.setProperty("sda.sharedDataFolder", shared.getPath());
	}

	/** A full ActivationUI reading the configuration file written with the lines given. */
	private ActivationUI uiWithConfig(String... lines) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			sb.append(line).append('\n');
		}
		// newFolder fails when the folder already exists, so uiWithConfig can be called only once
		// per test.
		File cfgDir = tmp.newFolder("cfg");
		Files.write(new File(cfgDir, "deployment.cfg").toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		ActivationUI ui = new ActivationUI();
		// The public config fields are overwritten after construction so that
		// validateSilentActivation reads the file written above.
		ui.CONFIG_FILE_LOCATION = cfgDir.getPath() + File.separator;
		ui.CONFIG_FILE_NAME = "deployment.cfg";
		return ui;
	}

	private File newFile(File dir, String name) throws Exception {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		// The content only makes the file exist and be non-empty; its keys are not asserted on
		// here.
		Files.write(file.toPath(), "license_number=x\n".getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test(timeout = 60000)
	public void uncommentedFileValueIsSplitAndStatusDirSet() throws Exception {
		File old = newFile(tmp.newFolder("old"), "old.lic");
		File site = newFile(tmp.newFolder("lic"), "site.lic");
		File status = new File(tmp.getRoot(), "status");
		// The status value has a space on each side, and getDeploymentStatusDir must still equal
		// the plain path, so the value is expected to be trimmed.
		ActivationUI ui = uiWithConfig("# deployment settings",
				"#LICENSE_FILE_DIR=" + old.getPath(),
				"LICENSE_FILE_DIR=" + site.getPath(),
				"#REMOTE_STATUS_LOG_DIR=" + tmp.getRoot().getPath() + File.separator + "oldstatus",
				"REMOTE_STATUS_LOG_DIR= " + status.getPath() + " ");

		assertTrue(ui.validateSilentActivation());
		assertEquals(site, ui.getLicenseFile());
		assertEquals("site.lic", ui.LICENSE_FILE_NAME);
		// Example: site.lic in folder lic gives LICENSE_FILE_DIR "<tmp>/lic/", with a trailing
		// separator, and LICENSE_FILE_NAME "site.lic".
		assertEquals(site.getParent() + File.separator, ui.LICENSE_FILE_DIR);
		assertEquals(status, ui.getDeploymentStatusDir());
	}

	@Test(timeout = 60000)
	public void folderValueKeepsTheDefaultLicenseName() throws Exception {
		File folder = tmp.newFolder("licdir");
		ActivationUI ui = uiWithConfig("LICENSE_FILE_DIR=" + folder.getPath());
		// The default file is created after the config is written. It must come back as a full
		// path in LICENSE_FILE_NAME, not as a bare name.
		File deployment = newFile(new File(shared, "res"), "deployment.properties");

		assertTrue(ui.validateSilentActivation());
		assertEquals(folder.getPath() + File.separator, ui.LICENSE_FILE_DIR);
		assertEquals(deployment.getPath(), ui.LICENSE_FILE_NAME);
		assertEquals(deployment, ui.getLicenseFile());
	}
}
