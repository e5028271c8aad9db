package com.ibm.di.amc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The "{encr}" values that the execute command action decrypts.
 */
public class StringEncrDecrTest {

	@Test
	public void encryptedValueComesBackAndPlainValuePassesThrough() throws Exception {
		// Long enough for the Base64 text to span more than one line.
		String secret = "pass word with ümlauts and more than fifty-seven bytes of text";
		String stored = StringEncrDecr.encryptProperty(secret);
		assertTrue(stored, stored.startsWith("{encr}") && !stored.contains(secret));
		assertEquals(secret, StringEncrDecr.decryptProperty(stored));
		assertEquals("plain", StringEncrDecr.decryptProperty("plain"));
	}
}
