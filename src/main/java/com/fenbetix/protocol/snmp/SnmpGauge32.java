/*
 * Models an SNMP Gauge32, an unsigned 32-bit value that saturates instead of wrapping. Increments
 * stop at 0xFFFFFFFF and decrements stop at 0. Every mutator checks readOnly and throws
 * UnsupportedOperationException for the shared MAX_VALUE instance. getType returns GAUGE32, which
 * has the same number as UNSIGNED32.
 */
package com.fenbetix.protocol.snmp;

/**
 * <p>
 * SnmpGauge32 is a 32-bit unsigned integer, it's maximum value is 0xffffffff.
 * </p>
 * 
 */
public class SnmpGauge32 extends SnmpUInt
{
	/**
	 * Set only by the static block for MAX_VALUE.
	 */
	boolean readOnly = false;

	public static final SnmpGauge32 MAX_VALUE = new SnmpGauge32(0xFFFFFFFFL);
	static
	{
		MAX_VALUE.readOnly = true;
	}

	public SnmpGauge32()
	{
	}

	public SnmpGauge32(String value)
	{
		super(value);
	}

	public SnmpGauge32(long value)
	{
		super(value);
	}

	public SnmpGauge32(SnmpGauge32 value)
	{
		super(value);
	}

	public SnmpGauge32(SnmpUInt value)
	{
		super(value);
	}

	public int getType()
	{
		return SnmpDataType.GAUGE32;
	}

	public String getTypeString()
	{
		return "Gauge";
	}

	public void inc(long n)
	{
		if (!readOnly)
		{
			value += n;
			if (value > 0xFFFFFFFFL)
			{
				// Clamps at the top, e.g. 0xFFFFFFFE plus 5 yields 0xFFFFFFFF.
				value = 0xFFFFFFFFL;
			}
		} else
		{
			throw new UnsupportedOperationException("This method is not supported for SnmpGauge32.MAX_VALUE");
		}
	}

	public void inc()
	{
		if (!readOnly)
		{
			value += 1;
			if (value > 0xFFFFFFFFL)
			{
				value = 0xFFFFFFFFL;
			}
		} else
		{
			throw new UnsupportedOperationException("This method is not supported for SnmpGauge32.MAX_VALUE");
		}
	}

	public void dec()
	{
		if (!readOnly)
		{
			value -= 1;
			// Clamps at the bottom, so decrementing 0 leaves 0.
			if (value < 0)
			{
				value = 0;
			}
		} else
		{
			throw new UnsupportedOperationException("This method is not supported for SnmpGauge32.MAX_VALUE");
		}
	}

	public void dec(int n)
	{
		if (!readOnly)
		{
			// Clamps at zero, e.g. 3 minus 10 yields 0.
			value -= n;
			if (value < 0)
			{
				value = 0;
			}
		} else
		{
			throw new UnsupportedOperationException("This method is not supported for SnmpGauge32.MAX_VALUE");
		}
	}

	public void setValue(long n)
	{
		if (!readOnly)
		{
			super.setValue(n);
		} else
		{
			throw new UnsupportedOperationException("This method is not supported for SnmpGauge32.MAX_VALUE");
		}
	}

	public String toString()
	{
		return "" + getValue();
	}

	public SnmpDataType copy()
	{
		return new SnmpGauge32(this);
	}

	public int encode(BerEncoder encoder) throws SnmpEncodingException
	{
		return encoder.encodeGauge32(this);
	}
}
