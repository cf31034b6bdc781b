package com.fenbetix.util;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A map that keeps its entries in insertion order, on a circular list that starts and ends at the
 * header node.
 */
public class LinkedEntryMap extends AbstractMap implements Serializable
{
    private final Map index = new HashMap();

    /**
     * Sentinel with a null key that is never put in index, so a real null key does not clash with
     * it.
     */
    private final LinkedNode header = new LinkedNode(null, null);

    int modCount;

    public LinkedEntryMap()
    {
        // An empty list points the header at itself, so linking and unlinking never test for null.
        header.next = header;
        header.before = header;
    }

    static LinkedNode getHeader(LinkedEntryMap map)
    {
        return map.header;
    }

    public int size()
    {
        return index.size();
    }

    public boolean containsKey(Object key)
    {
        return index.containsKey(key);
    }

    public Object get(Object key)
    {
        LinkedNode node = (LinkedNode) index.get(key);
        return node == null ? null : node.value;
    }

    /**
     * A new key goes to the end of the order; an existing key keeps its place.
     */
    public Object put(Object key, Object value)
    {
        LinkedNode node = (LinkedNode) index.get(key);
        // Replacing a value leaves modCount as it is, so open iterators stay valid.
        if (node != null)
            return node.setValue(value);
        node = new LinkedNode(key, value);
        // Links the new node between the last node and the header.
        node.before = header.before;
        node.next = header;
        header.before.next = node;
        header.before = node;
        index.put(key, node);
        modCount++;
        return null;
    }

    public Object remove(Object key)
    {
        LinkedNode node = (LinkedNode) index.remove(key);
        if (node == null)
            return null;
        // Splices the node out of the list; the node's own links are left as they were.
        node.before.next = node.next;
        node.next.before = node.before;
        modCount++;
        return node.value;
    }

    public void clear()
    {
        index.clear();
        header.next = header;
        header.before = header;
        modCount++;
    }

    public Set entrySet()
    {
        // The entries are the list nodes themselves, so setValue on one writes into the map.
        return new AbstractSet()
        {
            public Iterator iterator()
            {
                return new LinkedMapIterator(LinkedEntryMap.this, new AccessMarker())
                {
                    public Object next()
                    {
                        return nextNode();
                    }
                };
            }

            public int size()
            {
                return LinkedEntryMap.this.size();
            }
        };
    }
}
