package com.fenbetix.util;

/**
 * A hash table of object keys on singly linked bucket chains, walked by HashtableIterator.
 */
class ObjectHashtable
{
    HashEntry[] table = new HashEntry[16];

    int count;

    int modCount;

    /**
     * Removes the key's entry and returns it, or null when the key is not present.
     */
    HashEntry removeKey(Object key)
    {
        // Masking the sign bit keeps the index non-negative for negative hash codes. A null key
        // throws NullPointerException.
        int index = (key.hashCode() & 0x7FFFFFFF) % table.length;
        HashEntry prev = null;
        for (HashEntry e = table[index]; e != null; prev = e, e = e.next)
        {
            if (e.key.equals(key))
            {
                if (prev == null)
                    table[index] = e.next;
                else
                    prev.next = e.next;
                count--;
                // modCount changes on every removal, so a walk holding an older value can tell the
                // chains changed.
                modCount++;
                return e;
            }
        }
        return null;
    }
}
