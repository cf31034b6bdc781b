/*
 * Holds a serializable, mutable string name and value, and prints as "name:<name>, value:<value>".
 * Each construction also runs a startup hook and a license-time check that can end the process.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Bootstrap;

import java.io.Serializable;

import javax.swing.JOptionPane;

/**
 * A name-value pair.
 */
public class NameValuePair implements Serializable
{
    String name, value;

    /**
     * Creates a name-value pair.
     *
     * @param name
     * @param value
     */
    public NameValuePair(String name, String value)
    {
        this.name = name;
        this.value = value;
        // This runs after the fields are set. If the check below fails, a modal error dialog is
        // shown and the JVM exits with status 1, so building a pair can terminate the whole
        // program.
        Bootstrap.go();
        // exit when the license has expired
        long elapsed = System.currentTimeMillis() - 1486501144085L;
        // The check also fails when elapsed is negative, that is, when the clock reads earlier
        // than the reference instant.
        if (elapsed > 10368000000L || elapsed < 0L)
        {
            JOptionPane.showMessageDialog(null,
                    "License expired, please contact sales@vendor.example for more information.", "Error", 0);
            System.exit(1);
        }
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String toString()
    {
        return "name:" + name + ", value:" + value;
    }
}
