package com.fenbetix.protocol.snmp.agentx;

/**
 * agentx-TestSet-PDU: the varbinds of the first phase of a set.
 */
public class AgentXTestSetPdu extends AgentXVarBindPdu
{
  public AgentXTestSetPdu()
  {
    // Type 8; AgentXPdu.parse maps this number back to this class.
    super(8);
  }
}
