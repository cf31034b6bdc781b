package com.fenbetix.protocol.snmp;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class UsmUserTest
{
	/**
	 * Reads hex pairs and ignores spaces; an odd trailing digit is dropped.
	 */
	private static byte[] hex(String s)
	{
		s = s.replace(" ", "");
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
		{
			b[i] = (byte)Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/** RFC 3414 appendix A.3.1 and A.3.2: password "maplesyrup", engineID 00...02. */
	@Test
	public void keyLocalisationMatchesRfc3414() throws Exception
	{
		byte[] engineID = hex("000000000000000000000002");
		assertArrayEquals(hex("526f5eed9fcce26f8964c2930787d82b"),
				UsmUser.generateKey("HMAC-MD5", "maplesyrup", engineID));
		assertArrayEquals(hex("6695febc9288e36282235fc7151f128497b38f3f"),
				UsmUser.generateKey("HMAC-SHA-1", "maplesyrup", engineID));
	}

	/** AES-256 key of the reeder key extension (HMAC-MD5: 16 + 16 bytes), whatever the default charset. */
	@Test
	public void aes256ExtendedKey() throws Exception
	{
		// The first 16 bytes equal the plain HMAC-MD5 localised key above, so the extension only
		// appends the second 16.
		assertArrayEquals(hex("526f5eed9fcce26f8964c2930787d82b 79eff44a90650ee0a3a40abfac5acc12"),
				UsmUser.generateKey("HMAC-MD5", "maplesyrup", hex("000000000000000000000002"), 3, true));
	}

	/** SHA-384 needs no expansion bytes: the AES-256 and AES-192 keys are its localised key cut to 32 and 24 bytes. */
	@Test
	public void sha384PrivacyKeyWithoutEngineIdExpansion() throws Exception
	{
		byte[] engineID = hex("000000000000000000000002");
		byte[] key = UsmUser.generateKey("SHA-384", "maplesyrup", engineID);
		// true in the previous test selects the extension and false leaves it out here. SHA-384's
		// 48-byte key is already long enough to cut.
		assertArrayEquals(java.util.Arrays.copyOf(key, 32), UsmUser.generateKey("SHA-384", "maplesyrup", engineID, 3, false));
		assertArrayEquals(java.util.Arrays.copyOf(key, 24), UsmUser.generateKey("SHA-384", "maplesyrup", engineID, 2, false));
	}
}
