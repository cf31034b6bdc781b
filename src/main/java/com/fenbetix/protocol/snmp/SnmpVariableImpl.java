/*
 * Holds a variable's OID, value, script and type code, and implements SnmpVariable without error
 * reporting: isError always returns false and getErrorStatus always returns 0. String inputs
 * become typed values through SnmpTypes using the stored type code, so setType must be called
 * before set or before updateValue with a non-typed value. The request type and index arguments
 * are ignored. Each construction runs the license-time check, which can exit the process.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Bootstrap;

import javax.swing.JOptionPane;

/**
 * A default implementation of SnmpVariable.
 */
class SnmpVariableImpl implements SnmpVariable
{
    String name;
    SnmpOID oid;
    SnmpDataType dataType;
    ScriptDefinition script;
    /**
     * This stays 0 until setType is called, so any conversion made earlier uses type code 0.
     */
    int typeCode;

    public SnmpVariableImpl()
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

    /**
     * The OID, script and type code are left unset here, so getOID and getScript return null until
     * those fields are assigned.
     */
    public SnmpVariableImpl(SnmpDataType dataType)
    {
        this.dataType = dataType;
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

    public void set(String value)
    {
        dataType = SnmpTypes.convertToSnmpDataType(typeCode, value);
    }

    public void setType(String type)
    {
        typeCode = SnmpTypes.getType(type);
    }

    public SnmpOID getOID()
    {
        return oid;
    }

    public ScriptDefinition getScript(int requestType)
    {
        return script;
    }

    public boolean isError(int index, boolean isSnmpSetRequest)
    {
        return false;
    }

    public int getErrorStatus(int index, boolean isSnmpSetRequest)
    {
        return 0;
    }

    /**
     * A value that is already an SnmpDataType is stored as it is. Anything else is turned into
     * text and converted with the current type code. A null argument throws NullPointerException
     * at toString.
     */
    public void updateValue(int index, Object folder)
    {
        SnmpDataType val = null;
        if (folder instanceof SnmpDataType)
        {
            val = (SnmpDataType) folder;
        }
        else
        {
            int type = typeCode;
            String str = folder.toString();
            val = SnmpTypes.convertToSnmpDataType(type, str);
        }
        dataType = val;
    }

    public SnmpDataType getValue(int requestType)
    {
        return dataType;
    }
}
