package com.fenbetix.util;

import java.io.Serializable;
import java.util.Map;

/**
 * An entry of LinkedEntryMap's circular list.
 */
class LinkedNode implements Map.Entry, Serializable
{
    /**
     * The key is fixed; only value changes, through setValue or LinkedEntryMap.put.
     */
    final Object key;

    Object value;

    LinkedNode next;

    LinkedNode before;

    LinkedNode(Object key, Object value)
    {
        this.key = key;
        this.value = value;
    }

    public Object getKey()
    {
        return key;
    }

    public Object getValue()
    {
        return value;
    }

    public Object setValue(Object value)
    {
        Object old = this.value;
        this.value = value;
        return old;
    }
}
