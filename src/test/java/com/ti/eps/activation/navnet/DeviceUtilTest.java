package com.ti.eps.activation.navnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ti.eps.activation.exception.ActNoDeviceException;
import com.ti.eps.sda.SDAUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Companion flow: the connected handheld's id is saved; without a handheld there is no id.
 */
public class DeviceUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void handheldIdIsSavedAndMissingHandheldRefused() throws Exception {
		File shared = tmp.newFolder("shared");
		System.setProperty("sda.sharedDataFolder", shared.getPath());
		String logPath = tmp.getRoot().getPath() + File.separator;

		System.setProperty("navnet.handhelds", "EID0042:5.3.0");
		DeviceUtil.init(logPath);
		assertEquals("EID0042", DeviceUtil.getDeviceId());
		assertEquals("5.3.0", DeviceUtil.getDeviceVersion());
		DeviceUtil.saveDeviceId();
		assertEquals(Arrays.asList("EID0042", "5.3.0"), Files.readAllLines(Paths.get(SDAUtil.getDeviceIdFile())));
		DeviceUtil.shutdown();

		System.clearProperty("navnet.handhelds");
		DeviceUtil.init(logPath);
		assertThrows(ActNoDeviceException.class, DeviceUtil::getDeviceId);
		DeviceUtil.shutdown();
	}
}
