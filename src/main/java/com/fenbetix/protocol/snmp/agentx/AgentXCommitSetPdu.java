package com.fenbetix.protocol.snmp.agentx;

/**
 * agentx-CommitSet-PDU; it names the set by its transaction ID and has no payload.
 */
public class AgentXCommitSetPdu extends AgentXPdu
{
  public AgentXCommitSetPdu()
  {
    // Type 9; AgentXPdu.parse maps this number back to this class.
    super(9);
  }
}
