package com.fenbetix.util;

/**
 * Visitor called for each node of a tree walk.
 */
public interface NodeHandler {
    void handleNode(TreeNode node);
}
