/*
 * Runs the AgentX code over loopback sockets in three tests. A master thread speaking raw AgentX
 * PDUs drives the product's subagent session. The product's master is started to see where it
 * stops. A plain TCP socket server is fed a PDU split across two writes to check that its handler
 * sees whole PDUs. In the first test, a Vector and an answer array are shared between the master
 * thread and the test thread, and config gives each agent a temporary XML file.
 */
package com.fenbetix.protocol.snmp.agentx;

import com.fenbetix.core.network.ConnectionHandler;
import com.fenbetix.core.network.SocketServer;
import com.fenbetix.core.network.TransportData;
import com.fenbetix.protocol.snmp.SnmpAgentX;
import com.fenbetix.protocol.snmp.SubAgentSession;

import org.junit.Test;

import java.awt.HeadlessException;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A subagent over loopback TCP, as far as it runs before an expiry-checked class is built.
 */
public class AgentXLoopbackTest
{
  static
  {
    // Set in a static block so it holds before any agent class is loaded; the master test expects
    // start to end in a HeadlessException.
    System.setProperty("java.awt.headless", "true");
  }

  /** One PDU: the header, then as many bytes as its payload length says. */
  private static byte[] readPdu(DataInputStream in) throws Exception
  {
    // Same framing as AgentXPdu.read: 20 header bytes, with the payload length in bytes 16 to 19,
    // stored in the order that flag 16 selects.
    byte[] header = new byte[20];
    in.readFully(header);
    boolean networkByteOrder = (header[2] & 16) != 0;
    int length = 0;
    for (int i = 0; i < 4; i++)
    {
      // Network order takes bytes 16 to 19 with the most significant first, and little-endian
      // takes them from 19 down to 16; a stored length of 8 reads as 8 either way.
      length = (length << 8) | (header[16 + (networkByteOrder ? i : 3 - i)] & 0xff);
    }
    byte[] all = new byte[20 + length];
    System.arraycopy(header, 0, all, 0, 20);
    in.readFully(all, 20, length);
    return all;
  }

  private static File config() throws Exception
  {
    File f = File.createTempFile("agentx", ".xml");
    f.deleteOnExit();
    FileWriter w = new FileWriter(f);
    w.write("<SnmpAgent><properties version=\"2\" port=\"0\" masterAgentPort=\"0\" ipAddress=\"127.0.0.1\""
        + "/></SnmpAgent>");
    w.close();
    return f;
  }

