package com.fenbetix.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A tree node named by a Comparable (a String or an SnmpOID). Children are kept sorted by name;
 * subclasses say in newInstance which node class a new child gets.
 */
public abstract class TreeNode implements Serializable {
    /**
     * setName does not re-sort the parent's children, so renaming a node that is already a child
     * leaves the sibling order as it was.
     */
    private Comparable name;
    private TreeNode parent;
    private final ArrayList children = new ArrayList();
    /**
     * This links the children in list order. addChild and removeChild keep these links in step
     * with the list.
     */
    private TreeNode nextSibling;

    public TreeNode(Comparable name) {
        this(name, null);
    }

    public TreeNode(Comparable name, TreeNode parent) {
        this.name = name;
        this.parent = parent;
    }

    /**
     * Creates the node class of a child named name under parent.
     */
    protected abstract TreeNode newInstance(Comparable name, TreeNode parent);

    public Comparable getName() {
        return name;
    }

    /**
     * The name as stored, without what subclasses add to it in getName.
     */
    public Comparable getRawName() {
        return name;
    }

    public void setName(Comparable name) {
        this.name = name;
    }

    public TreeNode getParent() {
        return parent;
    }

    public void setParent(TreeNode parent) {
        // Only the pointer is set. The node is not added to that parent's children, so getNext and
        // search from the parent do not reach it.
        this.parent = parent;
    }

    public TreeNode getRoot() {
        TreeNode node = this;
        while (node.parent != null) {
            node = node.parent;
        }
        return node;
    }

    public TreeNode getFirstChild() {
        return children.isEmpty() ? null : (TreeNode) children.get(0);
    }

    public TreeNode getNextSibling() {
        return nextSibling;
    }

    public TreeNode getChildNode(int index) {
        return (TreeNode) children.get(index);
    }

    public int getChildNodeCount() {
        return children.size();
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * The next node in pre-order: the first child, else the next sibling of this node or of the
     * nearest ancestor that has one; null after the last node.
     */
    public TreeNode getNext() {
        if (!children.isEmpty()) {
            return (TreeNode) children.get(0);
        }
        return getNextAfterSubtree();
    }

    /**
     * Creates a child through newInstance and adds it in name order.
     */
    public TreeNode appendChild(Comparable childName) {
        return addChild(newInstance(childName, this));
    }

    /**
     * Adds child in name order and makes this node its parent; a child with the same name as an
     * existing one goes after it.
     */
    public TreeNode addChild(TreeNode child) {
        // The child is not removed from a previous parent, so adding a node that already has one
        // leaves it listed under both.
        child.parent = this;
        Comparable key = child.getName();
        int low = 0;
        int high = children.size();
        while (low < high) {
            int mid = (low + high) >>> 1;
            // Using <= sends equal names to the right, so equal names keep insertion order. With
            // names 1, 3, 3, 5, a new 3 goes at index 3.
            if (((TreeNode) children.get(mid)).getName().compareTo(key) <= 0) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        children.add(low, child);
        // Only the two neighbours are relinked: the new child points to the node now after it, and
        // the node before points to the child.
        child.nextSibling = low + 1 < children.size() ? (TreeNode) children.get(low + 1) : null;
        if (low > 0) {
            ((TreeNode) children.get(low - 1)).nextSibling = child;
        }
        return child;
    }

    public boolean removeChild(TreeNode child) {
        int index = children.indexOf(child);
        if (index < 0) {
            return false;
        }
        children.remove(index);
        // The first child has no predecessor link to repair, because the parent reaches it through
        // the list.
        if (index > 0) {
            ((TreeNode) children.get(index - 1)).nextSibling = child.nextSibling;
        }
        child.nextSibling = null;
        child.parent = null;
        return true;
    }

    /**
     * Removes the child whose name equals childName.
     */
    public boolean removeChild(Comparable childName) {
        for (int i = 0; i < children.size(); i++) {
            TreeNode child = (TreeNode) children.get(i);
            // The match uses equals, and only the first equal child is removed.
            if (child.getName().equals(childName)) {
                return removeChild(child);
            }
        }
        return false;
    }

    /**
     * Finds the node named name in the subtree of this node, this node included; null if none.
     */
    public TreeNode search(Comparable name) {
        // Stopping at the node after the subtree keeps the pre-order walk from running on into
        // later siblings and ancestors. name must be non-null.
        TreeNode end = getNextAfterSubtree();
        for (TreeNode node = this; node != null && node != end; node = node.getNext()) {
            if (name.equals(node.getName())) {
                return node;
            }
        }
        return null;
    }

    /**
     * Calls handler for root and every node below it, in pre-order.
     */
    public static void traverse(TreeNode root, NodeHandler handler) {
        // end is found once before the walk, so a handler that moves or removes that node changes
        // where the walk stops.
        TreeNode end = root.getNextAfterSubtree();
        for (TreeNode node = root; node != null && node != end; node = node.getNext()) {
            handler.handleNode(node);
        }
    }

    private TreeNode getNextAfterSubtree() {
        for (TreeNode node = this; node != null; node = node.parent) {
            // The nearest node upward that has a next sibling gives the node after this subtree.
            // Reaching the root without one returns null.
            if (node.nextSibling != null) {
                return node.nextSibling;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return String.valueOf(getName());
    }
}
