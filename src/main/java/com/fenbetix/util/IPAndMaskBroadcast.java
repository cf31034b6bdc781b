package com.fenbetix.util;

/**
 * An address and mask of an interface found by NetworkManager, with its broadcast address.
 */
public class IPAndMaskBroadcast extends IpMaskBroadcast
{
    /**
     * Equal to any IpAddressMask with the same address and mask; the broadcast address is not
     * compared.
     */
    public IPAndMaskBroadcast(NetworkManager owner, String ip, String mask)
    {
        super(null, ip, mask);
    }
}
