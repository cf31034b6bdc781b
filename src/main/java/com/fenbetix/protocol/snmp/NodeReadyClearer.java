/*
 * Tree visitor that clears ready flags on SnmpTableLeaf nodes. An unregistered group node clears
 * only its scalar children. A table node clears itself, its first child and every child of that
 * first child. Registered groups and all other nodes are left unchanged.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.NodeHandler;
import com.fenbetix.util.TreeNode;

class NodeReadyClearer implements NodeHandler {

    public void handleNode(TreeNode treeNode) {
        SnmpTableLeaf rootNode = (SnmpTableLeaf) treeNode;

        if (rootNode.isGroupNode()) {
            if (rootNode.isRegistered()) {
                return;
            }

            // Mark the scalar children as not ready
            SnmpTableLeaf groupNode = (SnmpTableLeaf) rootNode.getFirstChild();

            while (groupNode != null) {
                if (groupNode.isScalarNode()) {
                    groupNode.setReady(false);
                }

                groupNode = (SnmpTableLeaf) groupNode.getNextSibling();
            }

            return;

        } else if (!rootNode.isTableNode()) {
            return;
        }

        rootNode.setReady(false);
        // A table node must have a child here; without one the next line throws
        // NullPointerException.
        SnmpTableLeaf groupNode = (SnmpTableLeaf) rootNode.getFirstChild();

        SnmpTableLeaf row;

        groupNode.setReady(false);
        row = (SnmpTableLeaf) groupNode.getFirstChild();
        while (row != null) {
            row.setReady(false);
            row = (SnmpTableLeaf) row.getNextSibling();
        }
    }
}
