/*
 * Base for an MIB group bound to one node of the shared OID tree; the set hooks do nothing, and
 * the collection form of preSetValue accepts every set.
 */
package com.fenbetix.protocol.snmp;

import java.util.Collection;

public abstract class SnmpBaseGroup implements SnmpBaseGroupMBean {
    OIDTreeNode treeNode;
    public SnmpBaseGroup(OIDTreeNode commonOidTree, String oid) {
        // The OID must already exist in commonOidTree, because the search result is marked
        // registered without a null check.
        treeNode = (OIDTreeNode)commonOidTree.search(new SnmpOID(oid));
        treeNode.setRegistered(true);
    }

    public void preSetValue(SnmpVarBind vb, SnmpPdu parent) {
    }

    public void postSetValue(SnmpVarBind vb, SnmpPdu parent) {
    }

    public boolean preSetValue(SnmpVarBind vb, Collection parents) {
        return true;
    }

    public void postSetValue(SnmpVarBind vb, Collection parents) {
    }
}
