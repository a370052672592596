/*
 * Builds the locking code string for the machine running the test and checks its shape: a count,
 * then that many distinct entries, all joined by semicolons. Each entry is 0x10, 0x4 or 0x800, a
 * colon and upper-case hex digits. The same string must be stored in the model, and hasMacAddress
 * must be true.
 */
package com.ti.eps.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti.eps.activation.ui.WizardFlowModel;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The locking code string built from this machine's fingerprints.
 */
public class SDALicenseActivationMgrTest {

	@Test(timeout = 60000)
	public void lockingCodesListCountAndSelectorEntries() {
		WizardFlowModel model = new WizardFlowModel();
		String codes = SDALicenseActivationMgr.getLockingCodes(model);

		// Example: "2;0x4:1A2B;0x10:3C4D" splits into three parts, and the count 2 equals
		// parts.length - 1.
		String[] parts = codes.split(";");
		int count = Integer.parseInt(parts[0]);
		assertTrue("this machine has fingerprints: " + codes, count > 0);
		assertEquals(codes, count, parts.length - 1);
		Set<String> entries = new HashSet<String>();
		for (int i = 1; i < parts.length; i++) {
			assertTrue(parts[i], parts[i].matches("0x(10|4|800):[0-9A-F]+"));
			entries.add(parts[i]);
		}
		// A set of the same size as the count shows that no entry appears twice.
		assertEquals("no entry twice: " + codes, count, entries.size());
		assertEquals(codes, model.getLockingCodes());
		assertTrue(SDALicenseActivationMgr.hasMacAddress());
	}
}
