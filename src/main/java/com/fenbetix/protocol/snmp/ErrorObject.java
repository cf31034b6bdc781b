package com.fenbetix.protocol.snmp;

import java.io.Serializable;

/**
 * The SNMP error status a value answers with, one for GET and one for SET (errorOnGet and
 * errorOnSet in a data file); 0 is no error.
 */
public class ErrorObject implements Serializable {
    static final String[] NAMES = {"noError", "tooBig", "noSuchName", "badValue", "readOnly",
            "genErr", "noAccess", "wrongType", "wrongLength", "wrongEncoding", "wrongValue",
            "noCreation", "inconsistentValue", "resourceUnavailable", "commitFailed", "undoFailed",
            "authorizationError", "notWritable", "inconsistentName"};

    int onGet;
    int onSet;

    public ErrorObject() {
    }

    /**
     * @param spec the error status, as a number or an RFC 3416 name such as genErr
     * @param onGet true for errorOnGet, false for errorOnSet
     */
    public void set(String spec, boolean onGet) {
        int status = -1;
        String s = spec.trim();
        // Names match without regard to case and map to their index in NAMES, so genErr gives 5.
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(s)) {
                status = i;
            }
        }
        if (status < 0) {
            // A spec that is neither a listed name nor an integer throws NumberFormatException.
            // The number is not range-checked, so 99 is stored as 99.
            status = Integer.parseInt(s);
        }
        if (onGet) {
            this.onGet = status;
        } else {
            this.onSet = status;
        }
    }
}
