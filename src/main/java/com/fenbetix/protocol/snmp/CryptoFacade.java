/*
 * Routes SNMP privacy encryption, decryption and key derivation to either JceCrypto or
 * BuiltinCrypto, chosen by one static flag. The flag is set when the class loads, from the
 * runtime's specification name and JdkVersion, and setToUseJCE can override it later. Every call
 * follows the flag's value at the time of the call.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.core.network.JdkVersion;

class CryptoFacade {
    /**
     * The built-in implementation is the default and is always used on J2ME. JCE is
     * chosen otherwise when JdkVersion.isJDK14 is true.
     */
    private static boolean useJce = false;

    static {
        // try to detect if it is J2ME,
        String specName = System.getProperty("java.specification.name");
        // A J2ME specification name forces the built-in code, and a null property skips this test.
        // If the JDK check below also fails, the flag keeps its false default.
        if (specName != null && specName.toUpperCase().indexOf("J2ME") >= 0) {
            useJce = false;
        }
        else if (JdkVersion.isJDK14) {
            useJce = true;
        }
    }

    /**
     * Overrides the detected choice for every caller, since the flag is static; calls already in
     * progress keep the branch they took.
     */
    public static void setToUseJCE(boolean useJce) {
        CryptoFacade.useJce = useJce;
    }

    /**
     * Calling any static method forces class initialisation, so after this call the detection
     * block has run before the flag is first read.
     */
    static void init() { /*empty method to trigger static block.*/}

    static byte[] encrypt(byte[] key, int off, byte[] salt,
                          byte[] iv, int priv, int boots) throws SnmpEncodingException {
        if (useJce) {
            return JceCrypto.encrypt(key,off,salt, iv, priv, boots);
        }
        return BuiltinCrypto.encrypt(key,off,salt,iv,priv,boots);
    }

    static byte[] decrypt(byte[] encryptedData, int encryptedDataStart, byte[] key, byte[] salt, int priv,
                           int length) throws SnmpDecodingException {
        if (useJce) {
            return JceCrypto.decrypt(encryptedData, encryptedDataStart, key, salt, priv, length);
        }
        return BuiltinCrypto.decrypt(encryptedData, encryptedDataStart, key, salt, priv, length);
    }

    static byte[] encrypt(byte[] data, int len, byte[] key, byte[] privParams) throws SnmpEncodingException {
        if (useJce) {
            return JceCrypto.encrypt(data, len, key, privParams);
        }
        return BuiltinCrypto.encrypt(data, len, key, privParams);
    }

    static byte[] decrypt(byte[] encryptedData, int len, byte[] key, byte[] privParams) throws SnmpDecodingException {
        if (useJce) {
            return JceCrypto.decrypt(encryptedData, len, key, privParams);
        }
        return BuiltinCrypto.decrypt(encryptedData, len, key, privParams);
    }

    static byte[] deriveKey(String algorithm, byte[] passwd, int mtuSize, byte[] buf) throws Exception {
        if (useJce) {
            return JceCrypto.deriveKey(algorithm, passwd, mtuSize, buf);
        }
        return BuiltinCrypto.deriveKey(algorithm, passwd, mtuSize, buf);
    }
}
