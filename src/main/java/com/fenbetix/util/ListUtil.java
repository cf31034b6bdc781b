package com.fenbetix.util;

import java.util.List;

/**
 * Search in sorted lists.
 */
public class ListUtil {

    private ListUtil() {
    }

    /**
     * Binary search in a list sorted in ascending order, whose elements compare against key. Returns
     * the first element greater than key and puts its index in index; with none, returns null and
     * puts -1.
     */
    public static Object binarySearchNextElement(List list, Object key, IntHolder index) {
        int low = 0;
        int high = list.size();
        while (low < high) {
            // >>> 1 halves without overflow even when low + high exceeds Integer.MAX_VALUE.
            int mid = (low + high) >>> 1;
            // Equal elements count as not greater, e.g. in {1,3,3,5} key 3 gives index 3, element
            // 5.
            if (((Comparable) list.get(mid)).compareTo(key) <= 0) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        // An empty list, or a key at or above the last element, ends here.
        if (low == list.size()) {
            index.setValue(-1);
            return null;
        }
        index.setValue(low);
        return list.get(low);
    }
}
