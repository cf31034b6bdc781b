/*
 * Holds a network interface's name, its owning NetworkManager and an optional IP-and-mask value.
 * Equality needs the same name and equal IPAndMask values, two nulls counting as equal, while
 * hashCode uses only the name, so it stays stable when setIPAndMask changes the address.
 */
package com.fenbetix.util;

public class NetInterface
{
    protected String _ifname;

    final NetworkManager owner;

    public NetInterface(NetworkManager owner, String name)
    {
        this.owner = owner;
        _ifname = name;
    }

    private IPAndMask ipAndMask;

    public void setIPAndMask(IPAndMask value)
    {
        ipAndMask = value;
    }

    public String getIfname()
    {
        return _ifname;
    }

    public IPAndMask getIPAndMask()
    {
        return ipAndMask;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null) return false;
        if (!(obj instanceof NetInterface)) return false;
        NetInterface nif = (NetInterface)obj;
        boolean re = getIfname().equals(nif.getIfname());
        if (getIPAndMask() != null)
        {
            re = re ? (getIPAndMask().equals(nif.getIPAndMask())) : false;
        }
        else
        {
            re = re && nif.getIPAndMask() == null;
        }
        return re;
    }

    @Override
    public int hashCode()
    {
        return _ifname == null ? 0 : _ifname.hashCode();
    }
}
