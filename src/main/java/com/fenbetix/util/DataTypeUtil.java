package com.fenbetix.util;

/**
 * Maps the MIB syntax codes (those of SnmpTypes.getTypeStringFromSyntax) to value classes.
 */
public class DataTypeUtil {

    /**
     * The array index is the syntax code: 0 is SnmpOID and 9 is SnmpBits, so reordering changes
     * every mapping.
     */
    private static final String[] CLASSES = {"SnmpOID", "SnmpOctetString", "SnmpInt", "SnmpUInt",
        "SnmpGauge32", "SnmpCounter32", "SnmpCounter64", "SnmpTimeTicks", "SnmpIpAddress", "SnmpBits"};

    private DataTypeUtil() {
    }

    /**
     * The value class for syntax 0..9, package-qualified when fullName is true. Other codes throw
     * IllegalArgumentException.
     */
    public static String getObjectFullName(int syntax, boolean fullName) {
        if (syntax < 0 || syntax >= CLASSES.length) {
            throw new IllegalArgumentException("Unknown type");
        }
        // E.g. syntax 2 gives "SnmpInt", or "com.fenbetix.protocol.snmp.SnmpInt" when fullName is
        // true.
        return fullName ? "com.fenbetix.protocol.snmp." + CLASSES[syntax] : CLASSES[syntax];
    }
}
