package com.fenbetix.util;

/**
 * An IP address with its network mask.
 */
public abstract class AddressMask
{
    /**
     * Both parts are plain strings, so their format is up to each subclass.
     */
    public abstract String getIP();

    public abstract String getMask();
}
