package com.fenbetix.protocol.snmp;

/**
 * <p>
 * SNMP BITS, sent as an OCTET STRING: bit 0 is the high bit of the first byte.
 * </p>
 */
public class SnmpBits implements SnmpDataType
{
	byte value[] = new byte[0];

	public SnmpBits()
	{
	}

	/**
	 * Text starting with "0x" is read as hex bytes, as SnmpOctetString.getBytes does, and replaces
	 * the value. Other text lists bit numbers separated by spaces or commas, e.g. "0 3 9"; each
	 * listed bit is set when set is true and cleared otherwise, and the value grows to hold it.
	 */
	public void setValue(String bits, boolean set)
	{
		String text = bits.trim();
		if (text.toLowerCase().startsWith("0x"))
		{
			value = SnmpOctetString.getBytes(text);
			return;
		}
		String numbers[] = text.split("[\\s,]+");
		for (int i = 0; i < numbers.length; i++)
		{
			// A leading separator makes split return an empty first piece, such as in ",3", and
			// that piece is skipped here.
			if (numbers[i].length() == 0)
				continue;
			// Text that is not a number throws NumberFormatException, and bits already handled
			// earlier in the list stay changed.
			int bit = Integer.parseInt(numbers[i]);
			if (bit < 0)
				throw new IllegalArgumentException("Invalid bit: " + bit);
			if (bit / 8 >= value.length)
			{
				// Grows to the smallest length that holds the bit. For example, bit 9 needs 9 / 8
				// + 1 = 2 bytes. Clearing a bit past the end also grows the value, adding zero
				// bytes.
				byte grown[] = new byte[bit / 8 + 1];
				System.arraycopy(value, 0, grown, 0, value.length);
				value = grown;
			}
			// Bit 9 goes to byte 9 / 8 = 1 with mask 0x80 >> (9 % 8) = 0x40.
			if (set)
				value[bit / 8] |= (byte) (0x80 >> (bit % 8));
			else
				value[bit / 8] &= (byte) ~(0x80 >> (bit % 8));
		}
	}

	public byte[] getValue()
	{
		return value;
	}

	public int getType()
	{
		return BITS;
	}

	public String getTypeString()
	{
		return "BITS";
	}

	/** Hex text that setValue reads back, e.g. "0x80 01". */
	public String toString()
	{
		StringBuffer buf = new StringBuffer("0x");
		for (int i = 0; i < value.length; i++)
		{
			if (i > 0)
				buf.append(' ');
			int b = value[i] & 0xFF;
			if (b < 16)
				buf.append('0');
			buf.append(Integer.toString(b, 16).toUpperCase());
		}
		return buf.toString();
	}

	public SnmpDataType copy()
	{
		SnmpBits bits = new SnmpBits();
		// The array is cloned so that later edits to either object leave the other unchanged.
		bits.value = (byte[]) value.clone();
		return bits;
	}

	public int encode(BerEncoder encoder) throws SnmpEncodingException
	{
		return encoder.encodeBits(this);
	}

	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		if (!(obj instanceof SnmpBits))
			return false;
		return java.util.Arrays.equals(value, ((SnmpBits) obj).value);
	}

	public int hashCode()
	{
		return java.util.Arrays.hashCode(value);
	}
}
