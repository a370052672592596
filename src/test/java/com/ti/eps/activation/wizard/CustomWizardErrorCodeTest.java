package com.ti.eps.activation.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The error code picked out of a server or licensing message.
 */
public class CustomWizardErrorCodeTest {

	@Test
	public void codeIsTakenFromTheMessageWords() {
		assertEquals("E1234", CustomWizard.getErrorCodeFromMessage("Error (E1234), try again"));
		assertEquals("last code wins", "B34", CustomWizard.getErrorCodeFromMessage("A12 then B34 failed"));
		assertEquals("a bare number counts", "404", CustomWizard.getErrorCodeFromMessage("status 404 returned"));
		assertNull(CustomWizard.getErrorCodeFromMessage("no code in this message"));
		assertNull(CustomWizard.getErrorCodeFromMessage(""));
	}

	@Test
	public void wordAfterACodeIsAppendedToIt() {
		// After a match the next word's letters and digits are appended: "A12" + "345" still
		// matches, "A12" + "B34" does not (and the buffer is then reset), so A12 stays.
		assertEquals("A12345", CustomWizard.getErrorCodeFromMessage("A12 345"));
		assertEquals("A12", CustomWizard.getErrorCodeFromMessage("A12 B34"));
		assertEquals("B34 is lost in the failed join", "C56", CustomWizard.getErrorCodeFromMessage("A12 B34 C56"));
	}
}
