/*
 * Models an SNMP 64-bit counter as a BigInteger held in value, in the range 0 to MAX_VALUE.
 * Constructors reject negative input. The BigInteger constructor also rejects values above
 * MAX_VALUE, and the String constructor routes through it. inc and setValue check readOnly and
 * throw for the shared MAX_VALUE instance. An increment that passes MAX_VALUE resets the counter
 * to zero. equals and hashCode use only value, so two counters with the same count match whatever
 * their readOnly flag.
 */
package com.fenbetix.protocol.snmp;

import java.math.BigInteger;

/**
 * <p>
 * This data type present SNMP's 64 bit counter.
 * </p>
 * 
 */
public class SnmpCounter64 implements SnmpDataType
{
	boolean readOnly;
	public static final SnmpCounter64 MAX_VALUE = new SnmpCounter64();
	static
	{
		// This is the largest unsigned 64-bit value, which is too large for a long. It is
		// therefore set from a decimal string after construction.
		MAX_VALUE.value = new BigInteger("18446744073709551615");
		MAX_VALUE.readOnly = true;
	}

	public SnmpCounter64()
	{
		readOnly = false;
		value = BigInteger.valueOf(0);
		value.clearBit(65);
	}

	public SnmpCounter64(long num)
	{
		readOnly = false;
		if (num < 0)
		{
			throw new IllegalArgumentException("Negative number");
		}
		// num is already non-negative here, so masking the sign bit leaves it unchanged.
		value = BigInteger.valueOf(num & 0x7fffffffffffffffL);
		value.clearBit(65);
	}

	public SnmpCounter64(BigInteger number)
	{
		readOnly = false;
		// The BigInteger is kept as given. BigInteger is immutable, so the caller cannot alter it
		// afterwards.
		value = number;

		if (value.compareTo(BigInteger.valueOf(0)) < 0)
		{
			throw new IllegalArgumentException("Negative number: " + number);
		}
		if (value.compareTo(MAX_VALUE.value) > 0)
		{
			throw new IllegalArgumentException("Too big: " + number);
		}

		value.clearBit(65);
	}

	public SnmpCounter64(String number)
	{
		this(new BigInteger(number));
	}

	public SnmpCounter64(SnmpCounter64 num)
	{
		readOnly = false;
		value = new BigInteger(num.value.toByteArray());
		value.clearBit(65);
	}

	BigInteger value;

	public BigInteger getValue()
	{
		return value;
	}

	public void inc(long n)
	{
		if (!readOnly)
		{
			// Masking off the sign bit turns a negative n into a non-negative one, e.g. -1 becomes
			// Long.MAX_VALUE, so the counter never moves down.
			BigInteger number = BigInteger.valueOf(n & 0x7fffffffffffffffL);
			value = value.add(number);
			// Overflow resets to zero rather than keeping the remainder, so MAX_VALUE plus 5 gives
			// 0.
			if (value.compareTo(MAX_VALUE.value) > 0)
			{
				value = BigInteger.ZERO;
			}
			value.clearBit(65);
		} else
		{
			throw new UnsupportedOperationException("This method is not supported for SnmpCounter64.MAX_VALUE");
		}
	}

	public void inc()
	{
		if (!readOnly)
		{
			value = value.add(BigInteger.ONE);
			if (value.compareTo(MAX_VALUE.value) > 0)
			{
				value = BigInteger.ZERO;
			}
			value.clearBit(65);
		} else
		{
			throw new UnsupportedOperationException("This method is not supported for SnmpCounter64.MAX_VALUE");
		}
	}

	public void setValue(long n)
	{
		if (!readOnly)
		{
			value = BigInteger.valueOf(n & 0x7fffffffffffffffL);
			value.clearBit(65);
		} else
		{
			throw new UnsupportedOperationException("This method is not supported for SnmpCounter64.MAX_VALUE");
		}
	}

	public void setValue(BigInteger num)
	{
		if (!readOnly)
		{
			value = new BigInteger(num.toByteArray());
			value.clearBit(65);
		} else
		{
			throw new UnsupportedOperationException("This method is not supported for SnmpCounter64.MAX_VALUE");
		}
	}

	public String toString()
	{
		return "" + getValue();
	}

	public int getType()
	{
		return SnmpDataType.COUNTER64;
	}

	public String getTypeString()
	{
		return "Counter64";
	}

	public SnmpDataType copy()
	{
		return new SnmpCounter64(this);
	}

	public int encode(BerEncoder encoder) throws SnmpEncodingException
	{
		return encoder.encodeCounter64(this);
	}

	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		} else if (obj == null)
		{
			return false;
		} else
		{
			if (!(obj instanceof SnmpCounter64))
			{
				return false;
			} else
			{
				return value.equals(((SnmpCounter64) obj).value);
			}
		}
	}

	public int hashCode()
	{
		return value.hashCode();
	}
}
