package com.fenbetix.util;

/**
 * An address and mask of an interface found by VirtualIpManager, with its broadcast address.
 */
public class IpMaskBroadcast extends IpAddressMask
{
    final VirtualIpManager owner;

    private String bcast;

    public IpMaskBroadcast(VirtualIpManager owner, String ip, String mask)
    {
        super(ip, mask);
        this.owner = owner;
    }

    public void setBCast(String bcast)
    {
        this.bcast = bcast;
    }

    public String getBCast()
    {
        return bcast;
    }
}
