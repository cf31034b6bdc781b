package com.fenbetix.protocol.snmp;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * USM privacy and authentication through javax.crypto: DES-CBC (RFC 3414), AES-CFB128
 * (RFC 3826) and the HMAC of the authentication protocol.
 */
class JceCrypto {
    /** True until the first cipher is created; the cipher holders log that one creation. */
    static boolean initLogged = true;

    /**
     * Each thread gets its own cipher. des and aes call init on every use, so no IV or key carries
     * over between messages.
     */
    private static final ThreadLocal desCipher = new DesCipherLocal();
    private static final ThreadLocal aesEncryptCipher = new AesCfbCipherHolder();
    private static final ThreadLocal aesDecryptCipher = new AesCfbCipherHolderAlt();

    /** 64-bit salt, started at a random value and stepped for every encrypted message. */
    private static long salt = new SecureRandom().nextLong();

    /**
     * DES-CBC: DES key = key[0..7], pre-IV = key[8..15]. A new salt is written to privParams
     * (8 bytes) and the IV is pre-IV XOR salt. The data is zero-padded to a multiple of 8.
     */
    static byte[] encrypt(byte[] data, int len, byte[] key, byte[] privParams) throws SnmpEncodingException {
        nextSalt(privParams);
        // Rounds up to whole 8-byte blocks: len 13 gives 16, len 16 stays 16, len 0 gives 0.
        byte[] padded = new byte[(len + 7) / 8 * 8];
        System.arraycopy(data, 0, padded, 0, len);
        try {
            return des(Cipher.ENCRYPT_MODE, padded, padded.length, key, privParams);
        } catch (GeneralSecurityException e) {
            throw new SnmpEncodingException(e.toString());
        }
    }

    /**
     * Reverses encrypt; len must be a multiple of 8. The padding stays on the result.
     */
    static byte[] decrypt(byte[] data, int len, byte[] key, byte[] privParams) throws SnmpDecodingException {
        // Ensures privParams has the 8 bytes that des reads to build the IV.
        checkSalt(privParams);
        try {
            return des(Cipher.DECRYPT_MODE, data, len, key, privParams);
        } catch (GeneralSecurityException e) {
            throw new SnmpDecodingException(e.toString());
        }
    }

    /**
     * AES-CFB128: the key size (16, 24 or 32 bytes) follows key.length, see aesKeyLength. A new
     * salt is written to privParams and the IV is boots || time || salt. No padding.
     */
    static byte[] encrypt(byte[] data, int len, byte[] key, byte[] privParams, int boots, int time) throws SnmpEncodingException {
        nextSalt(privParams);
        try {
            return aes(aesEncryptCipher, Cipher.ENCRYPT_MODE, data, len, key, aesIv(boots, time, privParams));
        } catch (GeneralSecurityException e) {
            throw new SnmpEncodingException(e.toString());
        }
    }

    static byte[] decrypt(byte[] data, int len, byte[] key, byte[] privParams, int boots, int time) throws SnmpDecodingException {
        checkSalt(privParams);
        try {
            return aes(aesDecryptCipher, Cipher.DECRYPT_MODE, data, len, key, aesIv(boots, time, privParams));
        } catch (GeneralSecurityException e) {
            throw new SnmpDecodingException(e.toString());
        }
    }

    /**
     * The HMAC of msg[0..len) with authKey, for the protocols HMAC-MD5, HMAC-SHA-1, SHA-224,
     * SHA-256, SHA-384 and SHA-512. Returns the full MAC; the caller truncates it.
     */
    static byte[] deriveKey(String algorithm, byte[] msg, int len, byte[] authKey) throws Exception {
        // For example, HMAC-SHA-1 becomes HmacSHA1 and SHA-256 becomes HmacSHA256.
        Mac mac = Mac.getInstance("Hmac" + digestName(algorithm).replace("-", ""));
        mac.init(new SecretKeySpec(authKey, mac.getAlgorithm()));
        mac.update(msg, 0, len);
        return mac.doFinal();
    }

    private static byte[] des(int mode, byte[] data, int len, byte[] key, byte[] privParams) throws GeneralSecurityException {
        Cipher cipher = (Cipher) desCipher.get();
        // A null cipher means creation failed for this thread. It is reported as a missing
        // algorithm rather than a null dereference.
        if (cipher == null) {
            throw new NoSuchAlgorithmException("DES/CBC/NoPadding");
        }
        byte[] iv = new byte[8];
        for (int i = 0; i < 8; i++) {
            // key must hold at least 16 bytes, because the pre-IV is read from key[8..15].
            iv[i] = (byte) (key[8 + i] ^ privParams[i]);
        }
        cipher.init(mode, new SecretKeySpec(key, 0, 8, "DES"), new IvParameterSpec(iv));
        return cipher.doFinal(data, 0, len);
    }

    private static byte[] aes(ThreadLocal holder, int mode, byte[] data, int len, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = (Cipher) holder.get();
        if (cipher == null) {
            throw new NoSuchAlgorithmException("AES/CFB/NoPadding");
        }
        cipher.init(mode, new SecretKeySpec(key, 0, aesKeyLength(key), "AES"), new IvParameterSpec(iv));
        // CFB needs no padding, so the result is exactly len bytes.
        return cipher.doFinal(data, 0, len);
    }

    /** Writes the next salt into the 8-byte privParams, most significant byte first. */
    static synchronized void nextSalt(byte[] privParams) {
        // The current value is written, and then the counter steps by one.
        long s = salt++;
        for (int i = 7; i >= 0; i--) {
            // For example, salt 258 writes 00 00 00 00 00 00 01 02.
            privParams[i] = (byte) s;
            s >>>= 8;
        }
    }

    /** RFC 3414 8.3.2 and RFC 3826 3.1.4: privParams must be 8 bytes. */
    static void checkSalt(byte[] privParams) throws SnmpDecodingException {
        if (privParams == null || privParams.length != 8) {
            throw new SnmpDecodingException("Invalid privacy parameters.");
        }
    }

    /** The RFC 3826 IV: engine boots, engine time (both big-endian) and the 8-byte salt. */
    static byte[] aesIv(int boots, int time, byte[] salt) {
        byte[] iv = new byte[16];
        for (int i = 0; i < 4; i++) {
            // For example, boots 1 fills iv[0..3] with 00 00 00 01.
            iv[i] = (byte) (boots >>> (24 - 8 * i));
            iv[4 + i] = (byte) (time >>> (24 - 8 * i));
        }
        System.arraycopy(salt, 0, iv, 8, 8);
        return iv;
    }

    /**
     * AES key size in bytes from the localized key: 24 (AES192) and 32 (AES256) keys are used
     * whole, any other key gives its first 16 (AES128). SnmpV3Message cuts the key to the length
     * of the user's privacy protocol, so a SHA-256 key meant for AES128 comes as 16 bytes.
     */
    static int aesKeyLength(byte[] key) {
        // For example, a 20-byte key gives 16, and only its first 16 bytes are used.
        return (key.length == 24 || key.length == 32) ? key.length : 16;
    }

    /** MessageDigest name of an authentication protocol: HMAC-MD5 gives MD5, SHA-256 stays SHA-256. */
    static String digestName(String algorithm) {
        return algorithm.startsWith("HMAC-") ? algorithm.substring(5) : algorithm;
    }
}
