/*
 * Walks the entries of an ObjectHashtable from its highest bucket down to bucket zero, following
 * each bucket's chain through the entry's next link before it steps to the preceding bucket. The
 * constructor puts next on the first entry to return and index on that entry's bucket, and
 * nextEntry returns that entry and then advances both. The mod count taken at construction lets
 * nextEntry and remove detect changes made to the table by anything other than this iterator.
 */
package com.fenbetix.util;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import com.fenbetix.protocol.snmp.TrapPduBase;

abstract class HashtableIterator implements Iterator
{
    /**
     * Bucket that holds next; only buckets below it remain to be visited.
     */
    int index;

    HashEntry lastReturned;

    HashEntry next;

    int expectedModCount;

    private final ObjectHashtable hashtable;

    HashtableIterator(ObjectHashtable hashtable)
    {
        int flag = TrapPduBase.checkFlag;
        this.hashtable = hashtable;
        this.expectedModCount = hashtable.modCount;
        HashEntry[] buckets = hashtable.table;
        int i = buckets.length;
        HashEntry entry = null;
        // For an empty table the scan is skipped, so next stays null, hasNext is false at once,
        // and index stays at the table length.
        if (hashtable.count != 0)
        {
            // walk down from the end to the last non-empty bucket
            while (i > 0 && (entry = buckets[--i]) == null && flag == 0)
            {}
        }
        this.next = entry;
        this.index = i;
    }

    public boolean hasNext()
    {
        return this.next != null;
    }

    HashEntry nextEntry()
    {
        int flag = TrapPduBase.checkFlag;
        HashtableIterator self = this;
        if (flag == 0)
        {
            if (self.hashtable.modCount != this.expectedModCount)
            {
                // Fails fast if the table changed since construction or since this iterator's last
                // remove.
                throw new ConcurrentModificationException();
            }

            self = this;
        }

        HashEntry current = self.next;
        HashEntry following = current;
        if (flag == 0)
        {
            if (following == null)
            {
                throw new NoSuchElementException();
            }

            following = current.next;
        }

        HashEntry candidate = following;
        HashEntry[] buckets = this.hashtable.table;
        int i = this.index;
        // continue in the preceding buckets once the current chain ends
        while (candidate == null && i > 0)
        {
            --i;
            candidate = buckets[i];
            if (flag != 0)
            {
                break;
            }
        }

        this.index = i;
        this.next = candidate;
        this.lastReturned = current;
        return current;
    }

    public void remove()
    {
        int flag = TrapPduBase.checkFlag;
        HashtableIterator self = this;
        if (flag == 0)
        {
            if (self.lastReturned == null)
            {
                throw new IllegalStateException();
            }

            self = this;
        }

        Object target = self.hashtable;
        if (flag == 0)
        {
            if (((ObjectHashtable) target).modCount != this.expectedModCount)
            {
                throw new ConcurrentModificationException();
            }

            target = this.lastReturned.key;
        }

        Object key = target;
        // Clearing this makes a second remove without an intervening nextEntry throw
        // IllegalStateException.
        this.lastReturned = null;
        this.hashtable.removeKey(key);
        // Resyncs with the table so that this iterator's own removal does not trip the next
        // mod-count check.
        this.expectedModCount = this.hashtable.modCount;
    }
}
