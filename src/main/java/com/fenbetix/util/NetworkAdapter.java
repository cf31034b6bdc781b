package com.fenbetix.util;

import java.util.ArrayList;

/**
 * A Windows network adapter as reported by the adapter configuration script: its id, addresses,
 * gateway and DNS servers.
 */
public class NetworkAdapter
{
    private final String adpID;

    private boolean local;

    private String gateway;

    private String[] dnsServers;

    private ArrayList<IPAndMask> ipAndMaskList = new ArrayList<IPAndMask>();

    public NetworkAdapter(VirtualIpManager owner, String id)
    {
        this.adpID = id;
    }

    public NetworkAdapter(NetworkManager owner, String id)
    {
        this.adpID = id;
    }

    public boolean isLocal()
    {
        return local;
    }

    public void setLocal(boolean local)
    {
        this.local = local;
    }

    public String getAdpID()
    {
        return adpID;
    }

    public String getGateway()
    {
        return gateway;
    }

    public void setGateway(String gateway)
    {
        this.gateway = gateway;
    }

    /**
     * @return the DNS servers, or null when there are none
     */
    public String[] getDnsServers()
    {
        return dnsServers;
    }

    /**
     * @param servers the DNS servers separated by "!"
     */
    public void setDnsServers(String servers)
    {
        if (servers == null || servers.length() == 0)
            dnsServers = null;
        else
            dnsServers = servers.split("!");
    }

    public void addIpMask(String ip, String mask)
    {
        ipAndMaskList.add(new IPAndMask(ip, mask));
    }

    /**
     * Index 0 puts the address in front of the others. getAdapters uses this to keep the local
     * address first.
     */
    public void addIpMask(int index, String ip, String mask)
    {
        ipAndMaskList.add(index, new IPAndMask(ip, mask));
    }

    public boolean isEmptyIP()
    {
        return ipAndMaskList.isEmpty();
    }

    public ArrayList<IPAndMask> getIPAndMaskList()
    {
        // This is the adapter's own list, so a caller that changes it changes the adapter.
        return ipAndMaskList;
    }
}
