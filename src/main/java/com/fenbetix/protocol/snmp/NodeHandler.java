/*
 * Base for handlers tied to one MIB node: the constructor finds the node for the OID under root
 * and marks it registered; the set hooks do nothing, and the collection pre-set returns true.
 */
package com.fenbetix.protocol.snmp;

import java.util.Collection;

public abstract class NodeHandler implements SnmpBaseGroupMBean {

    MibTreeNode node;

    public NodeHandler(MibTreeNode root, String oid) {
        this.node = (MibTreeNode)root.search(new SnmpOID(oid));
        node.setRegistered(true);
    }

    public void preSetValue(SnmpVarBind vb, SnmpPdu pdu){

    };

    public void postSetValue(SnmpVarBind vb, SnmpPdu pdu){
        
    }

    public boolean preSetValue(SnmpVarBind vb, Collection coll){
        return true;
    }

    public void postSetValue(SnmpVarBind vb,Collection coll){
        
    }
}
