package com.fenbetix.util;

/**
 * An address and mask of an interface found by VirtualIpManager (or, as IPAndMaskBroadcast, by
 * NetworkManager), with its broadcast address.
 */
public class IpMaskBroadcast extends IPAndMask
{
    private String bcast;

    public IpMaskBroadcast(VirtualIpManager owner, String ip, String mask)
    {
        super(ip, mask);
    }

    /**
     * bcast takes no part in equals or hashCode.
     */
    public void setBCast(String bcast)
    {
        this.bcast = bcast;
    }
}
