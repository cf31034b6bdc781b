/*
 * Describes an SNMP agent to reach by host, port, read and write community strings and a version
 * number. Both communities default to "public" and the version to 0 whenever a constructor does
 * not set them.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.Target;

public class CommunityTarget extends Target
{

    public static final String PUBLIC = "public";

    String readCommunity = PUBLIC;

    String writeCommunity = PUBLIC;

    int version = 0;

    public CommunityTarget(String host, int port, String readCommunity,
        String writeCommunity, int version)
    {
        super();
        // Only versions 0, 1 and 3 pass; any other value throws before the address or communities
        // are stored.
        if ((version != 0)
            && (version != 1)
            && (version != 3))
        {
            throw new IllegalArgumentException(
                "Unknown SNMP version, only one of {SnmpConst.SNMPV1, SnmpConst.SNMPV2, SnmpConst.SNMPV3} is acceptable.");

        }
        setAddress(host, port);
        this.readCommunity = readCommunity;
        this.writeCommunity = writeCommunity;
        this.version = version;
    }

    /**
     * Unlike the five-argument constructor, this one keeps version 0 and runs no version check.
     */
    public CommunityTarget(String host, int port, String readCommunity,
        String writeCommunity)
    {
        setAddress(host, port);
        this.readCommunity = readCommunity;
        this.writeCommunity = writeCommunity;
    }

    public CommunityTarget(String host, int port)
    {
        setAddress(host, port);
    }

    /**
     * Writes the host and port straight into the fields inherited from Target.
     */
    private void setAddress(String host, int port)
    {
        _host = host;
        _port = port;
    }

    public String getReadCommunity()
    {
        return readCommunity;
    }

    public void setReadCommunity(String community)
    {
        this.readCommunity = community;
    }

    public String getWriteCommunity()
    {
        return writeCommunity;
    }

    public void setWriteCommunity(String community)
    {
        this.writeCommunity = community;
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }
}
