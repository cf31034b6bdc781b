/*
 * Walks MIB tree nodes and assigns configured string values to matching scalar or table leaf
 * nodes. Each value is converted to the node's SNMP type and recorded in the owner's value,
 * property-name and property-node maps.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.NodeHandler;
import com.fenbetix.util.TreeNode;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

class MibValueMapper implements NodeHandler{
    Map valuesByName;
    Map originalNames;
    private final DefaultAgentConfig owner;

    /**
     * Keys are stored upper-cased so that lookups ignore case. originalNames maps each upper-cased
     * key back to its given spelling. If two keys differ only in case, the one iterated last wins.
     */
    MibValueMapper(DefaultAgentConfig owner, Map mibValues) {
        this.owner = owner;

        originalNames=new Properties();
        Properties aimMap=new Properties();
        for (Iterator it=mibValues.entrySet().iterator();it.hasNext();) {
            Map.Entry entry=(Map.Entry)it.next();
            String name=(String)entry.getKey();
            String newName=name.toUpperCase();
            aimMap.put(newName, entry.getValue());
            originalNames.put(newName, name); 
        }
        this.valuesByName=aimMap;
    }


    public void handleNode(TreeNode imibNode) {
        BasicOIDTreeNode node=(BasicOIDTreeNode)imibNode;

        // Only scalar nodes and table leaf nodes can carry a configured value; all other nodes are
        // skipped.
        if ((!node.isScalarNode())&&(!node.isTableLeafNode())) return;


        // The lookup key is parent name, a dot, then node name, upper-cased. For example, parent
        // sysGroup and node sysName give SYSGROUP.SYSNAME.
        String fullName=(((BasicOIDTreeNode)node.getParent()).getMibNodeName() +"." +node.getMibNodeName()).toUpperCase();
        String value=(String)this.valuesByName.get(fullName);

        if (value!=null) {
            int nodeType=-1;
            // A table leaf takes its syntax type from its parent node, not from itself.
            if (node.isScalarNode()) nodeType=((OIDTreeNode)node).getRealSyntaxType();
            else nodeType=((OIDTreeNode)node.getParent()).getRealSyntaxType();
            SnmpDataType varObj= SnmpTypes.convertToSnmpDataType(SnmpTypes.getTypeStringFromSyntax((byte)nodeType), value);
            DefaultAgentConfig.valuesOf(this.owner).put((SnmpOID)node.getName(),  varObj);

            // The owner's maps use the name as it was originally written, not the upper-cased key.
            String originalName=(String)originalNames.get(fullName); 
            DefaultAgentConfig.propertyNamesOf(this.owner).put((SnmpOID)node.getName(), originalName);
            DefaultAgentConfig.propertyNodesOf(this.owner).put(originalName, node);

        }
    }
}
