package com.fenbetix.protocol.snmp;

import java.io.Serializable;

/**
 * Defines a range of the OID. A range consists of 2 OIDs, startOid and endOid.
 * If endOid is not specified, then it only represent an OID.
 * 
 */
public class OidRange
    implements Serializable, Comparable
{
    public OidRange(String startOid)
    {
        // A single-OID range, with no end OID.
        this(new SnmpOID(startOid));
    }

    public OidRange(String startOid, String endOid)
    {
        // A null or blank end OID gives a single-OID range rather than an empty OID.
        this(
            new SnmpOID(startOid),
            (endOid == null) || (endOid.trim().length() == 0) ? null
                : new SnmpOID(endOid));
    }

    public OidRange(SnmpOID startOid)
    {
        this(startOid, null);
    }

    public OidRange(SnmpOID startOid, SnmpOID endOid)
    {
        this.startOid = startOid;
        this.endOid = endOid;
    }

    public OidRange(OidRange other)
    {
        // New SnmpOID objects are built, so later changes to this copy's start and end fields do
        // not reach the source range.
        startOid = new SnmpOID(other.startOid);
        if (other.endOid != null)
        {
            endOid = new SnmpOID(other.endOid);
        }
    }

    /**
     * Ordering uses the start OID only; two ranges with the same start compare equal whatever
     * their ends. A non-OidRange argument throws ClassCastException.
     */
    public int compareTo(Object obj)
    {
        OidRange other = (OidRange) obj;
        return startOid.compareTo(other.startOid);
    }

    public String toString()
    {
        // Printed as "start" or "start:end".
        String ret = "" + startOid;
        if (endOid != null)
        {
            ret += ":" + endOid;
        }
        return ret;
    }

    /**
     * Start OID
     */
    SnmpOID startOid;

    /** End OID */
    SnmpOID endOid;
}
