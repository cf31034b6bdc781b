/*
 * Serves as either a writer or a reader, chosen by the constructor. The writer appends to a
 * growing byte stream that toByteArray returns; the reader walks a slice of an existing array,
 * with pos moving toward end. Both share the byte-order flag, and each put method has a get
 * counterpart that reads the same layout back. Readers check with need before touching bytes, so a
 * short PDU ends in ParseException rather than an array index error.
 */
package com.fenbetix.protocol.snmp.agentx;

import com.fenbetix.protocol.snmp.SnmpBits;
import com.fenbetix.protocol.snmp.SnmpCounter32;
import com.fenbetix.protocol.snmp.SnmpCounter64;
import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpGauge32;
import com.fenbetix.protocol.snmp.SnmpInt;
import com.fenbetix.protocol.snmp.SnmpIpAddress;
import com.fenbetix.protocol.snmp.SnmpNull;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpOctetString;
import com.fenbetix.protocol.snmp.SnmpOpaque;
import com.fenbetix.protocol.snmp.SnmpTimeTicks;
import com.fenbetix.protocol.snmp.SnmpUInt;
import com.fenbetix.protocol.snmp.SnmpVarBind;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Vector;

/**
 * Writes or reads the RFC 2741 data representation: integers in either byte order, octet strings
 * padded to a multiple of 4, object identifiers with the internet prefix compression, varbinds.
 */
class AgentXBuffer
{
  private final boolean networkByteOrder;
  private ByteArrayOutputStream out;
  private byte[] in;
  private int pos;
  /**
   * Exclusive limit of reading; hasMore and need compare pos against it rather than against
   * in.length, so bytes after the slice are not read.
   */
  private int end;

  /** A buffer to write into. */
  AgentXBuffer(boolean networkByteOrder)
  {
    this.networkByteOrder = networkByteOrder;
    out = new ByteArrayOutputStream();
  }

  /** A buffer that reads data[pos] up to, not including, data[end]. */
  AgentXBuffer(byte[] data, int pos, int end, boolean networkByteOrder)
  {
    this.networkByteOrder = networkByteOrder;
    this.in = data;
    this.pos = pos;
    this.end = end;
  }

  byte[] toByteArray()
  {
    return out.toByteArray();
  }

  boolean hasMore()
  {
    return pos < end;
  }

  // writing ////////////////////////////////////////////////////////

  void putByte(int b)
  {
    out.write(b);
  }

  void putShort(int v)
  {
    putNumber(v, 2);
  }

  void putInt(long v)
  {
    putNumber(v, 4);
  }

  void putLong(long v)
  {
    putNumber(v, 8);
  }

  private void putNumber(long v, int size)
  {
    for (int i = 0; i < size; i++)
    {
      // Network order puts the most significant byte first: putShort(0x0102) writes 01 02,
      // otherwise 02 01. ByteArrayOutputStream.write keeps only the low 8 bits of each shifted
      // value.
      int shift = networkByteOrder ? (size - 1 - i) * 8 : i * 8;
      out.write((int) (v >>> shift));
    }
  }

  void putOctets(byte[] b)
  {
    putInt(b.length);
    out.write(b, 0, b.length);
    // Pads with zeros to a multiple of 4 after the data: 5 bytes get 3 zeros, 8 bytes none, and an
    // empty string writes only its length.
    for (int i = b.length; i % 4 != 0; i++)
    {
      out.write(0);
    }
  }

