/*
 * Stateless SNMP value marking a missing instance; it encodes through the encoder's
 * no-such-instance routine and reports type code 129.
 */
package com.fenbetix.protocol.snmp;

/**
 * NoSuchInstance value.
 * 
 */
class NoSuchInstanceValue
    implements SnmpDataType
{
    public NoSuchInstanceValue()
    {
    }

    public String toString()
    {
        return "No Such Instance";
    }

    /**
     * It carries no state, so a copy is just a fresh instance.
     */
    public SnmpDataType copy()
    {
        return new NoSuchInstanceValue();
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
