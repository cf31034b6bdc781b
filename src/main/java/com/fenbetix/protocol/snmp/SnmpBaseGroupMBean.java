package com.fenbetix.protocol.snmp;

import java.util.Collection;

/**
 * Management interface of a MIB group. The agent calls the set hooks around every SET of one of
 * the group's scalars; a group's own interface adds get&lt;Name&gt;(SnmpPdu) for each scalar.
 */
public interface SnmpBaseGroupMBean
{
    /**
     * Called before vb is applied. Unlike the collection form it returns nothing, so it cannot
     * refuse the set.
     */
    void preSetValue(SnmpVarBind vb, SnmpPdu parent);

    void postSetValue(SnmpVarBind vb, SnmpPdu parent);

    /**
     * @return false to refuse the set
     */
    boolean preSetValue(SnmpVarBind vb, Collection parents);

    void postSetValue(SnmpVarBind vb, Collection parents);
}
