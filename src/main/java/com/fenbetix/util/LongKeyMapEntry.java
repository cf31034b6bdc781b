package com.fenbetix.util;

import java.io.Serializable;

/**
 * An entry of a LongKeyMap bucket chain.
 */
class LongKeyMapEntry implements Serializable
{
    long key;

    Object data;

    /**
     * Null ends the chain.
     */
    LongKeyMapEntry next;

    LongKeyMapEntry(LongKeyMap owner, long key, Object data, LongKeyMapEntry next)
    {
        this.key = key;
        this.data = data;
        this.next = next;
    }
}
