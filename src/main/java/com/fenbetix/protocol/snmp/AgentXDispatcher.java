package com.fenbetix.protocol.snmp;

import com.fenbetix.core.network.TcpTransportLayer;
import com.fenbetix.core.network.TransportData;
import com.fenbetix.protocol.snmp.agentx.AgentXPdu;
import com.fenbetix.util.ErrorLog;

import java.text.ParseException;

/**
 * The receive thread of a subagent session. It reads one PDU at a time (AgentXPdu.read) and
 * hands it to a PduReceiver, in order and on this thread, so the phases of a set arrive at the
 * request handler in the order the master sent them. When the connection ends, the session is
 * closed without a close PDU.
 */
class AgentXDispatcher extends Thread
{
  final AgentXSubagentSession session;
  final AgentXRequestHandler requestHandler;
  private final TcpTransportLayer transport;

  AgentXDispatcher(AgentXSubagentSession session, TcpTransportLayer transport, AgentXConfig config)
  {
    super("AgentX dispatcher");
    setDaemon(true);
    this.session = session;
    this.transport = transport;
    this.requestHandler = config.requestHandler;
  }

  static AgentXPdu parsePDU(byte[] data) throws ParseException
  {
    return AgentXPdu.parse(data);
  }

  public void run()
  {
    try
    {
      while (!session.closed)
      {
        // Blocks until a whole PDU is read. The closed flag is checked only between PDUs.
        byte[] data = AgentXPdu.read(transport.getInput());
        // Runs inline, not on another thread. An exception from it also ends the loop and closes
        // the session.
        new PduReceiver(this, new TransportData(data, data.length)).run();
      }
    }
    catch (Exception e)
    {
      // A read that fails because the session was closed on purpose is not logged.
      if (!session.closed)
      {
        ErrorLog.debug("AgentX connection to master agent lost: " + e);
        session.closeSession(false);
      }
    }
  }
}
