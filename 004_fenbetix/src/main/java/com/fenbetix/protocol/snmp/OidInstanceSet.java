package com.fenbetix.protocol.snmp;

import java.util.Collection;
import java.util.TreeMap;

/**
 * Recorded instances in OID order, filled data set by data set by a recorder.
 */
public class OidInstanceSet {
    private final TreeMap byOid = new TreeMap();
    /**
     * The OidInstances in OID order.
     */
    Collection instances = byOid.values();
    private int dataSets;

    public OidInstanceSet() {
    }

    /**
     * Starts the next data set; instances the previous one lacked get NA there.
     */
    public void inc() {
        for (Object o : instances) {
            fill((OidInstance) o, dataSets);
        }
        dataSets++;
    }

    /**
     * Adds the value of varBind to the current data set.
     */
    public void add(int type, SnmpVarBind varBind) {
        SnmpOID oid = varBind.getName();
        OidInstance instance = (OidInstance) byOid.get(oid);
        if (instance == null) {
            instance = new OidInstance(oid, type);
            byOid.put(oid, instance);
        }
        fill(instance, dataSets - 1);
        instance.values.add(varBind.getValue().toString());
    }

    private static void fill(OidInstance instance, int size) {
        while (instance.values.size() < size) {
            instance.values.add(SimulatorXmlWriter.NA);
        }
    }
}
