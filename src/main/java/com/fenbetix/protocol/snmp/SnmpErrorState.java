/*
 * Stores two SNMP error numbers, each set by name through a static table that maps upper-case
 * error names to the codes 0 to 18. set writes the looked-up code into errorStatus or errorIndex
 * depending on its flag, and getErrorStatus reads back the same field for the same flag.
 */
package com.fenbetix.protocol.snmp;

import java.util.HashMap;

class SnmpErrorState
{
    int errorStatus;
    int errorIndex;
    /**
     * Filled once in the static block; keys have no underscores, so names must match that spelling
     * apart from case.
     */
    private static HashMap errorCodes;

    public SnmpErrorState() {
        this.errorStatus = 0;
        this.errorIndex = 0;
    }

    public void set(String s, boolean b) {
        boolean n = TrapPduBase.checkFlag != 0;
        // The name is upper-cased first, so tooBig finds 1; an unknown name yields null, and
        // unboxing null into an int field throws NullPointerException.
        final Integer value = (Integer)SnmpErrorState.errorCodes.get(s.toUpperCase());
        if (!n) {
            // With TrapPduBase.checkFlag zero, true stores into errorStatus and false into
            // errorIndex; for example, set("noSuchName", false) makes errorIndex 2.
            if (!b) {
                this.errorIndex = value;
                return;
            }
            this.errorStatus = value;
        }
        if (!n) {
            return;
        }
        this.errorIndex = value;
    }

    public int getErrorStatus(final boolean b) {
        int errorStatus = b ? 1 : 0;
        // When checkFlag is nonzero, the flag itself comes back as 1 or 0 instead of a stored
        // value.
        if (TrapPduBase.checkFlag == 0) {
            if (errorStatus != 0) {
                errorStatus = this.errorStatus;
            }
            else {
                errorStatus = this.errorIndex;
            }
        }
        return errorStatus;
    }

    static {
        SnmpErrorState.errorCodes = new HashMap();
        SnmpErrorState.errorCodes.put("NOERROR", new Integer(0));
        SnmpErrorState.errorCodes.put("TOOBIG", new Integer(1));
        SnmpErrorState.errorCodes.put("NOSUCHNAME", new Integer(2));
        SnmpErrorState.errorCodes.put("BADVALUE", new Integer(3));
        SnmpErrorState.errorCodes.put("READONLY", new Integer(4));
        SnmpErrorState.errorCodes.put("GENERR", new Integer(5));
        SnmpErrorState.errorCodes.put("NOACCESS", new Integer(6));
        SnmpErrorState.errorCodes.put("WRONGTYPE", new Integer(7));
        SnmpErrorState.errorCodes.put("WRONGLENGTH", new Integer(8));
        SnmpErrorState.errorCodes.put("WRONGENCODING", new Integer(9));
        SnmpErrorState.errorCodes.put("WRONGVALUE", new Integer(10));
        SnmpErrorState.errorCodes.put("NOCREATION", new Integer(11));
        SnmpErrorState.errorCodes.put("INCONSISTENTVALUE", new Integer(12));
        SnmpErrorState.errorCodes.put("RESOURCEUNAVAILABLE", new Integer(13));
        SnmpErrorState.errorCodes.put("COMMITFAILED", new Integer(14));
        SnmpErrorState.errorCodes.put("UNDOFAILED", new Integer(15));
        SnmpErrorState.errorCodes.put("AUTHORIZATIONERROR", new Integer(16));
        SnmpErrorState.errorCodes.put("NOTWRITABLE", new Integer(17));
        SnmpErrorState.errorCodes.put("INCONSISTENTNAME", new Integer(18));
    }
}
