package com.fenbetix.protocol.snmp.agentx;

/**
 * agentx-GetNext-PDU: for each range, the first object after the start (or at it, if the start is
 * included) and before the end.
 */
public class AgentXGetNextPdu extends AgentXSearchRangePdu
{
  public AgentXGetNextPdu()
  {
    // Type 6; AgentXPdu.parse maps this number back to this class.
    super(6);
  }
}
