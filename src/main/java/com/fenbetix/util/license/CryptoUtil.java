package com.fenbetix.util.license;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Base64 and key decoding for LicenseVerifier.
 */
class CryptoUtil
{
	/**
	 * Decodes base64 text; line breaks are skipped.
	 */
	static byte[] base64Decode(byte[] data)
	{
		// The MIME decoder ignores every character outside the base64 alphabet, not only line
		// breaks.
		return Base64.getMimeDecoder().decode(data);
	}

	/**
	 * Decodes an X.509 DSA public key (isPublic must be true).
	 */
	static Key loadKey(byte[] encoded, boolean isPublic) throws GeneralSecurityException
	{
		// Private keys are refused up front rather than decoded.
		if (!isPublic)
			throw new GeneralSecurityException("Only public keys are read");
		// Throws InvalidKeySpecException, a GeneralSecurityException, when the bytes are not an
		// X.509-encoded DSA public key.
		return KeyFactory.getInstance("DSA").generatePublic(new X509EncodedKeySpec(encoded));
	}
}
