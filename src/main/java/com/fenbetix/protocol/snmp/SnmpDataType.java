package com.fenbetix.protocol.snmp;

import java.io.Serializable;

import com.fenbetix.protocol.Msg;

/**
 * <p>
 * SnmpDataType is in interface representing SNMP data types.
 * </p>
 * 
 */
public interface SnmpDataType extends Serializable, Msg
{
	public static final long serialVersionUID = -68497944707546670L;

	/** Return type identifier of this datatype */
	public int getType();

	/** Return String representation of the type of this data type */
	public String getTypeString();

	/** returns SnmpDataType that holds same value as this */
	public SnmpDataType copy();

	/**
	 * Encode this value into encoder.
	 * 
	 * @return number of bytes needed for encoding.
	 * @throws SnmpEncodingException
	 *             if this value cannot be encoded.
	 */
	public abstract int encode(BerEncoder encoder) throws SnmpEncodingException;

	/** Check if the data type equals to this data type. */
	public boolean equals(Object obj);

	/** get hash code of dataType */
	public int hashCode();

	/**
	 * Several names share one code: OCTETSTRING and BITS are both 4, GAUGE32 and UNSIGNED32 are
	 * both 66, and SEQUENCE, SEQUENCEOF and VARBIND are all 48. A type code alone cannot tell
	 * these apart.
	 */
	public static final int INTEGER = 2;
	public static final int BITSTRING = 3;
	public static final int OCTETSTRING = 4;
	public static final int BITS = 4;
	public static final int NULL = 5;
	public static final int OID = 6;

	public static final int IPADDRESS = 64;
	public static final int COUNTER32 = 65;
	public static final int GAUGE32 = 66;
	public static final int UNSIGNED32 = 66;

	public static final int TIMETICKS = 67;
	/**
	 * Written in hex, but these sit in the same run as the decimal codes above: 0x44 is 68 and
	 * 0x46 is 70.
	 */
	public static final int OPAQUE = 0x44;
	public static final int COUNTER64 = 0x46;
	/**
	 * 320 does not fit in one byte, unlike the other codes.
	 */
	public static final int PDU = 320;

	/**
	 * Each exception code has a shared instance next to it. Use these instances rather than new
	 * objects.
	 */
	public static final int NO_SUCH_OBJECT = 0x80;
	public static final SnmpDataType NO_SUCH_OBJECT_OBJECT = new NoSuchObjectValue();

	public static final int NO_SUCH_INSTANCE = 0x81;
	public static final SnmpDataType NO_SUCH_INSTANCE_OBJECT = new NoSuchInstanceValue();

	public static final int END_OF_MIB_VIEW = 0x82;
	public static final SnmpDataType END_OF_MIB_VIEW_OBJECT = new EndOfMibView();

	public static final int SEQUENCE = 48;
	public static final int SEQUENCEOF = 48;
	public static final int VARBIND = 48;
}
