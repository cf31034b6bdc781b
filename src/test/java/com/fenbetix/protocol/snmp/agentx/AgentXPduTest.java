/*
 * Checks AgentXPdu encoding against hand-written byte strings and by round trips through parse. It
 * covers header fields in both byte orders, context handling per PDU type, OID prefix compression,
 * padding of octet strings, the fields of each PDU type, and parsing of several PDUs from one
 * buffer and of malformed input. hex turns a spaced hex string into bytes, and payload strips the
 * 20-byte header from getBytes.
 */
package com.fenbetix.protocol.snmp.agentx;

import com.fenbetix.protocol.snmp.SnmpOID;

import org.junit.Test;

import java.text.ParseException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class AgentXPduTest
{
  private static byte[] hex(String s)
  {
    // Spaces only group the bytes for reading; each remaining pair of hex digits is one byte.
    s = s.replace(" ", "");
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++)
    {
      b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    }
    return b;
  }

  private static byte[] payload(AgentXPdu pdu)
  {
    byte[] all = pdu.getBytes();
    // getBytes always begins with the 20-byte header, so what follows is the payload.
    byte[] p = new byte[all.length - 20];
    System.arraycopy(all, 20, p, 0, p.length);
    return p;
  }

  /** RFC 2741 6.1: the same ping with a context, in network and in little-endian byte order. */
  @Test
  public void headerInBothByteOrders() throws Exception
  {
    AgentXPingPdu ping = new AgentXPingPdu();
    ping.setSessionID(0x01020304);
    ping.setTransactionID(5);
    ping.setPacketID(0xfffffffeL);
    ping.setContext("ab");
    // Header: version 1, type 0x0d, flags 0x18 (context 8 plus network order 16), then session,
    // transaction and packet IDs and payload length 8. The payload is the context as an octet
    // string: length 2, two bytes, two pad bytes.
    assertArrayEquals(hex("010d1800 01020304 00000005 fffffffe 00000008 00000002 61620000"),
        ping.getBytes());
    ping.setNetworkByteOrder(false);
    byte[] little = ping.getBytes();
    // In little-endian the flags drop to 0x08 and every 4-byte integer is reversed, including the
    // string's length, while the string bytes stay in place.
    assertArrayEquals(hex("010d0800 04030201 05000000 feffffff 08000000 02000000 61620000"), little);

    AgentXPdu back = AgentXPdu.parse(little);
    assertTrue(back instanceof AgentXPingPdu);
    assertFalse(back.getNetworkByteOrder());
    assertEquals(0x01020304, back.getSessionID());
    assertEquals(5, back.getTransactionID());
    assertEquals(0xfffffffeL, back.getPacketID());
    // The payload length is 8: the four-byte string length plus two bytes of data padded to four.
    assertEquals(8, back.getPayloadLength());
    assertEquals("ab", back.getContext());

    // no context: flag 8 clear, empty payload; commitSet never carries one
    ping.setContext(null);
    // With no context the flags byte is 0 and the payload length is 0; the byte order is still
    // little-endian from the setting above.
    assertArrayEquals(hex("010d0000 04030201 05000000 feffffff 00000000"), ping.getBytes());
    AgentXCommitSetPdu commit = new AgentXCommitSetPdu();
    commit.setContext("ab");
    // commitSet is type 9, outside the 3–8 and 12–17 ranges of carriesContext, so the context is
    // dropped and only the header remains.
    assertEquals(20, commit.getBytes().length);
  }

  @Test
  public void oidPrefixCompressionAndPadding() throws Exception
  {
    // 1.3.6.1.4.x is sent as prefix 4 and the rest; range_subid adds the upper bound
    AgentXRegisterPdu reg = new AgentXRegisterPdu(new AgentXOid(".1.3.6.1.4.1.11021.20"), 8, 25, 127, 3, null);
    // Payload: timeout 3, priority 0x7f, range_subid 8, a reserved byte. Then the subtree: n_subid
    // 3, prefix 4, include 0, and sub-identifiers 1, 11021 (0x2b0d) and 20 (0x14). Upper bound 25
    // (0x19) follows because range_subid is not 0.
    assertArrayEquals(hex("03 7f 08 00  03 04 00 00  00000001 00002b0d 00000014  00000019"), payload(reg));
    // not compressible: outside 1.3.6.1, a fifth sub-identifier above 255, or fewer than five
    AgentXGetPdu get = new AgentXGetPdu();
    get.addOID(new AgentXOid("1.2.3"));
    get.addOID(new AgentXOid("1.3.6.1.300.7"));
    get.addOID(new AgentXOid("1.3.6.1"));
    // Each OID is sent with prefix 0 and all its sub-identifiers, followed by a null OID of four
    // zero bytes as the range end.
    assertArrayEquals(hex("03000000 00000001 00000002 00000003  00000000"
        + " 06000000 00000001 00000003 00000006 00000001 0000012c 00000007  00000000"
        + " 04000000 00000001 00000003 00000006 00000001  00000000"), payload(get));
    AgentXGetPdu back = (AgentXGetPdu) AgentXPdu.parse(get.getBytes());
    // Parsing rebuilds the full OID, and the null end comes back with length 0.
    assertEquals(new SnmpOID("1.3.6.1.300.7"), back.getStart(1));
    assertEquals(0, back.getEnd(1).getLength());

    // octet strings are padded to a multiple of 4: null OID, then the description
    AgentXOpenPdu open = new AgentXOpenPdu();
    String[] descr = {"", "a", "abcd", "abcde"};
    // The payload is a null OID (4 bytes), a 4-byte length and the text padded to 4: empty gives
    // 12, one byte 16, four bytes 16, five bytes 20.
    int[] size = {12, 16, 16, 20};
    for (int i = 0; i < descr.length; i++)
    {
      open.setDescription(descr[i]);
      byte[] p = payload(open);
      assertEquals(descr[i], size[i], p.length);
      assertEquals(descr[i], ((AgentXOpenPdu) AgentXPdu.parse(open.getBytes())).getDescription());
    }
    // For the five-byte description: null OID, length 5, then the five bytes and three pad bytes.
    assertArrayEquals(hex("00000000 00000000 00000005 61626364 65000000"), payload(open));
  }

  @Test
  public void eachPduTypeRoundTrips() throws Exception
  {
    AgentXOpenPdu open = new AgentXOpenPdu();
    open.setTimeout(30);
    open.setOID(new AgentXOid("1.3.6.1.4.1.99"));
    open.setDescription("sub");
    // The variable now holds the parsed copy, so each assertion below checks a decoded value.
    open = (AgentXOpenPdu) AgentXPdu.parse(open.getBytes());
    assertEquals(1, open.getType());
    assertEquals(30, open.getTimeout());
    assertEquals(new SnmpOID("1.3.6.1.4.1.99"), open.getOID());
    assertEquals("sub", open.getDescription());

    AgentXClosePdu close = new AgentXClosePdu();
    close.setReason((short) 5);
    assertEquals(5, ((AgentXClosePdu) AgentXPdu.parse(close.getBytes())).getReason());

    // The arguments are subtree, range_subid, upper bound, priority, timeout and context, as the
    // getters below confirm.
    AgentXRegisterPdu reg = new AgentXRegisterPdu(new AgentXOid("1.3.6.1.2.1.2.2.1.1.101"), 10, 22, 100, 7, "ctx");
    AgentXRegisterPdu r = (AgentXRegisterPdu) AgentXPdu.parse(reg.getBytes());
    assertEquals(3, r.getType());
    assertEquals(new SnmpOID("1.3.6.1.2.1.2.2.1.1.101"), r.getSubtree().toSnmpOID());
    assertEquals(10, r.getRangeSubid());
    assertEquals(22, r.getUpperBound());
    assertEquals(100, r.getPriority());
    assertEquals(7, r.getTimeout());
    assertEquals("ctx", r.getContext());
    // unregister: the timeout byte is reserved
    reg.setType(4);
    r = (AgentXRegisterPdu) AgentXPdu.parse(reg.getBytes());
    assertEquals(4, r.getType());
    assertEquals(0, r.getTimeout());
    assertEquals(100, r.getPriority());

    AgentXGetNextPdu next = new AgentXGetNextPdu();
    AgentXOid start = new AgentXOid("1.3.6.1.2.1.1");
    // The include flag travels with each start OID; the second range's start keeps it false.
    start.setIncluded(true);
    next.addOIDs(start, new AgentXOid("1.3.6.1.2.1.2"));
    next.addOIDs(new AgentXOid("1.3.6.1.2.1.5"), null);
    next = (AgentXGetNextPdu) AgentXPdu.parse(next.getBytes());
    assertEquals(6, next.getType());
    assertEquals(2, next.getRangeCount());
    assertTrue(next.getStart(0).isIncluded());
    assertFalse(next.getStart(1).isIncluded());
    assertEquals(new SnmpOID("1.3.6.1.2.1.2"), next.getEnd(0));
    assertEquals(0, next.getEnd(1).getLength());

    AgentXGetBulkPdu bulk = new AgentXGetBulkPdu();
    bulk.setNonRepeaters(1);
    // 300 does not fit in one byte, so this checks that maxRepetitions is not cut down to one.
    bulk.setMaxRepetitions(300);
    bulk.addOIDs(new AgentXOid("1.3.6.1.2.1.1.3"), null);
    bulk.addOIDs(new AgentXOid("1.3.6.1.2.1.2.2.1.2"), new AgentXOid("1.3.6.1.2.1.2.2.1.3"));
    bulk = (AgentXGetBulkPdu) AgentXPdu.parse(bulk.getBytes());
    assertEquals(7, bulk.getType());
    assertEquals(1, bulk.getNonRepeaters());
    assertEquals(300, bulk.getMaxRepetitions());
    assertEquals(2, bulk.getRangeCount());
    assertEquals(new SnmpOID("1.3.6.1.2.1.2.2.1.3"), bulk.getEnd(1));

    AgentXIndexAllocatePdu alloc = new AgentXIndexAllocatePdu();
    alloc.setNewIndex(true);
    alloc.setContext("c");
    byte[] bytes = alloc.getBytes();
    // Flags byte: 2 from setNewIndex, plus 8 for the context and 16 for network order, both added
    // by getBytes.
    assertEquals(0x02 | 0x08 | 0x10, bytes[2]);
    AgentXIndexPdu index = (AgentXIndexPdu) AgentXPdu.parse(bytes);
    assertEquals(14, index.getType());
    assertTrue(index.isNewIndex());
    assertFalse(index.isAnyIndex());
    assertEquals("c", index.getContext());
    AgentXIndexDeallocatePdu dealloc = new AgentXIndexDeallocatePdu();
    dealloc.setAnyIndex(true);
    index = (AgentXIndexPdu) AgentXPdu.parse(dealloc.getBytes());
    assertEquals(15, index.getType());
    assertTrue(index.isAnyIndex());
    assertFalse(index.isNewIndex());

    AgentXResponsePdu resp = new AgentXResponsePdu();
    resp.setSysUpTime(123456);
    resp.setError(263);
    resp.setIndex(2);
    resp.setNetworkByteOrder(false);
    // Little-endian payload: sysUpTime 123456 (0x0001e240) reversed, then the 2-byte error 263
    // (0x0107) and the 2-byte index 2, each reversed; no varbinds follow.
    assertArrayEquals(hex("40e20100 0701 0200"), payload(resp));
    resp = (AgentXResponsePdu) AgentXPdu.parse(resp.getBytes());
    assertFalse(resp.isSuccessful());
    assertEquals(123456, resp.getSysUpTime());
    assertEquals(263, resp.getError());
    assertEquals(2, resp.getIndex());
    assertEquals(0, resp.getVarBindList().size());

    // types with no payload of their own
    AgentXPdu[] plain = {new AgentXTestSetPdu(), new AgentXCommitSetPdu(), new AgentXCleanupSetPdu(),
        new AgentXNotifyPdu(), new AgentXPingPdu()};
    // Types match the classes above by position, and parse must build the same class for each.
    int[] types = {8, 9, 11, 12, 13};
    for (int i = 0; i < plain.length; i++)
    {
      plain[i].setTransactionID(77);
      AgentXPdu p = AgentXPdu.parse(plain[i].getBytes());
      assertEquals(types[i], p.getType());
      assertEquals(plain[i].getClass(), p.getClass());
      assertEquals(77, p.getTransactionID());
    }
    // undoSet has no class of its own
    assertEquals(10, AgentXPdu.parse(new AgentXPdu(10).getBytes()).getType());
  }

  /** Several PDUs read at once are parsed one after the other, as SubagentPduTask does. */
  @Test
  public void piggybackedAndMalformedInput() throws Exception
  {
    AgentXPingPdu ping = new AgentXPingPdu();
    ping.setContext("xyz");
    ping.setPacketID(1);
    AgentXClosePdu close = new AgentXClosePdu();
    close.setPacketID(2);
    byte[] a = ping.getBytes();
    byte[] b = close.getBytes();
    byte[] both = new byte[a.length + b.length];
    System.arraycopy(a, 0, both, 0, a.length);
    System.arraycopy(b, 0, both, a.length, b.length);
    AgentXPdu first = AgentXPdu.parse(both);
    assertEquals(1, first.getPacketID());
    // The close starts after the ping's 20-byte header and 8-byte payload: a 4-byte length plus
    // the three context bytes padded to 4.
    int len = (int) first.getPayloadLength() + 20;
    byte[] rest = new byte[both.length - len];
    System.arraycopy(both, len, rest, 0, rest.length);
    assertEquals(2, AgentXPdu.parse(rest).getPacketID());

    byte[][] bad = {
        hex("010d1000 00000000 00000000 00000000 000000"), // short header
        hex("020d1000 00000000 00000000 00000000 00000000"), // version 2
        hex("010d1000 00000000 00000000 00000000 00000008 00000002"), // payload cut short
        hex("01071000 00000000 00000000 00000000 00000000"), // getBulk is not served
        hex("01011000 00000000 00000000 00000000 00000004 1e000000"), // open without its OID
        hex("01121000 00000000 00000000 00000000 00000010 00000000 00000000 00630000 00000000"), // varbind type 99
    };
    // Each case must throw ParseException; a clean parse reaches fail with the case index, and any
    // other exception also fails the test.
    for (int i = 0; i < bad.length; i++)
    {
      try
      {
        AgentXPdu.parse(bad[i]);
        fail("case " + i);
      }
      catch (ParseException expected)
      {
      }
    }
  }
}
