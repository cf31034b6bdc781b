package com.fenbetix.protocol.snmp;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * USM privacy and authentication without javax.crypto where the product has its own code:
 * AES-CFB128 (RFC 3826) on AesCipher, and HMAC (RFC 2104) on MessageDigest. The product has no
 * DES of its own, so DES-CBC goes to JceCrypto.
 */
class BuiltinCrypto {

    static byte[] encrypt(byte[] data, int len, byte[] key, byte[] privParams) throws SnmpEncodingException {
        return JceCrypto.encrypt(data, len, key, privParams);
    }

    static byte[] decrypt(byte[] data, int len, byte[] key, byte[] privParams) throws SnmpDecodingException {
        return JceCrypto.decrypt(data, len, key, privParams);
    }

    /**
     * AES-CFB128 as JceCrypto.encrypt: new salt in privParams, IV = boots || time || salt.
     */
    static byte[] encrypt(byte[] data, int len, byte[] key, byte[] privParams, int boots, int time) throws SnmpEncodingException {
        // The salt is changed before the IV is built, so privParams carries the salt the receiver
        // needs.
        JceCrypto.nextSalt(privParams);
        return cfb(true, data, len, key, JceCrypto.aesIv(boots, time, privParams));
    }

    static byte[] decrypt(byte[] data, int len, byte[] key, byte[] privParams, int boots, int time) throws SnmpDecodingException {
        JceCrypto.checkSalt(privParams);
        return cfb(false, data, len, key, JceCrypto.aesIv(boots, time, privParams));
    }

    /**
     * HMAC of msg[0..len) with authKey over the protocol's digest; 128-byte blocks for
     * SHA-384 and SHA-512, 64 for the others.
     */
    static byte[] deriveKey(String algorithm, byte[] msg, int len, byte[] authKey) throws Exception {
        MessageDigest md = MessageDigest.getInstance(JceCrypto.digestName(algorithm));
        // Digests longer than 32 bytes (SHA-384, SHA-512) use 128-byte blocks; MD5 and SHA-1 to
        // SHA-256 use 64.
        int block = md.getDigestLength() > 32 ? 128 : 64;
        // A key longer than the block is hashed first; a shorter one is zero-padded by the loop
        // below.
        byte[] k = authKey.length > block ? md.digest(authKey) : authKey;
        byte[] ipad = new byte[block];
        byte[] opad = new byte[block];
        for (int i = 0; i < block; i++) {
            byte b = i < k.length ? k[i] : 0;
            ipad[i] = (byte) (b ^ 0x36);
            opad[i] = (byte) (b ^ 0x5C);
        }
        md.update(ipad);
        md.update(msg, 0, len);
        // digest() resets md, so the outer pass starts fresh.
        byte[] inner = md.digest();
        md.update(opad);
        return md.digest(inner);
    }

    /** CFB128: each key stream block is the AES encryption of the previous cipher text block. */
    private static byte[] cfb(boolean encrypt, byte[] data, int len, byte[] key, byte[] iv) {
        AesCipher aes = new AesCipher("AES");
        aes.makeKey(Arrays.copyOf(key, JceCrypto.aesKeyLength(key)));
        byte[] out = new byte[len];
        byte[] stream = new byte[16];
        for (int i = 0; i < len; i += 16) {
            aes.encrypt(iv, stream);
            int n = Math.min(16, len - i);
            for (int j = 0; j < n; j++) {
                out[i + j] = (byte) (data[i + j] ^ stream[j]);
            }
            // The next IV is the cipher text just produced or read, so decryption feeds back data,
            // not out. The last block may be short: there is no padding, and the output is as long
            // as the input.
            System.arraycopy(encrypt ? out : data, i, iv, 0, n);
        }
        return out;
    }
}
