package com.fenbetix.protocol.snmp;

/**
 * <p>
 * SNMP OBJECT IDENTIFIER. The arcs are kept as an int array and read as unsigned 32-bit values.
 * </p>
 */
public class SnmpOID implements SnmpDataType, Comparable
{
	int value[];

	public SnmpOID()
	{
		value = new int[0];
	}

	/**
	 * Parses dotted text such as ".1.3.6.1" or "1.3.6.1". Empty text gives an empty identifier;
	 * an empty or non-numeric arc, or one outside 0..4294967295, throws IllegalArgumentException.
	 */
	public SnmpOID(String oid)
	{
		value = parse(oid);
	}

	public SnmpOID(SnmpOID oid)
	{
		// The array is cloned because getValue hands out the internal array; without it, two OIDs
		// would share arcs.
		value = (int[])oid.value.clone();
	}

	/** The arcs of parent followed by the arcs of suffix. */
	public SnmpOID(SnmpOID parent, SnmpOID suffix)
	{
		value = concat(parent.value, suffix.value);
	}

	public SnmpOID(int value[])
	{
		// The caller's array is copied, so later changes to it do not reach this OID.
		this.value = (int[])value.clone();
	}

	private static int[] parse(String oid)
	{
		String s = oid.trim();
		if (s.startsWith("."))
			s = s.substring(1);
		if (s.length() == 0)
			return new int[0];

		// The limit -1 keeps trailing empty arcs, so "1.3." throws instead of parsing as 1.3.
		String arcs[] = s.split("\\.", -1);
		int result[] = new int[arcs.length];
		for (int i = 0; i < arcs.length; i++)
		{
			long arc;
			try
			{
				// Arcs are parsed as long so that 2147483648 to 4294967295 are accepted.
				arc = Long.parseLong(arcs[i].trim());
			}
			catch (NumberFormatException e)
			{
				throw new IllegalArgumentException("Invalid OID: " + oid);
			}
			if (arc < 0 || arc > 0xFFFFFFFFL)
				throw new IllegalArgumentException("Invalid OID: " + oid);
			// Large arcs are stored as negative ints, e.g. 4294967295 becomes -1; get() reads them
			// back as unsigned.
			result[i] = (int)arc;
		}
		return result;
	}

	private static int[] concat(int a[], int b[])
	{
		int result[] = new int[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}

	/** Returns the arcs themselves, not a copy. */
	public int[] getValue()
	{
		return value;
	}

	/** Returns the arc at index as an unsigned value. */
	public long get(int index)
	{
		return value[index] & 0xFFFFFFFFL;
	}

	public int getLength()
	{
		return value.length;
	}

	/** The arcs from index from up to, but not including, index to. */
	public SnmpOID suboid(int from, int to)
	{
		// from greater than to throws NegativeArraySizeException, and a range past the end throws
		// from arraycopy. The result shares no array with this OID.
		int result[] = new int[to - from];
		System.arraycopy(value, from, result, 0, result.length);
		SnmpOID oid = new SnmpOID();
		oid.value = result;
		return oid;
	}

	public boolean startsWith(SnmpOID prefix)
	{
		if (prefix.value.length > value.length)
			return false;
		for (int i = 0; i < prefix.value.length; i++)
		{
			if (value[i] != prefix.value[i])
				return false;
		}
		return true;
	}

	/** Appends dotted arcs such as ".0" or "2.97.98". */
	public void append(String arcs)
	{
		// A new array replaces the old one, so an array obtained earlier from getValue keeps the
		// old arcs.
		value = concat(value, parse(arcs));
	}

	public void append(int arcs[])
	{
		value = concat(value, arcs);
	}

	/** Each arc keeps its low 32 bits. */
	public void append(long arcs[])
	{
		int tail[] = new int[arcs.length];
		// Only the low 32 bits are kept, e.g. 4294967296 becomes 0.
		for (int i = 0; i < arcs.length; i++)
			tail[i] = (int)arcs[i];
		value = concat(value, tail);
	}

	/**
	 * Compares arc by arc as unsigned values; when one identifier is a prefix of the other, the
	 * shorter one sorts first.
	 */
	public int compareTo(Object obj)
	{
		int other[] = ((SnmpOID)obj).value;
		int len = Math.min(value.length, other.length);
		for (int i = 0; i < len; i++)
		{
			// Comparison is unsigned, so arc 4294967295, stored as -1, sorts after 1.
			int c = Integer.compareUnsigned(value[i], other[i]);
			if (c != 0)
				return c;
		}
		// Both lengths are non-negative, so the difference cannot overflow, e.g. .1.3 against
		// .1.3.6 gives -1.
		return value.length - other.length;
	}

	public int getType()
	{
		return OID;
	}

	public String getTypeString()
	{
		return "OID";
	}

	public SnmpDataType copy()
	{
		return new SnmpOID(this);
	}

	public int encode(BerEncoder encoder) throws SnmpEncodingException
	{
		return encoder.encodeOID(this);
	}

	/** Dotted text with a leading dot, e.g. ".1.3.6.1". */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		// get() masks each arc, so stored negative ints print as their unsigned values.
		for (int i = 0; i < value.length; i++)
			buf.append('.').append(get(i));
		return buf.toString();
	}

	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		if (!(obj instanceof SnmpOID))
			return false;
		// Equal arcs give equal hash codes, and compareTo returns 0 for exactly these pairs.
		return java.util.Arrays.equals(value, ((SnmpOID)obj).value);
	}

	public int hashCode()
	{
		return java.util.Arrays.hashCode(value);
	}
}
