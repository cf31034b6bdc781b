/*
 * Holds an IPv4 address as a byte array, filled from dotted text or copied from bytes, and prints,
 * compares, hashes and BER-encodes it by that array.
 */
package com.fenbetix.protocol.snmp;

/**
 * <p>
 * SNMP IpAddress: four bytes, network order.
 * </p>
 */
public class SnmpIpAddress implements SnmpDataType
{
	byte value[];

	/**
	 * Takes dotted text such as "192.168.0.1"; anything else throws IllegalArgumentException.
	 * Host names are not resolved.
	 */
	public SnmpIpAddress(String address)
	{
		// With limit -1 trailing empty parts are kept, so "1.2.3.4." gives five parts and is
		// refused rather than read as 1.2.3.4.
		String parts[] = address.trim().split("\\.", -1);
		if (parts.length != 4)
			throw new IllegalArgumentException("Invalid IP address: " + address);
		value = new byte[4];
		for (int i = 0; i < 4; i++)
		{
			int n;
			try
			{
				n = Integer.parseInt(parts[i]);
			}
			catch (NumberFormatException e)
			{
				throw new IllegalArgumentException("Invalid IP address: " + address);
			}
			if (n < 0 || n > 255)
				throw new IllegalArgumentException("Invalid IP address: " + address);
			// Values above 127 wrap to negative bytes, e.g. 200 becomes -56; toString undoes this
			// with & 0xFF.
			value[i] = (byte) n;
		}
	}

	public SnmpIpAddress(byte address[])
	{
		// Cloning keeps later changes to the caller's array out of this address.
		value = (byte[]) address.clone();
	}

	public byte[] getValue()
	{
		return value;
	}

	public int getType()
	{
		return IPADDRESS;
	}

	public String getTypeString()
	{
		return "IpAddress";
	}

	/** Dotted decimal text, e.g. "10.0.0.1". */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < value.length; i++)
		{
			if (i > 0)
				buf.append('.');
			buf.append(value[i] & 0xFF);
		}
		return buf.toString();
	}

	public SnmpDataType copy()
	{
		// The byte constructor clones, so the copy shares no array with this one.
		return new SnmpIpAddress(value);
	}

	public int encode(BerEncoder encoder) throws SnmpEncodingException
	{
		return encoder.encodeIpAddress(this);
	}

	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		if (!(obj instanceof SnmpIpAddress))
			return false;
		return java.util.Arrays.equals(value, ((SnmpIpAddress) obj).value);
	}

	public int hashCode()
	{
		return java.util.Arrays.hashCode(value);
	}
}
