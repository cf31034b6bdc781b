/*
 * Stateless value for the SNMP noSuchInstance exception. copy returns a new instance, and encoding
 * goes through the BER encoder's noSuchInstance method.
 */
package com.fenbetix.protocol.snmp;

/**
 * SNMP noSuchInstance exception value.
 */
class NoSuchInstance implements SnmpDataType
{
	public NoSuchInstance()
	{
	}

    public String toString() {
      return "No Such Instance";
    }

	@Override
	public SnmpDataType copy()
	{
		return new NoSuchInstance();
	}

	@Override
	public int encode(BerEncoder encoder) throws SnmpEncodingException {
		return encoder.encodeNoSuchInstance(this);
	}

	@Override
	public String getTypeString() {
		return "NoSuchInstance";
	}

	@Override
	public int getType() {
		// 129 is 0x81, the noSuchInstance tag in SNMP.
		return 129;
	}
}
