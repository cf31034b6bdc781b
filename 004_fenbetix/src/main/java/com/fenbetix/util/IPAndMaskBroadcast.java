package com.fenbetix.util;

/**
 * An address and mask of an interface found by NetworkManager, with its broadcast address.
 */
public class IPAndMaskBroadcast extends IPAndMask
{
    final NetworkManager owner;

    private String bcast;

    public IPAndMaskBroadcast(NetworkManager owner, String ip, String mask)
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
