package com.fenbetix.protocol.snmp;

import java.util.ArrayList;
import java.util.List;

/**
 * One recorded instance: its OID, type tag and one value per recorded data set (a String, or
 * SimulatorXmlWriter.NA where the data set did not have it).
 */
public class OidInstance {
    SnmpOID oid;
    int type;
    List values = new ArrayList();

    OidInstance(SnmpOID oid, int type) {
        this.oid = oid;
        this.type = type;
    }
}
