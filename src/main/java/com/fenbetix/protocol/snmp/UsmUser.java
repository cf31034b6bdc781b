/*
 * Models an SNMPv3 USM user: name, engine ID, auth and privacy protocols, and either passwords or
 * ready-made keys, with a security level of 0, 1 or 3 derived from whichever is present. Setting
 * the engine ID turns passwords into localized keys through generateKey. That method hashes 1 MB
 * of the repeated password, digests the result around the engine ID, and caches it in a static
 * table. Privacy keys longer than the digest are extended by a second localization or by a
 * truncated hash. Constructors set the passwords before the engine ID, so keys can be derived at
 * that point.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.HexUtil;
import com.fenbetix.util.Bootstrap;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

import javax.swing.JOptionPane;

public class UsmUser implements Serializable {
    String userName;
    private byte[] engineID;
    byte securityLevel;
    /**
     * Expected values are "HMAC-MD5", "HMAC-SHA-1", "SHA-224", "SHA-256", "SHA-384" and "SHA-512";
     * generateKey throws NoSuchAlgorithmException for any other.
     */
    String authProtocol = null;
    /**
     * Code as returned by getPriv: 0 DES, 1 AES, 2 AES192, 3 AES256.
     */
    int privProtocol = 0;
    /**
     * When false, or when the expansionWithoutEngineID system property is set, short privacy keys
     * are extended with a truncated plain hash instead of a second localization.
     */
    boolean keyExpansionWithEngineID = true;
    /**
     * Passwords, keys and contextName are transient, so after deserialization they are null. Field
     * initializers do not run then, which includes contextName's empty string.
     */
    transient String authPassword;
    transient String privPassword;
    transient byte[] authKey;
    transient byte[] privKey;
    transient String contextName = "";
    // localized keys, keyed by algorithm, password and engine ID
    static Hashtable keyCache = new Hashtable();
    public static final byte NO_AUTH_NO_PRIV = 0;
    public static final byte AUTH_NO_PRIV = 1;
    /**
     * There is no level 2: the level helpers never produce privacy without authentication.
     */
    public static final byte AUTH_PRIV = 3;

    /**
     * Sets no fields, leaving every field at its declared default.
     */
    UsmUser() {
        Bootstrap.go();
        // refuse to run outside a 120-day period starting at a fixed timestamp
        long elapsed = System.currentTimeMillis() - 1486501144085L;
        if (elapsed > 10368000000L || elapsed < 0L) {
            JOptionPane.showMessageDialog(null,
                    "License expired, please contact sales@vendor.example for more information.", "Error", 0);
            System.exit(1);
        }
    }

    /**
     * Positional mapping: the third argument becomes authPassword and the fifth privPassword, with
     * privacy code 0.
     */
    public UsmUser(String user, String auth, String priv, String auth1, byte[] engID) {
        this(user, auth, 0, securityLevelFromPasswords(priv, auth1), priv, auth1, engID, true);
    }

    public UsmUser(String user, String auth, String priv, int pp, String auth1, byte[] engID, boolean keyExpansionEnable) {
        this(user, auth, pp, securityLevelFromPasswords(priv, auth1), priv, auth1, engID, keyExpansionEnable);
    }

    public UsmUser(String user, String auth, String priv, int pp, String auth1, byte[] engID) {
        this(user, auth, pp, securityLevelFromPasswords(priv, auth1), priv, auth1, engID, true);
    }

    /**
     * Protocols and the expansion flag are set before the passwords and engine ID because
     * setEngineID derives keys from them immediately. authKey is still null here, so each password
     * setter recomputes the level from the passwords and replaces the securityLevel argument.
     */
    public UsmUser(String user, String auth, int pp, byte securityLevel, String authPassword, String privPassword, byte[] engineID, boolean isKeyExpansionWithEngineID) {
        this.userName = user;
        this.securityLevel = securityLevel;
        this.authProtocol = auth;
        this.privProtocol = pp;
        this.keyExpansionWithEngineID = isKeyExpansionWithEngineID;
        this.setAuthPassword(authPassword);
        this.setPrivPassword(privPassword);
        this.setEngineID(engineID);
    }

    public UsmUser(String user, String authProtocol, byte[] authKey, byte[] privKey, byte[] engineID) {
        this(user, authProtocol, 0, authKey, privKey, engineID);
    }

    /**
     * With no passwords set, setEngineID's derivation changes nothing, so the given keys are used
     * as passed.
     */
    public UsmUser(String user, String authProtocol, int pp, byte[] authKey, byte[] privKey, byte[] engineID) {
        this.userName = user;
        this.securityLevel = securityLevelFromKeys(authKey, privKey);
        this.authProtocol = authProtocol;
        this.authKey = authKey;
        this.privProtocol = pp;
        this.privKey = privKey;
        this.updateSecurityLevel();
        this.setEngineID(engineID);
    }

    public byte[] getAuthKey() {
        return this.authKey;
    }

    public void setAuthKey(byte[] authKey) {
        this.authKey = authKey;
        this.updateSecurityLevel();
    }

    public String getAuthPassword() {
        return this.authPassword;
    }

    public String getAuthProtocol() {
        return this.authProtocol;
    }

    /**
     * Mapping: SHA-256 gives 24, SHA-512 48, SHA-384 32, SHA-224 16, and anything else 12. Throws
     * NullPointerException if authProtocol is null.
     */
    public int getAuthLength() {
        return this.authProtocol.equals("SHA-256") ? 24 : (this.authProtocol.equals("SHA-512") ? 48 : (this.authProtocol.equals("SHA-384") ? 32 : (this.authProtocol.equals("SHA-224") ? 16 : 12)));
    }

    public int getPrivProtocol() {
        return this.privProtocol;
    }

    public void setPrivProtocol(int privProto) {
        this.privProtocol = privProto;
    }

    public byte[] getPrivKey() {
        return this.privKey;
    }

    public void setPrivKey(byte[] privKey) {
        this.privKey = privKey;
        this.updateSecurityLevel();
    }

    public String getPrivPassword() {
        return this.privPassword;
    }

    public byte getSecurityLevel() {
        return this.securityLevel;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String n) {
        this.userName = n;
    }

    public byte[] getEngineID() {
        return this.engineID;
    }

    public void setSecurityLevel(byte level) {
        this.securityLevel = level;
    }

    public void setAuthProtocol(String authProtocol) {
        this.authProtocol = authProtocol;
    }

    /**
     * A blank or whitespace-only password counts as absent, so "  " gives null and can lower the
     * level. Keys are not re-derived here; call updateKeys or setEngineID afterwards.
     */
    public void setAuthPassword(String authPassword) {
        if (authPassword == null || authPassword.trim().length() == 0) {
            this.authPassword = null;
        } else {
            this.authPassword = authPassword;
        }

        this.updateSecurityLevel();
    }

    public void setPrivPassword(String privPassword) {
        if (privPassword == null || privPassword.trim().length() == 0) {
            this.privPassword = null;
        } else {
            this.privPassword = privPassword;
        }

        this.updateSecurityLevel();
    }

    /**
     * Derivation uses the passwords and protocols current at this call, so set those first.
     */
    public void setEngineID(byte[] engineID) {
        this.engineID = engineID;
        this.deriveLocalizedKeys();
    }

    @Override
    public String toString() {
        // A null engine ID throws NullPointerException here.
        return "user name:" + this.userName + ", engineID:" + new String(this.engineID);
    }

    public void setKeyExpansionWithEngineID(boolean isKeyExpansionWithEngineID) {
        this.keyExpansionWithEngineID = isKeyExpansionWithEngineID;
    }

    public boolean getKeyExpansionWithEngineID() {
        return this.keyExpansionWithEngineID;
    }

    /**
     * Needed after changing passwords, protocols or the expansion flag, since those setters do not
     * derive keys.
     */
    public void updateKeys() {
        this.deriveLocalizedKeys();
    }

    /**
     * Keys take precedence: once authKey is set, the passwords no longer affect the level. For
     * example, a non-empty authKey with a null privKey gives 1.
     */
    private void updateSecurityLevel() {
        if (this.authKey != null) {
            this.securityLevel = securityLevelFromKeys(this.authKey, this.privKey);
        } else {
            this.securityLevel = securityLevelFromPasswords(this.authPassword, this.privPassword);
        }

    }

    /**
     * Skipped for a null or empty engine ID, or at level 0. An auth password with no protocol
     * leaves authKey unchanged. The privacy key is localized with the auth protocol's hash, then
     * sized by privProtocol. On an unknown protocol the error is logged, and any key assigned
     * before the throw stays.
     */
    private void deriveLocalizedKeys() {
        if (this.engineID != null && this.engineID.length != 0 && this.securityLevel > 0) {
            try {
                if (this.authPassword != null && this.authPassword.length() > 0 && this.authProtocol != null) {
                    this.authKey = generateKey(this.authProtocol, this.authPassword, this.engineID);
                }

                if (this.privPassword != null && this.privPassword.length() > 0) {
                    this.privKey = generateKey(this.authProtocol, this.privPassword, this.engineID, this.privProtocol, this.keyExpansionWithEngineID);
                }
            } catch (NoSuchAlgorithmException e) {
                ErrorLog.error(e);
            }

        }
    }

    /**
     * Sizes a privacy key from the localized key. Codes 0 and 1 use it as is, 2 needs 24 bytes, 3
     * needs 32, and any other code returns null.
     */
    public static byte[] generateKey(String algo, String password, byte[] engineID, int privProt, boolean expansionWithEngineID) throws NoSuchAlgorithmException {
        byte[] key = generateKey(algo, password, engineID);
        if (privProt == 0) {
            return key;
        } else if (privProt == 1) {
            return key;
        } else if (privProt == 2) {
            byte[] authKey = new byte[24];
            // Only the MD5 (16-byte) and SHA-1 (20-byte) digests are shorter than 24, so only they
            // get extension bytes. For example, MD5 takes 16 bytes from key and 8 from subKey.
            byte[] subKey = "HMAC-MD5".equals(algo) || "HMAC-SHA-1".equals(algo) ? expandKeyBytes(algo, key, engineID, expansionWithEngineID) : null;

            try {
                if ("HMAC-MD5".equals(algo)) {
                    System.arraycopy(key, 0, authKey, 0, 16);
                    System.arraycopy(subKey, 0, authKey, 16, 8);
                    return authKey;
                }

                if ("HMAC-SHA-1".equals(algo)) {
                    System.arraycopy(key, 0, authKey, 0, 20);
                    System.arraycopy(subKey, 0, authKey, 20, 4);
                    return authKey;
                }

                // Digests of 24 bytes or more are cut to 24. An exception while copying returns
                // null.
                System.arraycopy(key, 0, authKey, 0, 24);
            } catch (Exception e) {
                return null;
            }

            return authKey;
        } else if (privProt != 3) {
            return null;
        } else {
            byte[] authKey = new byte[32];
            // The SHA-256, SHA-384 and SHA-512 digests already hold 32 bytes; every other
            // algorithm gets an extension.
            byte[] subKey = "SHA-256".equals(algo) || "SHA-384".equals(algo) || "SHA-512".equals(algo) ? null : expandKeyBytes(algo, key, engineID, expansionWithEngineID);

            try {
                if ("HMAC-MD5".equals(algo)) {
                    System.arraycopy(key, 0, authKey, 0, 16);
                    System.arraycopy(subKey, 0, authKey, 16, 16);
                    return authKey;
                }

                if ("HMAC-SHA-1".equals(algo)) {
                    System.arraycopy(key, 0, authKey, 0, 20);
                    // SHA-1 case: 20 + 12 = 32 bytes.
                    System.arraycopy(subKey, 0, authKey, 20, 12);
                    return authKey;
                }

                if ("SHA-256".equals(algo) || "SHA-384".equals(algo) || "SHA-512".equals(algo)) {
                    System.arraycopy(key, 0, authKey, 0, 32);
                    return authKey;
                }

                if ("SHA-224".equals(algo)) {
                    // SHA-224 case: 28 digest bytes plus 4 extension bytes.
                    System.arraycopy(key, 0, authKey, 0, 28);
                    System.arraycopy(subKey, 0, authKey, 28, 4);
                }

                return authKey;
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static byte[] generateKey(String algo, String password, byte[] engineID) throws NoSuchAlgorithmException {
        // Engine bytes are appended as signed decimals with dots, so each distinct algorithm,
        // password and engine ID gets its own cache entry.
        StringBuffer sb = (new StringBuffer(algo)).append(',').append(password).append(',');

        for(int i = 0; i < engineID.length; ++i) {
            sb.append(engineID[i]).append('.');
        }

        String key = sb.toString();
        // An empty engine ID returns a single zero byte, with no hashing or caching.
        if (engineID.length == 0) {
            return new byte[1];
        } else {
            byte[] rtn = (byte[])keyCache.get(key);
            if (rtn == null) {
                String digestAlgo;
                int byteCount;
                // byteCount only sizes buf; just its first 64 bytes are filled and hashed.
                if (algo.equals("HMAC-MD5")) {
                    digestAlgo = "MD5";
                    byteCount = 64;
                } else if (algo.equals("HMAC-SHA-1")) {
                    digestAlgo = "SHA-1";
                    byteCount = 72;
                } else if (algo.equals("SHA-256")) {
                    digestAlgo = "SHA-256";
                    byteCount = 72;
                } else if (algo.equals("SHA-224")) {
                    digestAlgo = "SHA-224";
                    byteCount = 72;
                } else if (algo.equals("SHA-384")) {
                    digestAlgo = "SHA-384";
                    byteCount = 72;
                } else {
                    if (!algo.equals("SHA-512")) {
                        throw new NoSuchAlgorithmException("Unknown algorithm");
                    }

                    digestAlgo = "SHA-512";
                    byteCount = 72;
                }

                MessageDigest digest = MessageDigest.getInstance(digestAlgo);
                // ISO-8859-1 maps each char below 256 to one byte; any other char becomes '?'.
                byte[] pwdBytes = password.getBytes(StandardCharsets.ISO_8859_1);
                byte[] buf = new byte[byteCount];
                int pwdIndex = 0;
                int bytesCopied = 0;

                // hash 1 MB of the repeated password in 64-byte blocks
                while (bytesCopied < 1048576) {
                    for (int i = 0; i < 64; ++i) {
                        buf[i] = pwdBytes[pwdIndex++ % pwdBytes.length];
                    }

                    digest.update(buf, 0, 64);
                    bytesCopied += 64;
                }

                // digest() also resets the MessageDigest, so it is reused for digest(ki ‖ engineID
                // ‖ ki). That result has the digest's length, e.g. 20 bytes for SHA-1.
                byte[] ki = digest.digest();
                byte[] key2 = new byte[ki.length + engineID.length + ki.length];
                int offset = 0;
                System.arraycopy(ki, 0, key2, offset, ki.length);
                offset += ki.length;
                System.arraycopy(engineID, 0, key2, offset, engineID.length);
                offset += engineID.length;
                System.arraycopy(ki, 0, key2, offset, ki.length);
                rtn = digest.digest(key2);
                keyCache.put(key, rtn);
            }

            return rtn;
        }
    }

    /**
     * Produces the bytes appended to a localized key to lengthen it; callers copy only the prefix
     * they need.
     */
    private static byte[] expandKeyBytes(String algo, byte[] ku, byte[] engineID, boolean expansionWithEngineID) throws NoSuchAlgorithmException {
        MessageDigest digest = null;
        String algorithm = null;
        // The system property overrides the argument, switching every caller to the plain-hash
        // path.
        if (System.getProperty("expansionWithoutEngineID") != null) {
            expansionWithEngineID = false;
        }

        if (expansionWithEngineID) {
            // The localized key is fed back in as a password string built with ISO-8859-1, one
            // char per byte. This reruns the full 1 MB localization against the same engine.
            return generateKey(algo, new String(ku, 0, ku.length, StandardCharsets.ISO_8859_1), engineID);
        } else {
            // Only these four protocols are mapped on this path; any other throws
            // NoSuchAlgorithmException.
            if ("HMAC-MD5".equals(algo)) {
                algorithm = "MD5";
            } else if ("HMAC-SHA-1".equals(algo)) {
                algorithm = "SHA-1";
            } else if ("SHA-256".equals(algo)) {
                algorithm = "SHA-256";
            } else if ("SHA-512".equals(algo)) {
                algorithm = "SHA-512";
            }

            if (algorithm == null) {
                throw new NoSuchAlgorithmException("Unknown algorithm");
            } else {
                digest = MessageDigest.getInstance(algorithm);
                return truncateDigest(digest, ku);
            }
        }
    }

    /**
     * Returns the first 16 bytes of the digest of data. Any exception, such as a digest shorter
     * than 16 bytes, is swallowed and yields null.
     */
    private static byte[] truncateDigest(MessageDigest md, byte[] data) throws NoSuchAlgorithmException {
        byte[] Kul = null;

        try {
            byte[] temp = md.digest(data);
            if (temp == null) {
                return Kul;
            }

            Kul = new byte[16];
            System.arraycopy(temp, 0, Kul, 0, 16);
        } catch (Exception e) {
        }

        return Kul;
    }

    /**
     * A privacy key without an auth key still gives 0, never a privacy-only level.
     */
    private static byte securityLevelFromKeys(byte[] authKey, byte[] privKey) {
        byte securityLevel = 0;
        if (authKey != null && authKey.length > 0) {
            securityLevel = 1;
            if (privKey != null && privKey.length > 0) {
                securityLevel = 3;
            }
        }

        return securityLevel;
    }

    /**
     * Example: auth null with priv "x" gives 0; auth "a" with priv "" gives 1.
     */
    static byte securityLevelFromPasswords(String auth, String priv) {
        byte securityLevel = 0;
        if (auth != null && auth.length() > 0) {
            securityLevel = 1;
            if (priv != null && priv.length() > 0) {
                securityLevel = 3;
            }
        }

        return securityLevel;
    }

    /**
     * Case-insensitive. Null, empty or unrecognized names give 0, the same as noAuthNoPriv.
     */
    static byte parseSecurityLevel(String level) {
        byte securityLevel = 0;
        if (level != null && level.length() != 0) {
            if (level.equalsIgnoreCase("noAuthNoPriv")) {
                securityLevel = 0;
            } else if (level.equalsIgnoreCase("authNoPriv")) {
                securityLevel = 1;
            } else if (level.equalsIgnoreCase("authPriv")) {
                securityLevel = 3;
            }

            return securityLevel;
        } else {
            return 0;
        }
    }

    String getContextName() {
        return this.contextName;
    }

    void setContextName(String con) {
        this.contextName = con;
    }

    /**
     * Null and unrecognized names fall back to 0, the same code as DES.
     */
    public static int getPriv(String type) {
        if (type == null) {
            return 0;
        } else if (type.equalsIgnoreCase("DES")) {
            return 0;
        } else if (type.equalsIgnoreCase("AES")) {
            return 1;
        } else if (type.equalsIgnoreCase("AES192")) {
            return 2;
        } else {
            return type.equalsIgnoreCase("AES256") ? 3 : 0;
        }
    }

    /**
     * Sample run: derives an AES256 (code 3) key with HMAC-SHA-1 for a 12-byte engine ID and dumps
     * it as hex. The result is 32 bytes: 20 from localization and 12 from the second localization.
     */
    public static void main(String[] args) {
        try {
            byte[] bb = generateKey("HMAC-SHA-1", "1234567890", new byte[]{0, 0, 29, 59, 0, 0, 0, -95, -121, -2, -20, -40}, 3, true);
            HexUtil.hexDump(bb, 0, bb.length);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }
}
