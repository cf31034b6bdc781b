package com.fenbetix.protocol.snmp.agentx;

import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpVarBind;

/**
 * A variable binding carried in an AgentX PDU.
 */
public class AgentXVarBind extends SnmpVarBind
{
  public AgentXVarBind(SnmpOID name, SnmpDataType value)
  {
    // AgentXBuffer.getVarBind builds one of these for each decoded varbind.
    super(name, value);
  }
}