  /**
   * A null oid is written as the null OID (no sub-identifiers). An OID of at least 5 sub-identifiers
   * under 1.3.6.1 whose fifth is 1..255 is written with that fifth as prefix, without the first five.
   */
  void putOid(SnmpOID oid, boolean include)
  {
    int[] v = oid == null ? new int[0] : oid.getValue();
    int prefix = 0;
    int start = 0;
    // The prefix byte holds a value 1..255, and 0 means no prefix, so only a fifth sub-identifier
    // in that range can be compressed; 1.3.6.1.2.1.1 becomes prefix 2 with sub-identifiers 1 and
    // 1.
    if (v.length >= 5 && v[0] == 1 && v[1] == 3 && v[2] == 6 && v[3] == 1 && v[4] > 0 && v[4] < 256)
    {
      prefix = v[4];
      start = 5;
    }
    // Header of four bytes: sub-identifier count, prefix, include flag, then a reserved zero.
    putByte(v.length - start);
    putByte(prefix);
    putByte(include ? 1 : 0);
    putByte(0);
    for (int i = start; i < v.length; i++)
    {
      putInt(v[i]);
    }
  }

  void putVarBinds(Vector varBinds)
  {
    for (int i = 0; i < varBinds.size(); i++)
    {
      putVarBind((SnmpVarBind) varBinds.get(i));
    }
  }

  void putVarBind(SnmpVarBind vb)
  {
    SnmpDataType value = vb.getValue();
    int type = value.getType();
    // Each varbind is a two-byte type, two reserved bytes, the name as an OID, then the value in
    // its type's form.
    putShort(type);
    putShort(0);
    putOid(vb.getName(), false);
    switch (type)
    {
      case SnmpDataType.INTEGER:
        putInt(((SnmpInt) value).getValue());
        break;
      case SnmpDataType.OCTETSTRING:
      case SnmpDataType.OPAQUE:
        // BITS shares the octet string type
        putOctets(value instanceof SnmpBits ? ((SnmpBits) value).getValue() : ((SnmpOctetString) value).getValue());
        break;
      case SnmpDataType.OID:
        putOid((SnmpOID) value, false);
        break;
      case SnmpDataType.IPADDRESS:
        putOctets(((SnmpIpAddress) value).getValue());
        break;
      case SnmpDataType.COUNTER32:
      case SnmpDataType.GAUGE32:
      case SnmpDataType.TIMETICKS:
        putInt(((SnmpUInt) value).getValue());
        break;
      case SnmpDataType.COUNTER64:
        // Writes the low 64 bits of the counter; getVarBind turns them back into a non-negative
        // value.
        putLong(((SnmpCounter64) value).getValue().longValue());
        break;
      default:
        // Null, noSuchObject, noSuchInstance and endOfMibView carry no data.
        break;
    }
  }

  // reading ////////////////////////////////////////////////////////

  private void need(int n) throws ParseException
  {
    if (end - pos < n)
    {
      throw new ParseException("AgentX PDU too short", pos);
    }
  }

  int getByte() throws ParseException
  {
    need(1);
    return in[pos++] & 0xff;
  }

  int getShort() throws ParseException
  {
    return (int) getNumber(2);
  }

  long getInt() throws ParseException
  {
    return getNumber(4);
  }

  long getLong() throws ParseException
  {
    return getNumber(8);
  }

  /** Unsigned for 2 and 4 bytes. */
  private long getNumber(int size) throws ParseException
  {
    need(size);
    long v = 0;
    for (int i = 0; i < size; i++)
    {
      int shift = networkByteOrder ? (size - 1 - i) * 8 : i * 8;
      // Masking with 0xff keeps a negative byte from sign-extending over the higher bits. For 2
      // and 4 bytes the result stays below 2^32 and so is non-negative; for 8 bytes the top bit
      // lands in the sign of the long.
      v |= (long) (in[pos + i] & 0xff) << shift;
    }
    pos += size;
    return v;
  }

  byte[] getOctets() throws ParseException
  {
    long len = getInt();
    // Rounds up to the padded length: len 5 gives 8. Because len comes from four unsigned bytes,
    // len+3 can pass the int range; len 0xFFFFFFFF rounds to 2^32, which casts to 0, and the
    // padded < len test rejects it.
    int padded = (int) ((len + 3) & ~3L);
    if (len < 0 || padded < len)
    {
      throw new ParseException("Bad octet string length " + len, pos);
    }
    need(padded);
    byte[] b = new byte[(int) len];
    System.arraycopy(in, pos, b, 0, b.length);
    // Only len bytes are copied, but the padding is skipped too, so the next field starts on a
    // 4-byte boundary.
    pos += padded;
    return b;
  }

