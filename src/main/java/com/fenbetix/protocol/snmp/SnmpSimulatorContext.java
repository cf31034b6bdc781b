/*
 * Declares the services a script can use while it computes simulated values: instance counts under
 * an OID, uptime, a previous value, pausing, building bindings, sending v1 or v2 traps, and random
 * integers.
 */
package com.fenbetix.protocol.snmp;

/**
 * Functions that data-file scripts can call.
 */
public interface SnmpSimulatorContext {
    int getSubtreeInstanceCount(String oid);

    long getSysUpTime();

    String previousValue(String oid);

    void sleep(long time);

    VarBind createVarBind(String oid, String valueType, String value);

    void sendTrap(String trapName);

    void sendV1Trap(int generic, int specific, VarBind vb);

    void sendV2Trap(String trapOid, VarBind vb);

    int random(int max);

    int random(int min, int max);
}
