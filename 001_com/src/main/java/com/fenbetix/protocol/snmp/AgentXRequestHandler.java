package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.snmp.agentx.AgentXPacket;

/**
 * Receives AgentX packets that are not responses, together with the session they arrived on.
 */
interface AgentXRequestHandler
{
    public void handleAgentXRequest(AgentXSession session,
        AgentXPacket inPacket);
}
