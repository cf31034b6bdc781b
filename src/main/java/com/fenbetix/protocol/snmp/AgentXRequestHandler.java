/*
 * Callback that receives an AgentX PDU with its subagent session.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.snmp.agentx.AgentXPdu;

interface AgentXRequestHandler
{
    public void handleAgentXRequest(AgentXSubagentSession session,
        AgentXPdu inPacket);
}
