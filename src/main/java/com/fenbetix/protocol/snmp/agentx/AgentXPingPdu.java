package com.fenbetix.protocol.snmp.agentx;

/**
 * agentx-Ping-PDU, sent by a subagent to check that the master still serves its session.
 */
public class AgentXPingPdu extends AgentXPdu
{
  public AgentXPingPdu()
  {
    // Type 13; AgentXPdu.parse maps this number back to this class.
    super(13);
  }
}
