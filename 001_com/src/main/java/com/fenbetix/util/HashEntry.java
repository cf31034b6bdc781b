package com.fenbetix.util;

/**
 * An entry of an ObjectHashtable bucket chain.
 */
class HashEntry
{
    final int hash;

    final Object key;

    Object value;

    HashEntry next;

    HashEntry(int hash, Object key, Object value, HashEntry next)
    {
        this.hash = hash;
        this.key = key;
        this.value = value;
        this.next = next;
    }
}
