/*
 * Checks CryptoFacade's DES-CBC, AES-CFB128 and keyed hashing against published vectors, running
 * each case once with the JCE back end and once without it. It also checks
 * SnmpV3Message.decryptScopedPdu with a privacy key longer than AES-128 needs. setToUseJCE is
 * static state shared by every test, so restore() sets it back to true after each one.
 */
package com.fenbetix.protocol.snmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class CryptoFacadeTest {

    private static byte[] hex(String s) {
        // Reads two hex characters per byte; an odd trailing character is dropped.
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    @After
    public void restore() {
        CryptoFacade.setToUseJCE(true);
    }

    /** FIPS 81 CBC example, its IV built as pre-IV (key[8..15] = 0) XOR salt; then a padded round trip. */
    @Test
    public void desCbc() throws Exception {
        // The first 8 bytes are the DES key, and the zero second half makes the IV equal to the
        // privParams value passed to decrypt.
        byte[] key = hex("0123456789abcdef0000000000000000");
        byte[] cipherText = hex("e5c7cdde872bf27c43e934008c389c0f683788499a7c05f6");
        for (boolean jce : new boolean[] {true, false}) {
            CryptoFacade.setToUseJCE(jce);
            // 24 bytes are three 8-byte DES blocks.
            assertEquals("Now is the time for all ",
                new String(CryptoFacade.decrypt(cipherText, 24, key, hex("1234567890abcdef")), "US-ASCII"));

            byte[] data = "thirteen byte".getBytes("US-ASCII");
            byte[] privParams = new byte[8];
            // 13 bytes are padded up to 16, a multiple of the 8-byte block. The decrypted result
            // keeps the pad, which the comparison below shows is zero bytes.
            byte[] enc = CryptoFacade.encrypt(data, data.length, key, privParams);
            assertEquals(16, enc.length);
            assertArrayEquals(Arrays.copyOf(data, 16), CryptoFacade.decrypt(enc, 16, key, privParams));
            try {
                // privParams must be 8 bytes long; 7 bytes raise SnmpDecodingException before any
                // decryption takes place.
                CryptoFacade.decrypt(enc, 16, key, new byte[7]);
                fail("7-byte privParams accepted");
            } catch (SnmpDecodingException expected) {
            }
        }
    }

    /**
     * NIST SP 800-38A F.3.13/15/17 (CFB128, AES-128/192/256), the IV 000102..0f built as
     * boots || time || salt; then a partial-block round trip across both back ends.
     */
    @Test
    public void aesCfb128() throws Exception {
        byte[] plain = hex("6bc1bee22e409f96e93d7e117393172aae2d8a571e03ac9c9eb76fac45af8e51"
            + "30c81c46a35ce411e5fbc1191a0a52eff69f2445df4f9b17ad2b417be66c3710");
        String[][] vectors = {
            {"2b7e151628aed2a6abf7158809cf4f3c", "3b3fd92eb72dad20333449f8e83cfb4ac8a64537a0b3a93fcde3cdad9f1ce58b"
                + "26751f67a3cbb140b1808cf187a4f4dfc04b05357c5d1c0eeac4c66f9ff7f2e6"},
            {"8e73b0f7da0e6452c810f32b809079e562f8ead2522c6b7b", "cdc80d6fddf18cab34c25909c99a417467ce7f7f81173621961a2b70171d3d7a"
                + "2e1e8a1dd59b88b1c8e60fed1efac4c9c05f9f9ca9834fa042ae8fba584b09ff"},
            {"603deb1015ca71be2b73aef0857d77811f352c073b6108d72d9810a30914dff4", "dc7e84bfda79164b7ecd8486985d386039ffed143b28b1c832113c6331e5407b"
                + "df10132415e54b92a13ed0a8267ae2f975a385741ab9cef82031623d55b1e471"}};
        // The boots value 0x00010203 and the time 0x04050607 fill the first 8 IV bytes, and this
        // salt fills the last 8, so the IV is 00 01 ... 0f.
        byte[] salt = hex("08090a0b0c0d0e0f");
        for (String[] v : vectors) {
            byte[] key = hex(v[0]);
            for (boolean jce : new boolean[] {true, false}) {
                CryptoFacade.setToUseJCE(jce);
                assertArrayEquals(v[0] + " jce=" + jce, plain,
                    CryptoFacade.decrypt(hex(v[1]), 64, key, salt, 0x00010203, 0x04050607));

                byte[] privParams = new byte[8];
                // 37 is not a multiple of 16, yet CFB returns exactly 37 bytes, unlike the padded
                // DES output.
                byte[] enc = CryptoFacade.encrypt(plain, 37, key, privParams, 7, 1234);
                assertEquals(37, enc.length);
                // Decrypting with the other back end checks that the two implementations agree in
                // both directions. The next pass sets its own back end at the top of the loop.
                CryptoFacade.setToUseJCE(!jce);
                assertArrayEquals(Arrays.copyOf(plain, 37), CryptoFacade.decrypt(enc, 37, key, privParams, 7, 1234));
            }
        }
    }

    /** RFC 2202 cases 2 and 6 (key longer than the block) through deriveKey; SHA-384 uses 128-byte blocks. */
    @Test
    public void hmac() throws Exception {
        byte[] jefe = "Jefe".getBytes("US-ASCII");
        byte[] msg2 = "what do ya want for nothing?".getBytes("US-ASCII");
        byte[] key6 = new byte[80];
        Arrays.fill(key6, (byte) 0xaa);
        byte[] msg6 = "Test Using Larger Than Block-Size Key - Hash Key First".getBytes("US-ASCII");
        byte[] sha384 = null;
        for (boolean jce : new boolean[] {true, false}) {
            CryptoFacade.setToUseJCE(jce);
            // deriveKey takes the algorithm name, the message, its length and the key, and here it
            // returns the HMAC.
            assertArrayEquals(hex("750c783e6ab0b503eaa86e310a5db738"), CryptoFacade.deriveKey("HMAC-MD5", msg2, msg2.length, jefe));
            assertArrayEquals(hex("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79"), CryptoFacade.deriveKey("HMAC-SHA-1", msg2, msg2.length, jefe));
            // The 80-byte key is longer than the 64-byte block, so it has to be hashed first
            // before use.
            assertArrayEquals(hex("6b1ab7fe4bd7bf8f0b62e6ce61b9d0cd"), CryptoFacade.deriveKey("HMAC-MD5", msg6, msg6.length, key6));
            assertArrayEquals(hex("aa4ae5e15272d00e95705637ce8a3b55ed402112"), CryptoFacade.deriveKey("HMAC-SHA-1", msg6, msg6.length, key6));
            // No published vector is used for this case: only the first 20 bytes of msg6 are
            // hashed. The first pass stores the result and the second requires the other back end
            // to match it.
            byte[] mac = CryptoFacade.deriveKey("SHA-384", msg6, 20, key6);
            if (sha384 != null) {
                assertArrayEquals(sha384, mac);
            }
            sha384 = mac;
        }
    }

    /** AES-128 with a 32-byte (SHA-256) privacy key uses its first 16 bytes: NIST F.3.13, block 1. */
    @Test
    public void aes128WithSha256PrivKey() throws Exception {
        // Zero-extends the 16-byte test key to 32 bytes, so the vector only passes if the first 16
        // bytes are used.
        byte[] key = Arrays.copyOf(hex("2b7e151628aed2a6abf7158809cf4f3c"), 32);
        SnmpV3Message msg = new SnmpV3Message(null);
        msg.securityParams.privParams = hex("08090a0b0c0d0e0f");
        BerEncoder encoder = new BerEncoder();
        // The encrypted scoped PDU is given as a BER OCTET STRING, the form in which
        // decryptScopedPdu reads it.
        encoder.encodeOctets(hex("3b3fd92eb72dad20333449f8e83cfb4a"));
        msg.scopedPduBytes = encoder.buffer();
        assertTrue(SnmpV3Message.decryptScopedPdu(msg, key, 0x00010203, 0x04050607, 1));
        // On success, scopedPduBytes is replaced in place by the plaintext, which here is block 1
        // of the NIST vector.
        assertArrayEquals(hex("6bc1bee22e409f96e93d7e117393172a"), msg.scopedPduBytes);
    }
}
