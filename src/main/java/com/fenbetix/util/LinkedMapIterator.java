/*
 * Fail-fast iterator base over a LinkedEntryMap's node list, which runs from the header's next
 * node until it comes back round to the header. It records the map's modCount at creation and
 * throws ConcurrentModificationException once that no longer matches; next() is left to
 * subclasses, which can build on nextNode().
 */
package com.fenbetix.util;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class LinkedMapIterator implements Iterator {
    LinkedNode next;
    LinkedNode lastReturned;
    int expectedModCount;
    final LinkedEntryMap map;

    private LinkedMapIterator(LinkedEntryMap map0) {
        map = map0;
        next = LinkedEntryMap.getHeader(map0).next;
        lastReturned = null;
        expectedModCount = map.modCount;
    }

    public boolean hasNext() {
        return next == LinkedEntryMap.getHeader(map) ? false : true;
    }

    public void remove() {
        if (lastReturned == null) {
            throw new IllegalStateException();
        } else if (map.modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        } else {
            // Removing through the map bumps modCount, so the expected count is resynced to keep
            // this iterator's own removal from tripping the check.
            map.remove(lastReturned.key);
            lastReturned = null;
            expectedModCount = map.modCount;
        }
    }

    LinkedNode nextNode() {
        if (map.modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        } else if (next == LinkedEntryMap.getHeader(map)) {
            throw new NoSuchElementException();
        } else {
            lastReturned = next;
            next = lastReturned.next;
            return lastReturned;
        }
    }

    LinkedMapIterator(LinkedEntryMap map0, AccessMarker marker) {
        this(map0);
    }
}
