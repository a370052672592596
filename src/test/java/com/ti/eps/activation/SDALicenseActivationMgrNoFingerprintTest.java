package com.ti.eps.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sfnt.rms.LSAPIHelper;
import com.sfnt.rms.structs.MachineId;
import com.ti.eps.activation.service.SfntApi;
import com.ti.eps.activation.ui.WizardFlowModel;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The locking code string when the licensing library reports no fingerprint (own JVM: the
 * locking code flag is static and only ever cleared).
 */
public class SDALicenseActivationMgrNoFingerprintTest {

	/** A licensing library that cannot read any machine identifier. */
	private static class NoMachineIdHelper extends LSAPIHelper {
		@Override
		public int VLSinitMachineID(MachineId machineId) {
			// A non-zero status: no machine identifier could be read.
			return 1;
		}
	}

	@Test(timeout = 60000)
	public void noFingerprintGivesZeroCountAndClearsFlag() throws Exception {
		// Replaces the static helper by reflection. The change lasts for the rest of the JVM, so
		// this test needs a JVM of its own.
		Field helper = SfntApi.class.getDeclaredField("lsapihelper");
		helper.setAccessible(true);
		helper.set(null, new NoMachineIdHelper());

		WizardFlowModel model = new WizardFlowModel();
		// With no fingerprint the string is only a zero count and its separator.
		assertEquals("0;", SDALicenseActivationMgr.getLockingCodes(model));
		assertEquals("0;", model.getLockingCodes());
		assertFalse(SDALicenseActivationMgr.hasMacAddress());
	}
}
