/*
 * Stateless SNMP value marking a missing object; encoding goes through the encoder's
 * no-such-object routine.
 */
package com.fenbetix.protocol.snmp;

/** NoSuchObject value. */
class NoSuchObjectValue
    implements SnmpDataType
{
    public NoSuchObjectValue()
    {
    }

    public String toString()
    {
        return "(Snmp No Such Object) ";
    }

    public SnmpDataType copy()
    {
        return new NoSuchObjectValue();
    }

    public int encode(BerEncoder encoder) throws SnmpEncodingException
    {
        return encoder.encodeNoSuchObject(this);
    }

    public String getTypeString()
    {
        return "NoSuchObject";
    }

    public int getType()
    {
        // Type code 128, one below the 129 of NoSuchInstanceValue.
        return 128;
    }
}
