package com.fenbetix.protocol.snmp;

/**
 * <p>
 * SNMP Unsigned32: an unsigned 32-bit value, 0 to 0xFFFFFFFF, held in a long.
 * </p>
 */
public class SnmpUInt implements SnmpDataType
{
	long value = 0;

	public SnmpUInt()
	{
	}

	/**
	 * Throws IllegalArgumentException outside 0..0xFFFFFFFF.
	 */
	public SnmpUInt(long value)
	{
		this.value = check(value);
	}

	/**
	 * Throws NumberFormatException on text that is not a decimal number, and
	 * IllegalArgumentException outside 0..0xFFFFFFFF.
	 */
	public SnmpUInt(String value)
	{
		this(Long.parseLong(value));
	}

	public SnmpUInt(SnmpUInt value)
	{
		this.value = value.value;
	}

	private static long check(long value)
	{
		// The upper bound is 2^32 - 1, or 4294967295. The L suffix keeps the literal a long,
		// because 0xFFFFFFFF without it is the int -1.
		if (value < 0 || value > 0xFFFFFFFFL)
		{
			throw new IllegalArgumentException("Out of range: " + value);
		}
		return value;
	}

	public long getValue()
	{
		return value;
	}

	public void setValue(long value)
	{
		this.value = check(value);
	}

	public int getType()
	{
		return UNSIGNED32;
	}

	public String getTypeString()
	{
		return "UnsignedInteger";
	}

	public String toString()
	{
		return "" + value;
	}

	public SnmpDataType copy()
	{
		return new SnmpUInt(this);
	}

	public int encode(BerEncoder encoder) throws SnmpEncodingException
	{
		return encoder.encodeUnsigned(this);
	}

	/**
	 * Equal to an unsigned value of the same type code holding the same number.
	 */
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		if (!(obj instanceof SnmpUInt))
			return false;
		SnmpUInt other = (SnmpUInt) obj;
		// Comparing getType keeps two instances apart when their type codes differ, even if both
		// hold the same number.
		return other.getType() == getType() && other.value == value;
	}

	public int hashCode()
	{
		// The cast keeps the low 32 bits, so values above 0x7FFFFFFF hash negative; for example,
		// 0xFFFFFFFF gives -1. Equal values still hash equal.
		return (int) value;
	}
}
