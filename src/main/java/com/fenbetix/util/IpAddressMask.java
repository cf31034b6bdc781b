package com.fenbetix.util;

/**
 * An IP address and mask pair; two pairs are equal when address and mask are equal.
 */
public class IpAddressMask extends AddressMask
{
    private String ip;

    private String mask;

    public IpAddressMask(String ip, String mask)
    {
        this.ip = ip;
        this.mask = mask;
    }

    public String getIP()
    {
        return ip;
    }

    public String getMask()
    {
        return mask;
    }

    @Override
    public boolean equals(Object obj)
    {
        // instanceof lets a subclass compare equal to this class with the same address and mask;
        // subclass fields are ignored.
        if (!(obj instanceof IpAddressMask))
            return false;
        IpAddressMask other = (IpAddressMask) obj;
        return same(ip, other.ip) && same(mask, other.mask);
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals: a null address or mask counts as 0.
        return (ip == null ? 0 : ip.hashCode()) * 31 + (mask == null ? 0 : mask.hashCode());
    }

    private static boolean same(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }
}
