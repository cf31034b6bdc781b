package com.fenbetix.protocol.snmp.agentx;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;

/**
 * An AgentX PDU (RFC 2741): the 20-byte header, the optional context and the payload written by
 * each PDU type. PDU types without a class of their own (undoSet, addAgentCaps, removeAgentCaps)
 * are plain AgentXPdu objects.
 */
public class AgentXPdu
{
  public static final int HEADER_LENGTH = 20;

  public static final int FLAG_INSTANCE_REGISTRATION = 1;
  public static final int FLAG_NEW_INDEX = 2;
  public static final int FLAG_ANY_INDEX = 4;
  public static final int FLAG_NON_DEFAULT_CONTEXT = 8;
  public static final int FLAG_NETWORK_BYTE_ORDER = 16;

  private int type;
  /** Flags other than the context and byte order ones, which getBytes works out itself. */
  int flags;
  private int sessionID;
  private long transactionID;
  private long packetID;
  private long payloadLength;
  private boolean networkByteOrder = true;
  String context;

  public AgentXPdu(int type)
  {
    this.type = type;
  }

  public int getType()
  {
    return type;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public int getSessionID()
  {
    return sessionID;
  }

  public void setSessionID(int sessionID)
  {
    this.sessionID = sessionID;
  }

  public long getTransactionID()
  {
    return transactionID;
  }

  public void setTransactionID(long transactionID)
  {
    this.transactionID = transactionID;
  }

  public long getPacketID()
  {
    return packetID;
  }

  public void setPacketID(long packetID)
  {
    this.packetID = packetID;
  }

  public boolean getNetworkByteOrder()
  {
    return networkByteOrder;
  }

  public void setNetworkByteOrder(boolean networkByteOrder)
  {
    this.networkByteOrder = networkByteOrder;
  }

  /** The payload length of a parsed PDU, or of the last getBytes. */
  public long getPayloadLength()
  {
    return payloadLength;
  }

  /** Null means the default context. */
  public void setContext(String context)
  {
    this.context = context;
  }

  public String getContext()
  {
    return context;
  }

  /** Whether this PDU type has a context field after the header (RFC 2741, 6.1). */
  private boolean carriesContext()
  {
    return (type >= 3 && type <= 8) || (type >= 12 && type <= 17);
  }

  public byte[] getBytes()
  {
    AgentXBuffer body = new AgentXBuffer(networkByteOrder);
    boolean withContext = context != null && carriesContext();
    if (withContext)
    {
      body.putOctets(context.getBytes(StandardCharsets.UTF_8));
    }
    encodePayload(body);
    byte[] payload = body.toByteArray();
    payloadLength = payload.length;

    AgentXBuffer header = new AgentXBuffer(networkByteOrder);
    header.putByte(1); // version
    header.putByte(type);
    header.putByte(flags | (withContext ? FLAG_NON_DEFAULT_CONTEXT : 0)
        | (networkByteOrder ? FLAG_NETWORK_BYTE_ORDER : 0));
    header.putByte(0);
    header.putInt(sessionID);
    header.putInt(transactionID);
    header.putInt(packetID);
    header.putInt(payload.length);
    byte[] bytes = new byte[HEADER_LENGTH + payload.length];
    System.arraycopy(header.toByteArray(), 0, bytes, 0, HEADER_LENGTH);
    System.arraycopy(payload, 0, bytes, HEADER_LENGTH, payload.length);
    return bytes;
  }

  void encodePayload(AgentXBuffer out)
  {
  }

  void decodePayload(AgentXBuffer in) throws ParseException
  {
  }

  /**
   * Reads one PDU off a stream: the header, then as many bytes as its payload length says.
   */
  public static byte[] read(DataInputStream in) throws IOException
  {
    byte[] header = new byte[HEADER_LENGTH];
    in.readFully(header, 0, header.length);
    boolean networkByteOrder = (header[2] & FLAG_NETWORK_BYTE_ORDER) != 0;
    int length = 0;
    for (int i = 0; i < 4; i++)
    {
      int b = header[16 + (networkByteOrder ? i : 3 - i)] & 0xff;
      length = (length << 8) | b;
    }
    byte[] data = new byte[header.length + length];
    System.arraycopy(header, 0, data, 0, header.length);
    in.readFully(data, header.length, length);
    return data;
  }

  /**
   * Parses the PDU at the start of data; bytes after its payload are left alone, so several PDUs
   * read at once can be parsed one after the other.
   */
  public static AgentXPdu parse(byte[] data) throws ParseException
  {
    if (data.length < HEADER_LENGTH)
    {
      throw new ParseException("AgentX header too short: " + data.length, 0);
    }
    if (data[0] != 1)
    {
      throw new ParseException("Unsupported AgentX version " + data[0], 0);
    }
    int type = data[1] & 0xff;
    int flags = data[2] & 0xff;
    boolean nbo = (flags & FLAG_NETWORK_BYTE_ORDER) != 0;
    AgentXBuffer header = new AgentXBuffer(data, 4, HEADER_LENGTH, nbo);
    int sessionID = (int) header.getInt();
    long transactionID = header.getInt();
    long packetID = header.getInt();
    long payloadLength = header.getInt();
    if (HEADER_LENGTH + payloadLength > data.length)
    {
      throw new ParseException("AgentX payload truncated: " + payloadLength, HEADER_LENGTH);
    }

    AgentXPdu pdu;
    switch (type)
    {
      case 1: pdu = new AgentXOpenPdu(); break;
      case 2: pdu = new AgentXClosePdu(); break;
      case 3:
      case 4: pdu = new AgentXRegisterPdu(); break;
      case 5: pdu = new AgentXGetPdu(); break;
      case 6: pdu = new AgentXGetNextPdu(); break;
      case 7: pdu = new AgentXGetBulkPdu(); break;
      case 8: pdu = new AgentXTestSetPdu(); break;
      case 9: pdu = new AgentXCommitSetPdu(); break;
      case 10: pdu = new AgentXPdu(10); break; // undoSet, no payload
      case 11: pdu = new AgentXCleanupSetPdu(); break;
      case 12: pdu = new AgentXNotifyPdu(); break;
      case 13: pdu = new AgentXPingPdu(); break;
      case 14: pdu = new AgentXIndexAllocatePdu(); break;
      case 15: pdu = new AgentXIndexDeallocatePdu(); break;
      case 16:
      case 17: pdu = new AgentXPdu(type); break; // add/removeAgentCaps, payload not read
      case 18: pdu = new AgentXResponsePdu(); break;
      default:
        throw new ParseException("Unsupported AgentX PDU type " + type, 1);
    }
    pdu.type = type;
    pdu.flags = flags & ~(FLAG_NON_DEFAULT_CONTEXT | FLAG_NETWORK_BYTE_ORDER);
    pdu.networkByteOrder = nbo;
    pdu.sessionID = sessionID;
    pdu.transactionID = transactionID;
    pdu.packetID = packetID;
    pdu.payloadLength = payloadLength;

    AgentXBuffer body = new AgentXBuffer(data, HEADER_LENGTH, HEADER_LENGTH + (int) payloadLength, nbo);
    if ((flags & FLAG_NON_DEFAULT_CONTEXT) != 0 && pdu.carriesContext())
    {
      pdu.context = new String(body.getOctets(), StandardCharsets.UTF_8);
    }
    pdu.decodePayload(body);
    return pdu;
  }
}
