/*
 * Parses one received buffer into an AgentX PDU and routes it. A type 18 response goes to the
 * dispatcher's session. Any other PDU goes to the dispatcher's request handler.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.core.network.TransportData;
import com.fenbetix.protocol.snmp.agentx.AgentXPdu;
import com.fenbetix.util.ErrorLog;

import java.text.ParseException;

/**
 * This class represents the AgentX PDU receiver.
 */
class PduReceiver implements Runnable
{
  TransportData data;
  private final AgentXDispatcher dispatcher;

  public PduReceiver(AgentXDispatcher dispatcher, TransportData d)
  {
    this.dispatcher = dispatcher;
    data = d;
  }

  public void run()
  {
    AgentXPdu pdu = null;
    AgentXSubagentSession sub = null;
    try
    {
      pdu = AgentXDispatcher.parsePDU(data.getData());
    }
    catch (ParseException e)
    {
      ErrorLog.error(e, "Corrupted PDU");
      // Corrupt data is logged and dropped without reaching the session or the handler.
      return;
    }
    if (pdu.getType() == 18)
    { // Response PDU to an outgoing request
      if (dispatcher.session != null)
      {
        sub = dispatcher.session;
        // Every response sets the session ID, matched or not, so the reply to the open request
        // sets the ID that write stamps on later PDUs.
        dispatcher.session.setSessionID(pdu.getSessionID());
      }
      // A response whose packet ID differs from the pending request's is discarded, and the
      // waiting sender is not woken.
      if (sub != null && sub.matchesPendingRequest(pdu))
      {
        sub.setResponse(pdu);
      }
    }
    else
    { // PDU from master agent (request)
      if (dispatcher.requestHandler != null)
      {
        dispatcher.requestHandler.handleAgentXRequest(dispatcher.session, pdu);
      }
    }
  }
}
