package com.fenbetix.protocol.snmp.agentx;

/**
 * agentx-CleanupSet-PDU; it ends the set named by its transaction ID and has no payload.
 */
public class AgentXCleanupSetPdu extends AgentXPdu
{
  public AgentXCleanupSetPdu()
  {
    // Type 11; AgentXPdu.parse maps this number back to this class.
    super(11);
  }
}
