/*
 * Encodes the USM parameters as a sequence wrapped in an OCTET STRING, and prints them without the
 * authentication and privacy parameters.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.StringUtil;

import java.io.Serializable;

/**
 * The USM security parameters, sent as OCTET STRING{ SEQ{ engineID, boots, time, userName,
 * authParams, privParams } }.
 */
class SnmpV3SecurityParameters implements Serializable {
    byte[] authoritativeEngineID;
    int engineBoots;
    int engineTime;
    String userName;
    byte[] authenticationParameters;
    byte[] privParams;
    /** Offset of the authParams element in the decoded message */
    int authParamsOffset;

    void encode(BerEncoder encoder) throws SnmpEncodingException {
        // Tag 4 is the BER OCTET STRING that wraps the sequence, and each finally closes its own
        // level, so the nesting stays balanced even when an element fails to encode.
        encoder.beginTag(4);
        try {
            encoder.beginSequence();
            try {
                // A null engine ID or user name is written as an empty octet string rather than
                // left out, which keeps six elements in the sequence.
                encoder.encodeOctets(this.authoritativeEngineID == null ? new byte[0] : this.authoritativeEngineID);
                encoder.encodeInteger(this.engineBoots);
                encoder.encodeInteger(this.engineTime);
                encoder.encodeOctets(this.userName == null ? new byte[0] : StringUtil.toBytes(this.userName));
                encoder.encodeOctets(this.authenticationParameters);
                encoder.encodeOctets(this.privParams);
            } finally {
                encoder.endSequence();
            }
        } finally {
            encoder.endSequence();
        }
    }

    @Override
    public String toString() {
        return "engineID:" + StringUtil.byteToString(this.authoritativeEngineID) + ", boots:" + this.engineBoots + ", time:" + this.engineTime + ", userName:" + this.userName;
    }
}
