/*
 * Builds and parses SNMPv3 messages. Encoding BER-encodes the PDU as a scoped PDU and encrypts it
 * when the user's level calls for privacy. It then fills the header and security parameters and
 * signs the encoded message. Decoding splits the received bytes into header, security parameters
 * and a raw scoped PDU, resolves engine and user through UsmManager, and checks security level,
 * digest and time window. It then decrypts if needed and decodes the PDU. Failures are reported
 * through errorMessage and errorCode on the returned message, so callers must check them before
 * using getResultPdu.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.Target;
import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.ArrayUtil;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * One instance serves either direction. Encoding reads pdu and writes scopedPduBytes,
 * securityParams and resultBytes. Decoding starts from a message built with a null pdu and writes
 * pduData, usmUser and the error fields.
 */
class SnmpV3Message extends RequestContext implements Serializable {
    /**
     * Message version written first in the outer sequence; decodeMessage overwrites it with the
     * value read from the wire.
     */
    int version = 3;
    /**
     * The header's version field carries the message ID here: encodeMessage stores msgID in it and
     * getMsgID reads it back.
     */
    SnmpV3MsgHeader header = new SnmpV3MsgHeader();
    SnmpV3SecurityParameters securityParams = new SnmpV3SecurityParameters();
    SnmpPdu pdu;
    /**
     * Set only by decodePduMsg; stays null for outgoing messages, which is why the context getters
     * fall back to empty values.
     */
    SnmpDataType pduData = null;
    /**
     * Holds either the plain scoped PDU or, after encryption, an octet string wrapping the
     * ciphertext. On decode, decryptScopedPdu replaces it with plaintext before decodeScopedPdu
     * reads it.
     */
    byte[] scopedPduBytes;
    int scopedPduLength;
    /**
     * Buffer of the last full encoding; only the first length returned by encodeMessage is
     * meaningful.
     */
    byte[] resultBytes;
    /**
     * User resolved while decoding, attached only after the checks and decryption succeeded.
     */
    UsmUser usmUser;
    String errorMessage;
    /**
     * Stays -1 when decodeMessage fails on malformed input, because that path sets only
     * errorMessage; callers should test errorMessage rather than the code.
     */
    int errorCode = -1;

