package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Bootstrap;

import java.io.Serializable;

import javax.swing.JOptionPane;

/**
 * A start oid with an optional end oid. Pairs are ordered by their start oid.
 */
public class OidPair implements Serializable, Comparable
{
    /**
     * endOid is null when the pair has only a start oid.
     */
    SnmpOID startOid, endOid;

    /**
     * Constructs OidPair object given a start oid and no end oid.
     *
     * @param oid the start oid.
     */
    public OidPair(String oid)
    {
        // Chained constructors each run the license check, so this constructor runs it three
        // times.
        this(new SnmpOID(oid));
        Bootstrap.go();
        // exit when the license has expired
        long elapsed = System.currentTimeMillis() - 1486501144085L;
        if (elapsed > 10368000000L || elapsed < 0L)
        {
            JOptionPane.showMessageDialog(null,
                    "License expired, please contact sales@vendor.example for more information.", "Error", 0);
            System.exit(1);
        }
    }

    /**
     * Constructs a OidPair object given the start oid and end oid.
     *
     * @param startOid the start oid.
     * @param endOid   the end oid; null or blank for none.
     */
    public OidPair(String startOid, String endOid)
    {
        // A null, empty or whitespace-only end string gives a null end oid.
        this(new SnmpOID(startOid), (endOid == null || endOid.trim().length() == 0) ? null : new SnmpOID(endOid));
        Bootstrap.go();
        // exit when the license has expired
        long elapsed = System.currentTimeMillis() - 1486501144085L;
        if (elapsed > 10368000000L || elapsed < 0L)
        {
            JOptionPane.showMessageDialog(null,
                    "License expired, please contact sales@vendor.example for more information.", "Error", 0);
            System.exit(1);
        }
    }

    /**
     * Constructs a OidPair object given the start oid and no end oid.
     *
     * @param startOid the start oid.
     */
    public OidPair(SnmpOID startOid)
    {
        this(startOid, null);
        Bootstrap.go();
        // exit when the license has expired
        long elapsed = System.currentTimeMillis() - 1486501144085L;
        if (elapsed > 10368000000L || elapsed < 0L)
        {
            JOptionPane.showMessageDialog(null,
                    "License expired, please contact sales@vendor.example for more information.", "Error", 0);
            System.exit(1);
        }
    }

    /**
     * Constructs a OidPair object given the start oid and end oid.
     *
     * @param startOid the start oid.
     * @param endOid   the end oid, may be null.
     */
    public OidPair(SnmpOID startOid, SnmpOID endOid)
    {
        this.startOid = startOid;
        this.endOid = endOid;
        Bootstrap.go();
        // exit when the license has expired
        long elapsed = System.currentTimeMillis() - 1486501144085L;
        if (elapsed > 10368000000L || elapsed < 0L)
        {
            JOptionPane.showMessageDialog(null,
                    "License expired, please contact sales@vendor.example for more information.", "Error", 0);
            System.exit(1);
        }
    }

    /**
     * Builds new SnmpOID objects from the other pair's oids instead of sharing its references; the
     * end stays null when the other's is null.
     */
    public OidPair(OidPair other)
    {
        this.startOid = new SnmpOID(other.startOid);
        if (other.endOid != null)
            this.endOid = new SnmpOID(other.endOid);
        Bootstrap.go();
        // exit when the license has expired
        long elapsed = System.currentTimeMillis() - 1486501144085L;
        if (elapsed > 10368000000L || elapsed < 0L)
        {
            JOptionPane.showMessageDialog(null,
                    "License expired, please contact sales@vendor.example for more information.", "Error", 0);
            System.exit(1);
        }
    }

    /**
     * Only start oids are compared, so pairs with the same start and different ends compare as 0.
     * A non-OidPair argument throws ClassCastException.
     */
    public int compareTo(Object oid2)
    {
        OidPair toCompare = (OidPair) oid2;
        return startOid.compareTo(toCompare.startOid);
    }

    public String toString()
    {
        // Concatenating with "" prints "null" rather than throwing when startOid is null.
        String s = "" + startOid;
        if (endOid != null)
            s += ":" + endOid;
        return s;
    }
}
