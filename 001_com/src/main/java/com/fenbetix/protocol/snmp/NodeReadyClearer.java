package com.fenbetix.protocol.snmp;

import com.fenbetix.util.NodeHandler;
import com.fenbetix.util.TreeItem;

/**
 * Clears the ready flag on the nodes a group or table owns, so their values are fetched again on
 * next access.
 */
class NodeReadyClearer implements NodeHandler {

    public void handleNode(TreeItem treeNode) {
        SnmpNode rootNode = (SnmpNode) treeNode;

        if (rootNode.isGroupNode()) {
            // A registered group keeps its ready state untouched.
            if (rootNode.isRegistered()) {
                return;
            }

            // Mark the scalar children as not ready
            SnmpNode groupNode = (SnmpNode) rootNode.getFirstChild();

            while (groupNode != null) {
                if (groupNode.isScalarNode()) {
                    groupNode.setReady(false);
                }

                groupNode = (SnmpNode) groupNode.getNextSibling();
            }

            return;

        } else if (!rootNode.isTableNode()) {
            return;
        }

        // Table, its first child and every row below that child are cleared; the first child must
        // exist or this throws.
        rootNode.setReady(false);
        SnmpNode groupNode = (SnmpNode) rootNode.getFirstChild();

        SnmpNode row;

        groupNode.setReady(false);
        row = (SnmpNode) groupNode.getFirstChild();
        while (row != null) {
            row.setReady(false);
            row = (SnmpNode) row.getNextSibling();
        }
    }
}
