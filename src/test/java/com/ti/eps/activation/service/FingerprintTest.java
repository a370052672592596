/*
 * Computes the expected hash independently with java.util.zip.CRC32 over the ASCII bytes of the
 * text and compares it with Fingerprint.hashCode, then checks equals case by case.
 */
package com.ti.eps.activation.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import org.junit.Test;

/**
 * Fingerprint identity: a CRC-32 hash of "0x%04x;code" and equality on selector and code.
 */
public class FingerprintTest {

	private static int crc32(String text) {
		CRC32 crc = new CRC32();
		crc.update(text.getBytes(StandardCharsets.US_ASCII));
		// The 32-bit CRC sits in the low bits of the long, and the cast keeps those bits as a
		// signed int, the form hashCode returns.
		return (int) crc.getValue();
	}

	@Test
	public void hashCodeIsCrc32OfSelectorAndCode() {
		assertEquals(crc32("0x0010;AB"), new Fingerprint(0x10, "AB").hashCode());
		assertEquals(crc32("0x0800;0123456789ABCDEF"), new Fingerprint(0x800, "0123456789ABCDEF").hashCode());
		// A selector above 0xffff prints all its digits, because %04x sets only a minimum width of
		// four.
		assertEquals(crc32("0x12345;Z"), new Fingerprint(0x12345, "Z").hashCode());
	}

	@Test
	public void equalsOnSelectorAndCode() {
		Fingerprint f = new Fingerprint(4, "ABC");
		Fingerprint same = new Fingerprint(4, "ABC");
		assertEquals(f, same);
		assertEquals(f.hashCode(), same.hashCode());
		assertNotEquals(f, new Fingerprint(16, "ABC"));
		assertNotEquals(f, new Fingerprint(4, "ABD"));
		assertFalse(f.equals(null));
		assertFalse(f.equals("ABC"));
		assertFalse("subclass", f.equals(new Fingerprint(4, "ABC") {
		}));
	}
}
