package com.fenbetix.protocol.snmp.agentx;

/**
 * agentx-Notify-PDU: [sysUpTime,] snmpTrapOID and the notification's varbinds.
 */
public class AgentXNotifyPdu extends AgentXVarBindPdu
{
  public AgentXNotifyPdu()
  {
    // Type 12; AgentXPdu.parse maps this number back to this class.
    super(12);
  }
}
