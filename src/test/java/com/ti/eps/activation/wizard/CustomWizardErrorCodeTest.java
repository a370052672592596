/*
 * Feeds messages to the static CustomWizard.getErrorCodeFromMessage and checks which word it
 * returns, including null when no word qualifies.
 */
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
	public void wordAfterACodeIsReadOnItsOwn() {
		// When two codes follow each other, the second is returned whole and not merged with the
		// first.
		assertEquals("345", CustomWizard.getErrorCodeFromMessage("A12 345"));
		assertEquals("B34", CustomWizard.getErrorCodeFromMessage("A12 B34"));
	}
}
