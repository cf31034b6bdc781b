package com.fenbetix.util;

/**
 * An address and mask of a network adapter.
 */
public class IPAndMask extends IpAddressMask
{
    /**
     * Passes ip and mask unchanged to IpAddressMask, which defines equality for this class.
     */
    public IPAndMask(String ip, String mask)
    {
        super(ip, mask);
    }
}
