/*
 * Stateless value for the SNMP noSuchObject exception. copy returns a new instance, and encoding
 * goes through the BER encoder's noSuchObject method.
 */
package com.fenbetix.protocol.snmp;

/**
 * SNMP noSuchObject exception value.
 */
class NoSuchObject implements SnmpDataType
{
  public NoSuchObject()
  {
  }

  public String toString()
  {
    return "(Snmp No Such Object) ";
  }

  @Override
  public SnmpDataType copy()
  {
    return new NoSuchObject();
  }

  @Override
  public int encode(BerEncoder encoder) throws SnmpEncodingException
  {
    return encoder.encodeNoSuchObject(this);
  }

  @Override
  public String getTypeString()
  {
    return "NoSuchObject";
  }

  @Override
  public int getType()
  {
    // 128 is 0x80, the noSuchObject tag in SNMP.
    return 128;
  }
}