  /**
   * A stand-in master accepts the product's subagent: open, a registration it takes and one it
   * refuses, a ping, then close, which unregisters first. A get and a getBulk from the master
   * reach the subagent's tree only through SnmpPdu, whose expiry check stops them: each answer is
   * processingError, under the request's IDs.
   */
  @Test(timeout = 20000)
  public void subagentSessionAgainstMasterOverLoopback() throws Exception
  {
    final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    final Vector received = new Vector();
    // Slot 0 gets the answer to packet 1000 (the get) and slot 1 the answer to packet 1001 (the
    // getBulk).
    final AgentXResponsePdu[] getAnswer = new AgentXResponsePdu[2];
    Thread master = new Thread()
    {
      public void run()
      {
        try
        {
          Socket s = server.accept();
          DataInputStream in = new DataInputStream(s.getInputStream());
          OutputStream out = s.getOutputStream();
          while (true)
          {
            AgentXPdu pdu = AgentXPdu.parse(readPdu(in));
            if (pdu.getType() == 18)
            {
              // Responses here are the subagent's answers to the master's own requests, so they
              // are filed by packet ID minus 1000 and never answered.
              getAnswer[(int) pdu.getPacketID() - 1000] = (AgentXResponsePdu) pdu;
              continue;
            }
            received.add(pdu);
            // Type 2 is close, per AgentXPdu.parse; the master stops reading after it and sends no
            // reply.
            if (pdu.getType() == 2)
            {
              break;
            }
            AgentXResponsePdu resp = new AgentXResponsePdu();
            // Every answer carries session 42, so all of the subagent's later PDUs are expected to
            // use it.
            resp.setSessionID(42);
            resp.setPacketID(pdu.getPacketID());
            resp.setTransactionID(pdu.getTransactionID());
            resp.setSysUpTime(777);
            // Refuses only a subtree with 9 sub-identifiers: .1.3.6.1.4.1.99.1.2 has 9 while
            // .1.3.6.1.4.1.99.1 has 8, so only the second registration gets the error.
            if (pdu.getType() == 3 && ((AgentXRegisterPdu) pdu).getSubtree().getLength() == 9)
            {
              resp.setError(263);
            }
            out.write(resp.getBytes());
            // The get and the getBulk are sent only after the ping's answer, once the session is
            // open and registered.
            if (pdu.getType() == 13)
            {
              AgentXGetPdu get = new AgentXGetPdu();
              get.setSessionID(42);
              get.setPacketID(1000);
              get.setTransactionID(9);
              get.addOID(new AgentXOid(".1.3.6.1.4.1.99.1.1.0"));
              out.write(get.getBytes());
              AgentXGetBulkPdu bulk = new AgentXGetBulkPdu();
              bulk.setSessionID(42);
              bulk.setPacketID(1001);
              bulk.setMaxRepetitions(2);
              // A null end is encoded as an empty OID, meaning no upper bound for the range.
              bulk.addOIDs(new AgentXOid(".1.3.6.1.4.1.99.1"), null);
              out.write(bulk.getBytes());
            }
          }
          s.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    };
    master.start();

    SnmpAgentX agent = new SnmpAgentX(config().getPath(), true);
    SubAgentSession session = agent.connect("127.0.0.1", server.getLocalPort());
    // 0 means the master accepted the registration; the refused one below returns -1.
    assertEquals(0, session.register(".1.3.6.1.4.1.99.1"));
    assertEquals(-1, session.register(".1.3.6.1.4.1.99.1.2"));
    assertTrue(session.pingMasterAgent());
    // Waits up to 5 s (100 × 50 ms) for the answer to the getBulk, the later of the two requests,
    // before closing.
    for (int i = 0; i < 100 && getAnswer[1] == null; i++)
    {
      Thread.sleep(50);
    }
    // Closing is expected to send the unregister (type 4) before the close (type 2), as the
    // expected order below shows.
    session.close();
    assertFalse(session.isActive());
    master.join(10000);
    server.close();

    // Open, register, register, ping, unregister, close; responses never enter received.
    int[] types = {1, 3, 3, 13, 4, 2};
    assertEquals(types.length, received.size());
    for (int i = 0; i < types.length; i++)
    {
      AgentXPdu pdu = (AgentXPdu) received.get(i);
      assertEquals("pdu " + i, types[i], pdu.getType());
      // Only the open goes out before the master hands out session 42.
      assertEquals("pdu " + i, i == 0 ? 0 : 42, pdu.getSessionID());
    }
    AgentXOpenPdu open = (AgentXOpenPdu) received.get(0);
    assertEquals(30, open.getTimeout());
    assertEquals("Open AgentX Session", open.getDescription());
    AgentXRegisterPdu reg = (AgentXRegisterPdu) received.get(1);
    assertEquals(".1.3.6.1.4.1.99.1", reg.getSubtree().toString());
    assertEquals(127, reg.getPriority());
    assertEquals(".1.3.6.1.4.1.99.1", ((AgentXRegisterPdu) received.get(4)).getSubtree().toString());
    assertEquals(5, ((AgentXClosePdu) received.get(5)).getReason());

    assertEquals(1000, getAnswer[0].getPacketID());
    assertEquals(9, getAnswer[0].getTransactionID());
    // Both requests get the same error, and the answer keeps the request's packet and transaction
    // IDs.
    assertEquals(268, getAnswer[0].getError());
    assertEquals(268, getAnswer[1].getError());
  }

  /**
   * The product's master builds its subagent handler before it opens any port; the handler's
   * request map is expiry-checked, so start() stops there with nothing listening.
   */
  @Test
  public void masterStopsAtTheExpiryCheckBeforeListening() throws Exception
  {
    SnmpAgentX master = new SnmpAgentX(config().getPath(), false);
    try
    {
      master.start();
      fail("the expiry check let the master start");
    }
    catch (HeadlessException expected)
    {
    }
    // -1 from both port getters shows that start ended before either port was bound.
    assertEquals(-1, master.getMasterAgentLocalPort());
    assertEquals(-1, master.getLocalPort());
  }

  /**
   * The master's TCP server hands its subagent handler whole PDUs, in order, also one that
   * arrives in two writes.
   */
  @Test(timeout = 20000)
  public void masterConnectionHandsOnWholePdus() throws Exception
  {
    final Vector blocks = new Vector();
    final boolean[] closed = new boolean[1];
    // Port 0 on loopback; the handler records each data block it is given and sets closed on
    // cleanup.
    SocketServer master = new SocketServer(SocketServer.TCP, 0, "127.0.0.1", new ConnectionHandler()
    {
      public void initialize() {}
      public int handleData(SocketServer server, Object from, TransportData data)
      {
        // Only the first getLength bytes of the buffer are data, so the copy leaves out any spare
        // room.
        blocks.add(Arrays.toString(Arrays.copyOf(data.getData(), data.getLength())));
        return 0;
      }
      public int handleNewConnection(SocketServer server, Object from) { return 0; }
      public boolean shouldExit() { return false; }
      // copy returns this, so any connection would share the same blocks list and closed flag.
      public ConnectionHandler copy() { return this; }
      public void cleanup() { closed[0] = true; }
    });
    master.start();
    AgentXGetPdu get = new AgentXGetPdu();
    get.addOID(new AgentXOid(".1.3.6.1.4.1.99.1.1.0"));
    byte[] pdu = get.getBytes();

    Socket s = new Socket("127.0.0.1", master.getLocalPort());
    OutputStream out = s.getOutputStream();
    // The get with one compressed OID is 20 header bytes, a 24-byte start OID and a 4-byte null
    // end, 48 in all; the first 30 bytes hold the header and 10 payload bytes.
    out.write(pdu, 0, 30);
    out.flush();
    // The pause gives the server time to read the first part on its own before the rest is sent.
    Thread.sleep(200);
    out.write(pdu, 30, pdu.length - 30);
    // A second whole PDU follows at once and may share a read with the tail of the first.
    out.write(pdu);
    s.close();
    // Waits up to 5 s for cleanup to set closed after the client socket is closed.
    for (int i = 0; i < 100 && !closed[0]; i++)
    {
      Thread.sleep(50);
    }
    master.close();
    // Exactly two blocks, each equal to the PDU bytes: the split PDU was joined back together and
    // the second one was not merged with it.
    assertEquals(Arrays.asList(new String[] {Arrays.toString(pdu), Arrays.toString(pdu)}), blocks);
  }
}
