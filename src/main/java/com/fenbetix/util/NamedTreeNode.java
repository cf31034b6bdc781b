package com.fenbetix.util;

import com.fenbetix.protocol.snmp.SnmpOID;

/**
 * A tree node named by an OID.
 */
public abstract class NamedTreeNode extends TreeNode {

    public NamedTreeNode(SnmpOID oid) {
        super(oid);
    }

    /**
     * Both the OID and the parent are passed on to the TreeNode constructor.
     */
    public NamedTreeNode(SnmpOID oid, TreeNode parent) {
        super(oid, parent);
    }
}
