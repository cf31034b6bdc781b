/*
 * A type-14 index PDU; its flags and varbind handling come from AgentXIndexPdu.
 */
package com.fenbetix.protocol.snmp.agentx;

/**
 * agentx-IndexAllocate-PDU.
 */
public class AgentXIndexAllocatePdu extends AgentXIndexPdu
{
  public AgentXIndexAllocatePdu()
  {
    super(14);
  }
}
