package com.fenbetix.util;

import java.util.Hashtable;

/**
 * Helpers for tree nodes: unique node names and binary search over node arrays sorted by name.
 */
public class NodeUtil {
    private NodeUtil() {
    }

    /**
     * Returns name if it is not in the table yet, else name followed by the lowest number that
     * makes it unique; the returned name is recorded in the table.
     */
    public static String getNewName(String name, Hashtable names) {
        String newName = name;
        // Numbering starts at 1, so with "Net" and "Net1" taken the result is "Net2". A bare
        // number suffix is never 0.
        for (int i = 1; names.containsKey(newName); i++)
            newName = name + i;
        names.put(newName, newName);
        return newName;
    }

    /**
     * @param nodes tree nodes in ascending order of getName()
     * @return the node named key, or null
     */
    public static Object binarySearch(Object[] nodes, Comparable key) {
        int low = 0;
        int high = nodes.length - 1;
        while (low <= high) {
            // The unsigned shift gives the right midpoint even if low + high overflows int.
            int mid = (low + high) >>> 1;
            int c = ((TreeNode) nodes[mid]).getName().compareTo(key);
            if (c < 0)
                low = mid + 1;
            else if (c > 0)
                high = mid - 1;
            else
                return nodes[mid];
        }
        return null;
    }

    /**
     * @param nodes tree nodes in ascending order of getName()
     * @return the first node named after key, or null
     */
    public static Object binarySearchNextElement(Object[] nodes, Comparable key) {
        int low = 0;
        // High is exclusive, so low can end one past the last node. That case returns null.
        int high = nodes.length;
        while (low < high) {
            int mid = (low + high) >>> 1;
            // Equal names are skipped, so the result is strictly after key. For example, with a, b
            // and c the key b gives c and the key c gives null.
            if (((TreeNode) nodes[mid]).getName().compareTo(key) <= 0)
                low = mid + 1;
            else
                high = mid;
        }
        return low < nodes.length ? nodes[low] : null;
    }
}
