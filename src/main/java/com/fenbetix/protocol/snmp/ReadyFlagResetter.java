/*
 * Clears ready flags on a tree of SnmpTableLeaf nodes, which the cast assumes every visited node
 * is, so they are rebuilt later.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.NodeHandler;

class ReadyFlagResetter implements NodeHandler {
	public void handleNode(com.fenbetix.util.TreeNode node) {
		SnmpTableLeaf leaf = (SnmpTableLeaf) node;
		if (leaf.isGroupNode()) {
			// Registered group nodes are skipped, so their scalar children keep their flags.
			if (leaf.isRegistered()) {
				return;
			}
			for (SnmpTableLeaf child = (SnmpTableLeaf) leaf.
					getFirstChild(); child != null; child = (SnmpTableLeaf) child.getNextSibling()) {
				if (child.isScalarNode()) {
					child.setReady(false);
				}
			}
		} else if (leaf.isTableNode()) {
			leaf.setReady(false);
			// Assumes a table node always has a first child whose children are the rows; a table
			// with no such child would throw here.
			SnmpTableLeaf tableMetaLeaf = (SnmpTableLeaf) leaf.getFirstChild();
			tableMetaLeaf.setReady(false);
			for (SnmpTableLeaf rowLeaf = (SnmpTableLeaf) tableMetaLeaf.getFirstChild(); rowLeaf !=
					null; rowLeaf = (SnmpTableLeaf) rowLeaf.getNextSibling()) {
				rowLeaf.setReady(false);
			}
		}
	}
}
