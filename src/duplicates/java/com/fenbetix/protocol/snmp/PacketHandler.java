/*
 * Parses one received datagram as an AgentX PDU on its own thread and routes it. Responses go to
 * the owning codec's session only if that session expects them; every other PDU goes to the
 * codec's request handler when one is set.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.core.net.ReceivedMessage;
import com.fenbetix.protocol.snmp.agentx.AgentXPacket;
import com.fenbetix.util.ErrorLog;

import java.text.ParseException;

class PacketHandler
    implements Runnable
{

    private final PduCodec owner;

    public PacketHandler(PduCodec owner, ReceivedMessage packet)
    {
        this.owner = owner;
        this.packet = packet;
    }

    public void run()
    {
        AgentXPacket agentXPduBean = null;
        try
        {
            agentXPduBean = PduCodec.parsePDU(packet.getData());
        }
        catch (ParseException e)
        {
            ErrorLog.error(e, "Corrupted PDU");
            // A packet that fails to parse is logged and dropped, and nothing is forwarded.
            return;
        }
        // 18 is the AgentX response PDU type
        if (agentXPduBean.getType() == 18)
        {
            AgentXSession session = null;
            if (owner.session != null)
            {
                // The session takes the response's session ID before the match check, so the ID
                // changes even when the response is not expected.
                owner.session.setSessionID(agentXPduBean.getSessionID());
                session = owner.session;
            }
            if (session != null && session.isExpectedResponse(agentXPduBean))
            {
                session.handleResponse(agentXPduBean);
            }
        }
        else if (owner.requestHandler != null)
        {
            owner.requestHandler.handleAgentXRequest(owner.session,
                agentXPduBean);
        }
    }

    ReceivedMessage packet;

}
