package com.fenbetix.util;

/**
 * A hash table of object keys on singly linked bucket chains, walked by HashtableIterator.
 */
class ObjectHashtable
{
    HashEntry[] table = new HashEntry[16];

    int count;

    int modCount;

    private int indexOf(int hash)
    {
        return (hash & 0x7FFFFFFF) % table.length;
    }

    public Object get(Object key)
    {
        int hash = key.hashCode();
        for (HashEntry e = table[indexOf(hash)]; e != null; e = e.next)
        {
            if (e.hash == hash && e.key.equals(key))
                return e.value;
        }
        return null;
    }

    public Object put(Object key, Object value)
    {
        int hash = key.hashCode();
        int index = indexOf(hash);
        for (HashEntry e = table[index]; e != null; e = e.next)
        {
            if (e.hash == hash && e.key.equals(key))
            {
                Object old = e.value;
                e.value = value;
                return old;
            }
        }
        table[index] = new HashEntry(hash, key, value, table[index]);
        count++;
        modCount++;
        return null;
    }

    /**
     * Removes the key's entry and returns it, or null when the key is not present.
     */
    HashEntry removeKey(Object key)
    {
        int hash = key.hashCode();
        int index = indexOf(hash);
        HashEntry prev = null;
        for (HashEntry e = table[index]; e != null; prev = e, e = e.next)
        {
            if (e.hash == hash && e.key.equals(key))
            {
                if (prev == null)
                    table[index] = e.next;
                else
                    prev.next = e.next;
                count--;
                modCount++;
                return e;
            }
        }
        return null;
    }
}