    /**
     * Decoding passes null here, so pdu may be null on decoded messages and the encode methods
     * must not be used on them.
     */
    public SnmpV3Message(SnmpPdu pdu) {
        this.pdu = pdu;
        if (pdu != null) {
            // Provisional message ID; encodeMessage overwrites it with its msgID argument before
            // anything is written.
            this.header.version = pdu.getRequestID() + 2;
        }

    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    @Override
	public String toString() {
        return "header:\n" + this.header + "\n" + "secParams:\n" + this.securityParams;
    }

    /**
     * Writes version, header, security parameters and the prepared scoped PDU bytes in that order
     * inside one sequence, and returns the encoder position, which is the encoded length.
     * scopedPduBytes must already be set, so only encodeMessage calls this.
     */
    public int encode(BerEncoder encoder) throws SnmpEncodingException {
        encoder.beginSequence();

        try {
            encoder.encodeInteger(this.version);
            this.header.encode(encoder);
            this.securityParams.encode(encoder);
            encoder.appendBytes(this.scopedPduBytes, this.scopedPduLength);
        } finally {
            // Closing in finally keeps the encoder's sequence nesting balanced even when a nested
            // encode throws.
            encoder.endSequence();
        }

        return encoder.position();
    }

    /**
     * Fails with SnmpEncodingException when the UsmManager has no engine recorded for the target,
     * since the engine ID, boots and time are needed for the security parameters.
     */
    int encodeForTarget(Target target, UsmManager usm, UsmUser user) throws SnmpEncodingException {
        SnmpEngineInfo engine = usm.lookupEngine(target);
        if (engine == null) {
            throw new SnmpEncodingException("Unknown engine id");
        } else {
            return this.encodeForEngine(engine, usm, user);
        }
    }

    int encodeForEngine(SnmpEngineInfo engineInfo, UsmManager usm, UsmUser user) throws SnmpEncodingException {
        return this.encodeForUser(engineInfo.getEngineID(), engineInfo.getEngineTime(), engineInfo.getEngineBoots(), usm, user);
    }

    /**
     * No user means security level 0: no authentication and no privacy. The PDU's request ID
     * doubles as the message ID, which the decoder copies back onto the decoded PDU.
     */
    int encodeForUser(byte[] engineID, int engineTime, int engineBoots, UsmManager usm, UsmUser user) throws SnmpEncodingException {
        byte secLevel = 0;
        if (user != null) {
            secLevel = user.getSecurityLevel();
        }

        return this.encodeMessage(engineID, engineTime, engineBoots, usm, user, secLevel, this.pdu.getRequestID(), false);
    }

    /**
     * Returns the length of resultBytes. Encryption happens first because the digest must cover
     * the final scoped PDU bytes. Authentication encodes the message twice: once with a
     * zero-filled digest field to compute the digest, then again with the digest copied in. Since
     * the field length does not change, the layout is identical both times.
     */
    int encodeMessage(byte[] engineID, int engineTime, int engineBoots, UsmManager usm, UsmUser user, byte secLevel, int msgID, boolean isDecoded) throws SnmpEncodingException {
        BerEncoder scopePduEncoder = new BerEncoder();
        byte[] authKey = null;
        // Encodes the scoped PDU (context engine ID, context name, PDU) into its own buffer so it
        // can be encrypted separately.
        scopePduEncoder.encodeMessageWithOptions(this.pdu, 3, null, null, isDecoded);
        this.scopedPduBytes = scopePduEncoder.buffer();
        this.scopedPduLength = scopePduEncoder.position();
        // Level 2 or 3 means privacy, which also requires user to be non-null. With no user the
        // level is 0 and this branch is skipped.
        if (secLevel > 1) {
            this.securityParams.privParams = new byte[8];
            byte[] encryptedPdu;
            // The 8-byte privParams array is handed to encrypt before encoding, so whatever it
            // holds afterwards is what goes into the security parameters for the receiver.
            if (user.getPrivProtocol() == 0) {
                encryptedPdu = CryptoFacade.encrypt(scopePduEncoder.buffer(), scopePduEncoder.position(), user.getPrivKey(), this.securityParams.privParams);
            } else {
                // Key length grows with the protocol number: protocol 1 uses 16 bytes, 2 uses 24,
                // 3 uses 32. Boots and time are passed along with the key.
                encryptedPdu = CryptoFacade.encrypt(scopePduEncoder.buffer(), scopePduEncoder.position(), Arrays.copyOf(user.getPrivKey(), 8 + 8 * user.getPrivProtocol()), this.securityParams.privParams, engineBoots, engineTime);
            }

            // The ciphertext is wrapped as an octet string and replaces the plain scoped PDU;
            // decryptScopedPdu reads that octet string on the other side.
            scopePduEncoder = new BerEncoder();
            scopePduEncoder.encodeOctets(encryptedPdu);
            this.scopedPduBytes = scopePduEncoder.buffer();
            this.scopedPduLength = scopePduEncoder.position();
        } else {
            // An empty array still encodes as a zero-length octet string, keeping the security
            // parameters sequence complete.
            this.securityParams.privParams = new byte[0];
        }

        this.securityParams.userName = user == null ? null : user.getUserName();
        this.header.securityLevel = secLevel;
        this.securityParams.authoritativeEngineID = engineID;
        if (this.header.securityLevel >= 0) {
            this.securityParams.engineTime = engineTime;
            this.securityParams.engineBoots = engineBoots;
        }

        this.header.version = msgID;
        this.header.maxSafeSize = 32768;
        // Report requests are off for the PDU types listed in isReportablePdu and on for
        // everything else.
        this.header.reportable = isReportablePdu(this.pdu.getCommand());
        // Value 3 is the only security model decodePduMsg accepts; any other is rejected as an
        // unknown security model.
        this.header.encryptionFlag = 3;

        authKey = user == null ? null : user.getAuthKey();
        // Signing needs both an authenticating level and an auth key; otherwise the digest field
        // is encoded empty.
        if (this.header.securityLevel > 0 && authKey != null) {
            // Fresh array of zeros at the final digest length, so the first encoding reserves
            // exactly the space the digest will occupy.
            this.securityParams.authenticationParameters = new byte[user.getAuthLength()];
            BerEncoder encoder = new BerEncoder();
            this.encode(encoder);
            byte[] msgData = encoder.buffer();

            byte[] digest;
            try {
                digest = CryptoFacade.deriveKey(user.getAuthProtocol(), msgData, encoder.position(), user.getAuthKey());
            } catch (Exception e) {
                ErrorLog.error(e);
                throw new SnmpEncodingException("Can't generate message digest.");
            }

            // Only the first getAuthLength bytes of the computed digest are kept. For example, a
            // 12-byte auth length keeps 12 of a longer hash.
            System.arraycopy(digest, 0, this.securityParams.authenticationParameters, 0, this.securityParams.authenticationParameters.length);
        } else {
            this.securityParams.authenticationParameters = new byte[0];
        }

        // Second encoding, now with the real digest, produces the bytes sent on the wire.
        BerEncoder encoder = new BerEncoder();
        this.encode(encoder);
        this.resultBytes = encoder.buffer();
        return encoder.position();
    }

    /**
     * Defaults to true; only the four PDU type codes below clear the flag.
     */
    static boolean isReportablePdu(int pduType) {
        boolean reportablePdu = true;
        // These PDU types never request a report
        switch(pduType) {
            case -94:
            case -92:
            case -89:
            case -88:
                reportablePdu = false;
        }

        return reportablePdu;
    }

    public String getUserName() {
        return this.securityParams.userName;
    }

    public byte[] getAuthoritiveEngineID() {
        return this.securityParams.authoritativeEngineID;
    }

    public byte[] getAuthenticationParameters() {
        return this.securityParams.authenticationParameters;
    }

    /**
     * Reads the context from the decoded PDU, not from pdu, so this returns "" on outgoing
     * messages.
     */
    public String getContextName() {
        return this.pduData == null ? "" : ((SnmpPdu)this.pduData).getContextName();
    }

    public byte[] getContextEngineID() {
        return this.pduData == null ? new byte[0] : ((SnmpPdu)this.pduData).getContextEngineID();
    }

    public byte getSecurityLevel() {
        return this.header.securityLevel;
    }

    /**
     * Returns the message ID, which encodeMessage and decodeHeader both keep in header.version.
     */
    public int getMsgID() {
        return this.header.version;
    }

    public boolean isReportable() {
        return this.header.reportable;
    }

    public byte[] getEngineID() {
        return this.securityParams.authoritativeEngineID;
    }

    public int getEngineTime() {
        return this.securityParams.engineTime;
    }

    public int getEngineBoots() {
        return this.securityParams.engineBoots;
    }

    public byte[] getResult() {
        return this.resultBytes;
    }

    /**
     * Marks a decoded PDU as version 3 on each call before returning it; non-PDU data is returned
     * unchanged.
     */
    public SnmpDataType getResultPdu() {
        if (this.pduData instanceof SnmpPdu) {
            ((SnmpPdu)this.pduData).setVersion(3);
        }

        return this.pduData;
    }

    /**
     * Shortcut for snmpVersion 0 with no local engine ID and no sender address.
     */
    public static SnmpV3Message decodePduMsg(int defaultSecModel, byte[] inputData, int sizeOfInput, UsmManager usm) {
        return decodePduMsg(defaultSecModel, inputData, sizeOfInput, usm, 0, null);
    }

    public static SnmpV3Message decodePduMsg(int defaultSecModel, byte[] inputData, int sizeOfInput, UsmManager usm, int snmpVersion, byte[] engineID) {
        return decodePduMsg(defaultSecModel, inputData, sizeOfInput, usm, snmpVersion, engineID, null);
    }

    /**
     * Three modes. snmpVersion 0 expects usm to be an SnmpSession and handles replies to this
     * side's own requests, with engine discovery and time-window tracking. Mode 1 and mode 2 look
     * up users by the given local engineID and, in mode 2, by the sender address. Any other value
     * skips user lookup. Each check that fails sets errorMessage and errorCode and returns the
     * message early.
     */
    public static SnmpV3Message decodePduMsg(int defaultSecModel, byte[] inputData, int sizeOfInput, UsmManager usm, int snmpVersion, byte[] engineID, InetAddress from) {
        SnmpV3Message decodedMsg = decodeMessage(inputData, sizeOfInput);
        // Parse errors from decodeMessage end processing here with errorMessage set and errorCode
        // left at -1.
        if (decodedMsg.errorMessage != null) {
            return decodedMsg;
        } else if (decodedMsg.header.encryptionFlag != 3) {
            decodedMsg.errorMessage = "Unknown security model";
            decodedMsg.errorCode = 1005;
            return decodedMsg;
        } else {
            SnmpV3SecurityParameters secParams = decodedMsg.securityParams;
            UsmUser user = null;
            int engineBoots = 0;
            int engineTime = 0;
            SnmpEngineInfo engineInfo;
            int timeFromAuthEngine;
            if (snmpVersion == 0) {
                // The cast runs before anything else in this mode, so passing a UsmManager that is
                // not an SnmpSession fails here.
                SnmpSession provider = (SnmpSession)usm;
                // timeFromAuthEngine is used as a 0/1 discovery flag here; later it holds the time
                // difference.
                timeFromAuthEngine = usm.discoveryMode ? 1 : 0;
                if (timeFromAuthEngine != 0) {
                    // In discovery mode the engine is taken from what the peer reported and stored
                    // on the session. Later digest and time checks therefore compare against the
                    // peer's own values, so the difference is 0.
                    engineInfo = new SnmpEngineInfo(secParams.authoritativeEngineID, secParams.engineBoots, secParams.engineTime, provider.target.getHost(), provider.target.getPort());
                    provider.engine = engineInfo;
                    user = provider.user;
                } else {
                    // A non-negative defaultSecModel is compared with the received message ID. A
                    // mismatch returns the message with no error set and no PDU decoded.
                    int msgIDToMatch = defaultSecModel;
                    if (defaultSecModel >= 0) {
                        msgIDToMatch = defaultSecModel;
                        if (msgIDToMatch != decodedMsg.header.version) {
                            return decodedMsg;
                        }
                    }

                    engineInfo = usm.lookupEngine(secParams.authoritativeEngineID);
                    if (engineInfo == null) {
                        decodedMsg.errorMessage = "Unknown engine id";
                        decodedMsg.errorCode = 1004;
                        return decodedMsg;
                    }

                    // Users are looked up under the engine ID held by the stored engine info, not
                    // the raw received bytes.
                    user = usm.getUser(secParams.userName, engineInfo.getEngineID());
                    if (user == null) {
                        decodedMsg.errorMessage = "Unknown user:" + secParams.userName;
                        decodedMsg.errorCode = 1001;
                        return decodedMsg;
                    }
                }

                timeFromAuthEngine = usm.discoveryMode ? 1 : 0;
                // Outside discovery, a received level above the user's configured level is
                // refused. For example, authPriv (3) received for an authNoPriv (1) user fails
                // with 1007.
                if (timeFromAuthEngine == 0 && decodedMsg.header.securityLevel > user.getSecurityLevel()) {
                    decodedMsg.errorMessage = "Security levels don't match. recved securityLevel:" + decodedMsg.header.securityLevel + "; user's securityLevel:" + user.getSecurityLevel() + "; authpasswords empty:" + (user.getAuthPassword() == null) + "; privPassword empty:" + (user.getPrivPassword() == null);
                    decodedMsg.errorCode = 1007;
                    return decodedMsg;
                }

                // Authentication and the time window check only apply to authenticated messages
                if (decodedMsg.header.securityLevel > 0) {
                    if (!verifyAuthentication(decodedMsg, user, inputData, sizeOfInput)) {
                        decodedMsg.errorMessage = "Authentication failed.";
                        decodedMsg.errorCode = 1002;
                        return decodedMsg;
                    }

                    // Local boots and time are captured before the update below, so the window
                    // check compares the received values with the previous local ones.
                    engineBoots = engineInfo.getEngineBoots();
                    engineTime = engineInfo.getEngineTime();
                    // Local engine info only moves forward: it takes the received values when
                    // boots is higher, or when boots is equal and time is later.
                    if (secParams.engineBoots <= engineBoots) {
                        if (secParams.engineBoots == engineBoots) {
                            if (secParams.engineTime > engineInfo.getEngineTime()) {
                                engineInfo.setEngineBoots(secParams.engineBoots);
                                engineInfo.setEngineTime(secParams.engineTime);
                            }
                        }
                    } else {
                        engineInfo.setEngineBoots(secParams.engineBoots);
                        engineInfo.setEngineTime(secParams.engineTime);
                    }

                    // Absolute distance between stored and received time; for example, stored 1000
                    // and received 1200 gives 200.
                    timeFromAuthEngine = engineTime - secParams.engineTime;
                    if (timeFromAuthEngine < 0) {
                        timeFromAuthEngine = -timeFromAuthEngine;
                    }

                    // Outside discovery mode the window fails when stored boots is at
                    // Integer.MAX_VALUE, when the received boots is lower, or when boots match and
                    // the times differ by more than 150. With the numbers above, 200 > 150 fails.
                    // A higher received boots passes.
                    boolean timeWindowFlag = true;
                    if (engineBoots == Integer.MAX_VALUE) {
                        timeWindowFlag = usm.discoveryMode ? true : false;
                    } else if (secParams.engineBoots < engineBoots) {
                        timeWindowFlag = usm.discoveryMode ? true : false;
                    } else if (secParams.engineBoots == engineBoots) {
                        if (timeFromAuthEngine > 150) {
                            timeWindowFlag = usm.discoveryMode ? true : false;
                        } else {
                            timeWindowFlag = true;
                        }
                    }

                    // A time-window failure sets the error but does not return, so the scoped PDU
                    // is still decrypted and decoded and the caller receives both the PDU and code
                    // 1003.
                    if (!timeWindowFlag) {
                        decodedMsg.errorMessage = "Out of time windows. Out of sync with the authoritative engine.";
                        decodedMsg.errorCode = 1003;
                    }
                }
            } else {
                boolean authenticationPassed;
                // Mode 1 only looks up a user when an engine ID was received. An unknown user is
                // not rejected here but may be caught by the check after these branches.
                if (snmpVersion == 1) {
                    if (secParams.authoritativeEngineID != null && secParams.authoritativeEngineID.length > 0) {
                        user = usm.getUser(secParams.userName, engineID);
                        if (user != null) {
                            // A level mismatch is only enforced when the received engine time is
                            // positive.
                            if (decodedMsg.header.securityLevel != user.getSecurityLevel() && secParams.engineTime > 0) {
                                decodedMsg.errorMessage = "Security levels don't match. recved securityLevel:" + decodedMsg.header.securityLevel + "; user's securityLevel:" + user.getSecurityLevel() + "; authpasswords empty:" + (user.getAuthPassword() == null) + "; privPassword empty:" + (user.getPrivPassword() == null);
                                decodedMsg.errorCode = 1007;
                                return decodedMsg;
                            }

                            // Authentication in this mode follows the user's configured level
                            // rather than the received flags.
                            if (user.getSecurityLevel() > 0) {
                                authenticationPassed = verifyAuthentication(decodedMsg, user, inputData, sizeOfInput);
                                if (!authenticationPassed) {
                                    ErrorLog.debug("Authentication failed. Digest is not right.");
                                    decodedMsg.errorMessage = "Authentication failed.";
                                    decodedMsg.errorCode = 1002;
                                    return decodedMsg;
                                }
                            }
                        }
                    }
                } else if (snmpVersion == 2) {
                    // Mode 2 resolves the user under the local engine ID when the received ID
                    // matches it, otherwise under the received ID. The sender address is included
                    // in both lookups.
                    if (secParams.authoritativeEngineID != null && secParams.authoritativeEngineID.length > 0) {
                        timeFromAuthEngine = ArrayUtil.compareArray(secParams.authoritativeEngineID, engineID) ? 1 : 0;
                        if (timeFromAuthEngine != 0) {
                            user = usm.lookupUsmUser(secParams.userName, engineID, from);
                        } else {
                            user = usm.lookupUsmUser(secParams.userName, secParams.authoritativeEngineID, from);
                        }

                        if (user == null) {
                            // Fallback: a user known only by name is rebuilt with the same
                            // protocols and passwords but bound to the received engine ID.
                            user = usm.findUserByName(secParams.userName);
                            if (user != null) {
                                user = new UsmUser(user.getUserName(), user.getAuthProtocol(), user.getAuthPassword(), user.getPrivProtocol(), user.getPrivPassword(), secParams.authoritativeEngineID);
                            }
                        }

                        // With no user, only level 0 messages may continue.
                        if (user == null && decodedMsg.header.securityLevel != 0) {
                            decodedMsg.errorMessage = "Unknown user:" + secParams.userName;
                            decodedMsg.errorCode = 1001;
                            return decodedMsg;
                        }

                        if (user != null) {
                            // Here a received level below the user's configured level is refused,
                            // the reverse of the snmpVersion 0 check.
                            if (decodedMsg.header.securityLevel < user.getSecurityLevel()) {
                                decodedMsg.errorMessage = "Security levels don't match. recved securityLevel:" + decodedMsg.header.securityLevel + "; user's securityLevel:" + user.getSecurityLevel() + "; authpasswords empty:" + (user.getAuthPassword() == null) + "; privPassword empty:" + (user.getPrivPassword() == null);
                                decodedMsg.errorCode = 1007;
                                return decodedMsg;
                            }

                            if (decodedMsg.header.securityLevel > 0) {
                                authenticationPassed = verifyAuthentication(decodedMsg, user, inputData, sizeOfInput);
                                if (!authenticationPassed) {
                                    decodedMsg.errorMessage = "Authentication failed.";
                                    decodedMsg.errorCode = 1002;
                                    return decodedMsg;
                                }
                            }
                        }
                    }
                }
            }

            boolean decodeFailed = false;
            // Catches authenticated messages where no user was resolved, for example modes 1 and 2
            // with an unknown name or snmpVersion values outside 0 to 2.
            if (decodedMsg.header.securityLevel > 0 && user == null && secParams.authoritativeEngineID.length > 0) {
                ErrorLog.debug("usmuser is null and engineID is not null, unknown user.");
                decodedMsg.errorMessage = "Unknown user or engineID. UserName=" + secParams.userName + ", engineID=" + StringUtil.byteToString(secParams.authoritativeEngineID);
                decodedMsg.errorCode = 1001;
                return decodedMsg;
            } else {
                try {
                    if (user != null && decodedMsg.header.securityLevel > 1) {
                    	ErrorLog.debug("usmuser:" + user);
                        byte[] key = user.getPrivKey();
                        if (key == null) {
                            decodedMsg.errorMessage = "No privacy key to decrypt authPriv packet";
                            decodedMsg.errorCode = 1006;
                            return decodedMsg;
                        }

                        // From here on, a decoding exception is blamed on decryption, because
                        // garbage plaintext usually means a wrong key or algorithm.
                        decodeFailed = true;
                        if (!decryptScopedPdu(decodedMsg, user.getPrivKey(), secParams.engineBoots, secParams.engineTime, user.getPrivProtocol())) {
                            return decodedMsg;
                        }
                    }

                    // Runs for plain and decrypted messages alike. The header and security
                    // parameters are attached to the PDU so later processing can read them.
                    decodedMsg.pduData = decodeScopedPdu(decodedMsg);
                    if (decodedMsg.pduData instanceof SnmpPdu) {
                        SnmpPdu pdu = (SnmpPdu)decodedMsg.pduData;
                        pdu.snmpV3MsgHeader = decodedMsg.header;
                        pdu.snmpv3MsgSecurityParameters = decodedMsg.securityParams;
                    }

                    // An empty PDU keeps getResultPdu non-null when the scoped PDU held no data.
                    if (decodedMsg.pduData == null) {
                        decodedMsg.pduData = new SnmpPdu();
                    }

                    // Modes 1 and 2 keep the PDU's own request ID. Only snmpVersion 0 overwrites
                    // it with the message ID, matching encodeForUser, which sent the request ID as
                    // the message ID.
                    if (snmpVersion != 0) {
                        decodedMsg.usmUser = user;
                        return decodedMsg;
                    }

                    if (decodedMsg.pduData instanceof SnmpPdu) {
                        ((SnmpPdu)decodedMsg.pduData).setRequestID(decodedMsg.header.version);
                    }

                    decodedMsg.usmUser = user;
                    return decodedMsg;
                } catch (SnmpDecodingException e) {
                    if (decodeFailed) {
                        ErrorLog.warn("SNMPv3 packet couldn't be decoded. " + e.getMessage());
                        decodedMsg.errorMessage = "Decrytion failed. Probably user name or password are not correct or encryption algorithm doesn't match.";
                        decodedMsg.errorCode = 1006;
                        return decodedMsg;
                    } else {
                        decodedMsg.errorCode = e.getErrorCode();
                        decodedMsg.errorMessage = "Decoding scopedPDU failed";
                        return decodedMsg;
                    }
                }
            }
        }
    }

    /**
     * Expects plaintext bytes: a sequence of context engine ID, context name and then the PDU
     * data. The context fields are copied onto the result only when it is an SnmpPdu.
     */
    static SnmpDataType decodeScopedPdu(SnmpV3Message msg) throws SnmpDecodingException {
        SnmpDataType pduData = null;
        BerDecoder decoder = new BerDecoder(msg.scopedPduBytes, msg.scopedPduBytes.length);
        decoder.readSequence();
        byte[] contextEngineID = decoder.readOctetString();
        byte[] contextName = decoder.readOctetString();
        pduData = decoder.readDataType(true);
        if (pduData instanceof SnmpPdu) {
            ((SnmpPdu)pduData).setContextEngineID(contextEngineID);
            ((SnmpPdu)pduData).setContextName(StringUtil.byteToString(contextName));
        }

        return pduData;
    }

    /**
     * Returns false with errorCode 1006 on bad input or a decryption exception. On success,
     * scopedPduBytes holds the plaintext for decodeScopedPdu.
     */
    static boolean decryptScopedPdu(SnmpV3Message msg, byte[] key, int engineBoots, int engineTime, int privProto) {
        byte[] privParams = msg.securityParams.privParams;

        try {
            BerDecoder tempDecoder = new BerDecoder(msg.scopedPduBytes, msg.scopedPduBytes.length);
            byte[] decryptedData = null;
            byte[] sequence = tempDecoder.readOctetString();
            // Protocol 0 needs ciphertext in whole 8-byte blocks; for example, 36 bytes is
            // refused.
            if (privProto == 0 && sequence.length % 8 != 0) {
                msg.errorMessage = "Invalid encrypted data.";
                msg.errorCode = 1006;
                ErrorLog.warn("Invalid encrypted data.");
                return false;
            }

            if (privProto == 0) {
                decryptedData = CryptoFacade.decrypt(sequence, sequence.length, key, privParams);
            } else {
                // Key trimmed as in encodeMessage: 8 + 8 × protocol bytes, so protocol 2 uses 24.
                decryptedData = CryptoFacade.decrypt(sequence, sequence.length, Arrays.copyOf(key, 8 + 8 * privProto), privParams, engineBoots, engineTime);
            }

            msg.scopedPduBytes = decryptedData;
            return true;
        } catch (SnmpDecodingException e) {
            msg.errorMessage = e.getMessage();
            msg.errorCode = 1006;
            return false;
        }
    }

    /**
     * Recomputes the digest over a copy of the received bytes with the digest field zeroed, which
     * is how the sender computed it in encodeMessage. It then compares the result with the
     * received digest over the user's auth length.
     */
    static boolean verifyAuthentication(SnmpV3Message msg, UsmUser user, byte[] inputData, int sizeOfInput) {
        int authParamsLen = user.getAuthLength();
        int amsgLen = msg.securityParams.authenticationParameters.length;
        // A digest of the wrong length fails at once, so the zeroing loop never runs past a short
        // field.
        if (amsgLen != authParamsLen) {
            ErrorLog.warn("Message digest length is invalid:" + msg.securityParams.authenticationParameters.length);
            return false;
        } else {
            byte[] inputDataCopy = null;
            byte[] digestInMsg = msg.securityParams.authenticationParameters;
            byte[] digest = null;

            try {
                // Works on a copy so inputData keeps the received digest intact for the caller.
                inputDataCopy = new byte[sizeOfInput];
                System.arraycopy(inputData, 0, inputDataCopy, 0, sizeOfInput);

                // Zero the digest in the copy before recomputing it; +2 skips the field's tag and length
                int authParamOffset = msg.securityParams.authParamsOffset + 2;

                // Example: offset 40 with a 12-byte digest zeroes bytes 42 to 53 of the copy.
                for(int i = authParamOffset; i < authParamOffset + msg.securityParams.authenticationParameters.length; ++i) {
                    inputDataCopy[i] = 0;
                }

                // Any exception from the digest computation counts as a failed check rather than
                // propagating.
                digest = CryptoFacade.deriveKey(user.getAuthProtocol(), inputDataCopy, sizeOfInput, user.getAuthKey());
            } catch (Exception e) {
                ErrorLog.warn("Can't generate message digest.\n" + e);
                return false;
            }

            return ArrayUtil.compareArray(digest, 0, authParamsLen, digestInMsg, 0, authParamsLen);
        }
    }

    /**
     * offset is used as the number of readable bytes in msgData. The scoped PDU is kept raw
     * because it may be encrypted and is decoded only after the security checks.
     */
    static SnmpV3Message decodeMessage(byte[] msgData, int offset) {
        SnmpV3Message decodedMsg = new SnmpV3Message(null);

        try {
            BerDecoder decoder = new BerDecoder(msgData, offset);
            decoder.readSequence();
            decodedMsg.version = decoder.readInteger();
            decodedMsg.header = decodeHeader(decoder);
            decodedMsg.securityParams = decodeSecurityParams(decoder);
            int size = decoder.position();
            // Raw element includes its tag and length, so decryptScopedPdu and decodeScopedPdu can
            // each decode it from the start.
            decodedMsg.scopedPduBytes = decoder.readRawElement();
            decodedMsg.scopedPduLength = decoder.position() - size;
        } catch (SnmpDecodingException e) {
            decodedMsg.errorMessage = e.getMessage();
        }

        return decodedMsg;
    }

    /**
     * The security parameters arrive as an octet string holding a nested sequence, so a second
     * decoder reads them: engine ID, boots, time, user name, digest, privacy parameters.
     */
    static SnmpV3SecurityParameters decodeSecurityParams(BerDecoder decoder) throws SnmpDecodingException {
        byte[] secParamsBytes = decoder.readOctetString();
        BerDecoder decoderOfSecParams = new BerDecoder(secParamsBytes, secParamsBytes.length);
        decoderOfSecParams.readSequence();
        SnmpV3SecurityParameters securityParams = new SnmpV3SecurityParameters();
        securityParams.authoritativeEngineID = decoderOfSecParams.readOctetString();
        securityParams.engineBoots = decoderOfSecParams.readInteger();
        securityParams.engineTime = decoderOfSecParams.readInteger();
        securityParams.userName = StringUtil.newString(decoderOfSecParams.readOctetString());
        // After readOctetString the outer decoder sits at the end of the string. Subtracting its
        // length gives the content start; adding the inner position gives the digest's absolute
        // offset in the message.
        int lenDroppedHeaderLen = secParamsBytes.length;
        // Offset of the authentication parameters field within the whole message
        securityParams.authParamsOffset = decoderOfSecParams.position() + decoder.position() - lenDroppedHeaderLen;
        securityParams.authenticationParameters = decoderOfSecParams.readOctetString();
        securityParams.privParams = decoderOfSecParams.readOctetString();
        return securityParams;
    }

    /**
     * The header is a sequence of message ID, max size, a one-byte flags field and the security
     * model.
     */
    static SnmpV3MsgHeader decodeHeader(BerDecoder decoder) throws SnmpDecodingException {
        SnmpV3MsgHeader header = new SnmpV3MsgHeader();
        decoder.readSequence();
        header.version = decoder.readInteger();
        header.maxSafeSize = decoder.readInteger();
        byte[] flag = decoder.readOctetString();
        // Any flags field other than exactly one byte makes the whole message undecodable.
        if (flag.length != 1) {
            throw new SnmpDecodingException("Invalid msgFlag");
        } else {
            byte flagByte = flag[0];
            // Low two bits give the level and bit 4 the report flag; for example, flags 0x07 give
            // level 3 and reportable, and 0x01 gives level 1, not reportable.
            header.securityLevel = (byte)(flagByte & 3);
            boolean isReportable = (flagByte & 4) != 0;
            header.reportable = isReportable;
            header.encryptionFlag = decoder.readInteger();
            return header;
        }
    }
}
