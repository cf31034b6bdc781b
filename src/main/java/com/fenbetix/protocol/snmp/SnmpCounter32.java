/*
 * Models an SNMP 32-bit counter on top of the unsigned base class. It adds increments that wrap
 * around and a shared read-only MAX_VALUE instance. inc, inc(n) and setValue check readOnly first
 * and throw UnsupportedOperationException for that instance, so the shared constant cannot change.
 * Encoding goes to the encoder's counter-specific method.
 */
package com.fenbetix.protocol.snmp;

/**
 * <p>
 * This data type present a 32 bit counter.
 * </p>
 * 
 */
public class SnmpCounter32 extends SnmpUInt
{
	/**
	 * Set only by the static block below. When true, every mutator throws.
	 */
	boolean readOnly = false;

	public static final SnmpCounter32 MAX_VALUE = new SnmpCounter32(0xFFFFFFFFL);
	static
	{
		MAX_VALUE.readOnly = true;
	}

	public SnmpCounter32()
	{
	}

	public SnmpCounter32(String value)
	{
		super(value);
	}

	public SnmpCounter32(long value)
	{
		super(value);
	}

	public SnmpCounter32(SnmpCounter32 value)
	{
		super(value);
	}

	public SnmpCounter32(SnmpUInt value)
	{
		super(value);
	}

	public int getType()
	{
		return SnmpDataType.COUNTER32;
	}

	public String getTypeString()
	{
		return "Counter32";
	}

	public synchronized void inc(long n)
	{
		if (!readOnly)
		{
			value += n;
			// Once the sum passes 0xFFFFFFFF, it is reduced by 0xFFFFFFFF a single time.
			if (value > 0xFFFFFFFFL)
			{
				value -= 0xFFFFFFFFL;
			}
		} else
		{
			throw new UnsupportedOperationException("This method is not supported for SnmpCounter32.MAX_VALUE");
		}
	}

	public synchronized void inc()
	{
		if (!readOnly)
		{
			value++;
			// One step past 0xFFFFFFFF can only reach 0x100000000, which restarts at 0.
			if (value > 0xFFFFFFFFL)
			{
				value = 0;
			}
		} else
		{
			throw new UnsupportedOperationException("This method is not supported for SnmpCounter32.MAX_VALUE");
		}
	}

	public synchronized void setValue(long n)
	{
		if (!readOnly)
		{
			super.setValue(n);
		} else
		{
			throw new UnsupportedOperationException("This method is not supported for SnmpCounter32.MAX_VALUE");
		}
	}

	public String toString()
	{
		return "" + getValue();
	}

	public SnmpDataType copy()
	{
		return new SnmpCounter32(this);
	}

	public int encode(BerEncoder encoder) throws SnmpEncodingException
	{
		return encoder.encodeCounter32(this);
	}
}
