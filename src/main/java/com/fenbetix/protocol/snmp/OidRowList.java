/*
 * Holds one table row keyed by an OID: a request index plus column entries appended in order. Rows
 * compare against a bare SnmpOID rather than another row, which lets a sorted list of rows be
 * binary-searched by OID.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Bootstrap;

import java.util.LinkedList;

import javax.swing.JOptionPane;

class OidRowList implements Comparable
{
    LinkedList entries;
    SnmpOID oid;

    int index;

    public OidRowList(int index, SnmpOID oid)
    {
        entries = new LinkedList();
        this.index = index;
        this.oid = oid;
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

    public void add(Object o)
    {
        entries.add(o);
    }

    public int compareTo(Object o)
    {
        // The argument must be an SnmpOID. Passing another OidRowList throws ClassCastException.
        return compareTo((SnmpOID) o);
    }

    public int compareTo(SnmpOID toCompare)
    {
        return oid.compareTo(toCompare);
    }
}
