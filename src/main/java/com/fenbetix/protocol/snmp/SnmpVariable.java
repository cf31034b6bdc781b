package com.fenbetix.protocol.snmp;

/**
 * An SNMP variable with its OID, value, script and error state.
 */
public interface SnmpVariable
{
    public abstract SnmpOID getOID();

    public abstract ScriptDefinition getScript(int requestType);

    public abstract boolean isError(int index, boolean isSetRequest);

    public abstract int getErrorStatus(int index, boolean isSetRequest);

    /**
     * The request type lets an implementation return a different value or script per request kind.
     */
    public abstract SnmpDataType getValue(int requestType);

    public abstract void updateValue(int index, Object value);
}
