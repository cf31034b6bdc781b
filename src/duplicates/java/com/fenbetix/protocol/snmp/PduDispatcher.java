/*
 * Parses one received AgentX packet on its own thread and routes the PDU either to the handler's
 * session or to its master agent. Both targets are read from the shared handler when the task
 * runs, so either may be null, and each branch checks for that.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.core.transport.Packet;
import com.fenbetix.protocol.snmp.agentx.AgentXPdu;
import com.fenbetix.util.Config;

import java.text.ParseException;

class PduDispatcher implements Runnable
{
    private final AgentXHandler pduParser;
    Packet packet;

    public PduDispatcher(AgentXHandler pduParser, Packet packet)
    {
        this.pduParser = pduParser;
        this.packet = packet;
    }

    public void run()
    {
        AgentXPdu pdu = null;
        try
        {
            // A parse failure is logged and the packet is dropped. Without the early return, pdu
            // would stay null and the type check below would throw.
            pdu = AgentXHandler.parsePDU(packet.getData());
        }
        catch (ParseException e)
        {
            Config.error(e, "Corrupted PDU");
            return;
        }
        // type 18 goes to the session, everything else to the master agent
        if (pdu.getType() == 18)
        {
            // The session takes the PDU's session ID before it is asked whether it accepts the
            // PDU, so the ID is copied even when the response is then declined.
            AgentXSession bgElse = pduParser.session;
            if (bgElse != null)
                pduParser.session.setSessionID(pdu.getSessionID());
            AgentXSession subAgent = pduParser.session;
            if (subAgent != null && subAgent.accepts(pdu))
                subAgent.handleResponse(pdu);
        }
        else
        {
            AgentXMaster master = pduParser.master;
            // With no master agent set, every PDU whose type is not 18 is discarded without
            // logging.
            if (master == null)
                return;
            master.handleAgentXRequest(pduParser.session, pdu);
        }
    }
}
