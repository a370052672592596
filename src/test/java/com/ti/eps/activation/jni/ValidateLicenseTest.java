package com.ti.eps.activation.jni;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * File &gt; Validate License of the sample host: the native validation refuses.
 */
public class ValidateLicenseTest {

	@Test(timeout = 60000)
	public void validationIsRefused() {
		// The native call answers 2 here, which is taken as the refusal.
		assertEquals(2, Activation.sdaULS("filename", 7007));
	}
}
