/*
 * Walks a LinkedEntryMap's nodes in list order on behalf of subclasses, which implement next() by
 * calling nextNode. The only non-private constructor requires an AccessMarker token.
 */
package com.fenbetix.util;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Fail-fast iterator over LinkedEntryMap's circular list. Iteration starts after the header sentinel
 * and ends on returning to it.
 */
abstract class LinkedEntryIterator implements Iterator {
  LinkedNode next;
  LinkedNode current;
  /**
   * Snapshot of the map's modCount; any change not made through this iterator's remove makes later
   * calls throw.
   */
  int expectedModCount;
  private final LinkedEntryMap map;

  private LinkedEntryIterator(LinkedEntryMap m)
  {
    this.map = m;
    this.next = LinkedEntryMap.getHeader(this.map).next;
    this.current = null;
    this.expectedModCount = this.map.modCount;
  }

  public boolean hasNext() { return this.next != LinkedEntryMap.getHeader(this.map); }

  public void remove()
  {
    // current is cleared after each removal, so remove works at most once per nextNode call.
    if (this.current == null) throw new IllegalStateException();
    if (this.map.modCount != this.expectedModCount) throw new ConcurrentModificationException();
    this.map.remove(this.current.key);
    this.current = null;
    // Resyncing after its own removal lets iteration continue without a
    // ConcurrentModificationException.
    this.expectedModCount = this.map.modCount;
  }

  LinkedNode nextNode() {
    if (this.map.modCount != this.expectedModCount) throw new ConcurrentModificationException();
    if (this.next == LinkedEntryMap.getHeader(this.map)) throw new NoSuchElementException();
    this.current = this.next;
    this.next = this.current.next;
    return this.current;
  }

  LinkedEntryIterator(LinkedEntryMap m, AccessMarker token)
  {
    this(m);
  }
}
