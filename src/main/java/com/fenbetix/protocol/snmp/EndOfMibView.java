/*
 * Stateless value for the SNMP endOfMibView exception. copy returns a new instance, and encoding
 * goes through the BER encoder's endOfMibView method.
 */
package com.fenbetix.protocol.snmp;

/**
 * SNMP endOfMibView exception value.
 */
class EndOfMibView implements SnmpDataType
{
	public EndOfMibView()
	{
	}

    public String toString() {
      return "(Snmp End Of Mib View) ";
    }

	@Override
	public SnmpDataType copy()
	{
		return new EndOfMibView();
	}

	@Override
	public int encode(BerEncoder encoder) throws SnmpEncodingException {
		return encoder.encodeEndOfMibView(this);
	}

	@Override
	public String getTypeString() {
		return "EndOfMibView";
	}

	@Override
	public int getType() {
		// 130 is 0x82, the endOfMibView tag in SNMP.
		return 130;
	}
}
