/*
 * A type-15 index PDU; its flags and varbind handling come from AgentXIndexPdu.
 */
package com.fenbetix.protocol.snmp.agentx;

/**
 * agentx-IndexDeallocate-PDU.
 */
public class AgentXIndexDeallocatePdu extends AgentXIndexPdu
{
  public AgentXIndexDeallocatePdu()
  {
    super(15);
  }
}
