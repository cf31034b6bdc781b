/*
 * Represents the SNMP noSuchInstance value. It carries no data, reports type code 129, prints as
 * "No Such Instance" and hands its encoding to the BER encoder. Construction runs the same startup
 * hook and license-time check as the other types here.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Bootstrap;

import javax.swing.JOptionPane;

class NoSuchInstanceType implements SnmpDataType
{

    public NoSuchInstanceType()
    {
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

    public String toString()
    {
        return "No Such Instance";
    }

    public SnmpDataType copy()
    {
        // There is no state to copy, so a fresh instance is returned, and that repeats the license
        // check.
        return new NoSuchInstanceType();
    }

    public int encode(BerEncoder encoder) throws SnmpEncodingException
    {
        return encoder.encodeNoSuchInstance(this);
    }

    public String getTypeString()
    {
        return "NoSuchInstance";
    }

    public int getType()
    {
        return 129;
    }
}
