package com.fenbetix.protocol.snmp;

import java.util.HashMap;
import java.util.Map;

/**
 * MIB nodes of the loaded MIBs by OID: table columns, scalars (keyed by the instance OID ending
 * in .0) and tables by their RowStatus column OID.
 */
class MibMaps {
    /**
     * Raw maps that start empty; nothing in this class checks the key or value types put into
     * them.
     */
    Map columnNodes = new HashMap();
    Map scalarNodes = new HashMap();
    Map rowStatusNodes = new HashMap();
}
