/*
 * Writes the SNMPv3 header as one BER sequence of four fields, in the order the standard fixes,
 * and renders it as text.
 */
package com.fenbetix.protocol.snmp;

import java.io.Serializable;

/**
 * The msgGlobalData of an SNMPv3 message: SEQ{ msgID, msgMaxSize, msgFlags, msgSecurityModel }.
 */
class SnmpV3MsgHeader implements Serializable {
    /** msgID */
    int version;
    int maxSafeSize;
    byte securityLevel;
    boolean reportable;
    /** msgSecurityModel; 3 is USM */
    int encryptionFlag;

    void encode(BerEncoder encoder) throws SnmpEncodingException {
        encoder.beginSequence();
        try {
            encoder.encodeInteger(this.version);
            encoder.encodeInteger(this.maxSafeSize);
            // msgFlags is a single octet that holds the security level bits, with bit 2 (value 4)
            // added when the message is reportable, so authPriv level 3 with reportable gives 7.
            encoder.encodeOctets(new byte[]{(byte)(this.securityLevel | (this.reportable ? 4 : 0))});
            encoder.encodeInteger(this.encryptionFlag);
        } finally {
            encoder.endSequence();
        }
    }

    @Override
    public String toString() {
        return "msgID:" + this.version + ", maxSize:" + this.maxSafeSize + ", securityLevel:" + this.securityLevel + ", reportable:" + this.reportable + ", securityModel:" + this.encryptionFlag;
    }
}
