package com.fenbetix.util;

/**
 * An entry of an ObjectHashtable bucket chain.
 */
class HashEntry
{
    Object key;

    /**
     * Next entry in the same bucket, null at the end of the chain.
     */
    HashEntry next;
}