  AgentXOid getOid() throws ParseException
  {
    int n = getByte();
    int prefix = getByte();
    boolean include = getByte() != 0;
    getByte(); // reserved
    int[] v;
    int start = 0;
    // A nonzero prefix stands for 1.3.6.1.prefix, which putOid left out; the n sub-identifiers
    // read next follow those five.
    if (prefix != 0)
    {
      v = new int[n + 5];
      v[0] = 1;
      v[1] = 3;
      v[2] = 6;
      v[3] = 1;
      v[4] = prefix;
      start = 5;
    }
    else
    {
      v = new int[n];
    }
    for (int i = start; i < v.length; i++)
    {
      // Read as unsigned 32 bits and cast to int, so sub-identifiers above 2^31-1 come out
      // negative.
      v[i] = (int) getInt();
    }
    AgentXOid oid = new AgentXOid(new SnmpOID(v));
    oid.setIncluded(include);
    return oid;
  }

  void getVarBinds(Vector into) throws ParseException
  {
    while (hasMore())
    {
      into.add(getVarBind());
    }
  }

  AgentXVarBind getVarBind() throws ParseException
  {
    // Reads the same layout putVarBind writes: type, reserved field, name, value.
    int type = getShort();
    getShort(); // reserved
    SnmpOID name = getOid().toSnmpOID();
    SnmpDataType value;
    switch (type)
    {
      case SnmpDataType.INTEGER:
        // The cast gives the signed 32-bit value: bytes FF FF FF FF read as -1.
        value = new SnmpInt((int) getInt());
        break;
      case SnmpDataType.OCTETSTRING:
        // BITS written by putVarBind comes back as a plain SnmpOctetString, since both share the
        // type code.
        value = new SnmpOctetString(getOctets());
        break;
      case SnmpDataType.NULL:
        value = new SnmpNull();
        break;
      case SnmpDataType.OID:
        value = getOid().toSnmpOID();
        break;
      case SnmpDataType.IPADDRESS:
        value = new SnmpIpAddress(getOctets());
        break;
      case SnmpDataType.COUNTER32:
        value = new SnmpCounter32(getInt());
        break;
      case SnmpDataType.GAUGE32:
        value = new SnmpGauge32(getInt());
        break;
      case SnmpDataType.TIMETICKS:
        value = new SnmpTimeTicks(getInt());
        break;
      case SnmpDataType.OPAQUE:
        value = new SnmpOpaque(getOctets());
        break;
      case SnmpDataType.COUNTER64:
        long c = getLong();
        BigInteger big = BigInteger.valueOf(c);
        // getLong fills all 64 bits, so a counter above 2^63-1 arrives as a negative long; adding
        // 2^64 restores it, e.g. -1 becomes 18446744073709551615.
        value = new SnmpCounter64(c < 0 ? big.add(BigInteger.ONE.shiftLeft(64)) : big);
        break;
      case SnmpDataType.NO_SUCH_OBJECT:
        value = SnmpDataType.NO_SUCH_OBJECT_OBJECT;
        break;
      case SnmpDataType.NO_SUCH_INSTANCE:
        value = SnmpDataType.NO_SUCH_INSTANCE_OBJECT;
        break;
      case SnmpDataType.END_OF_MIB_VIEW:
        value = SnmpDataType.END_OF_MIB_VIEW_OBJECT;
        break;
      default:
        // Any other type code stops reading, because the value's length is unknown and the
        // varbinds after it could not be located.
        throw new ParseException("Unknown varbind type " + type, pos);
    }
    return new AgentXVarBind(name, value);
  }
}
