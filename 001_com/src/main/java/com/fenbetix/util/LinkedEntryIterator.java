package com.fenbetix.util;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Fail-fast iterator over LinkedMap's circular list. Iteration starts after the header sentinel
 * and ends on returning to it.
 */
abstract class LinkedEntryIterator implements Iterator {
  MapNode next;
  MapNode current;
  int expectedModCount;
  private final LinkedMap map;

  private LinkedEntryIterator(LinkedMap m)
  {
    this.map = m;
    this.next = LinkedMap.header(this.map).after;
    this.current = null;
    this.expectedModCount = this.map.modCount;
  }

  public boolean hasNext() { return this.next != LinkedMap.header(this.map); }

  /**
   * Allowed once per nextNode. It resyncs expectedModCount, because its own removal changes
   * modCount.
   */
  public void remove()
  {
    if (this.current == null) throw new IllegalStateException();
    if (this.map.modCount != this.expectedModCount) throw new ConcurrentModificationException();
    this.map.remove(this.current.key);
    this.current = null;
    this.expectedModCount = this.map.modCount;
  }

  MapNode nextNode() {
    if (this.map.modCount != this.expectedModCount) throw new ConcurrentModificationException();
    if (this.next == LinkedMap.header(this.map)) throw new NoSuchElementException();
    this.current = this.next;
    this.next = this.current.after;
    return this.current;
  }

  /**
   * The token only selects this constructor.
   */
  LinkedEntryIterator(LinkedMap m, IteratorToken token)
  {
    this(m);
  }
}
