/*
 * Wraps a signed 32-bit SNMP INTEGER. Equality and hash both derive from the int alone, so any two
 * SnmpInt objects with the same number, subclasses included, are equal.
 */
package com.fenbetix.protocol.snmp;

public class SnmpInt implements SnmpDataType
{
	int value = 0;

	public SnmpInt()
	{
	}

	public SnmpInt(int value)
	{
		this.value = value;
	}

	/**
	 * A null Integer throws NullPointerException on unboxing.
	 */
	public SnmpInt(Integer ivalue)
	{
		this(ivalue.intValue());
	}

	/**
	 * Throws NumberFormatException for text that is not a decimal int.
	 */
	public SnmpInt(String value)
	{
		this.value = Integer.parseInt(value);
	}

	public SnmpInt(SnmpInt value)
	{
		this.value = value.value;
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	public String toString()
	{
		return "" + value;
	}

	public SnmpDataType copy()
	{
		return new SnmpInt(this);
	}

	public int encode(BerEncoder encoder) throws SnmpEncodingException
	{
		return encoder.encodeSnmpInt(this);
	}

	public int getType()
	{
		return INTEGER;
	}

	public String getTypeString()
	{
		return "Integer";
	}

	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		if (obj == null)
			return false;

		if (!(obj instanceof SnmpInt))
			return false;

		return ((SnmpInt) obj).value == value;
	}

	public int hashCode()
	{
		return value;
	}
}
