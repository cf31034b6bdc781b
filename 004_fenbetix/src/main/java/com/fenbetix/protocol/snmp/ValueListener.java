package com.fenbetix.protocol.snmp;

import java.util.Collection;

/**
 * Told before and after values are set.
 */
public interface ValueListener {
    void preSetValue(SnmpVarBind varBind, SnmpPdu pdu);

    void postSetValue(SnmpVarBind varBind, SnmpPdu pdu);

    boolean preSetValue(SnmpVarBind varBind, Collection varBinds);

    void postSetValue(SnmpVarBind varBind, Collection varBinds);
}
