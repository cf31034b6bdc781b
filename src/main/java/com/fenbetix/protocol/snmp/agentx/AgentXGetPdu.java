package com.fenbetix.protocol.snmp.agentx;

/**
 * agentx-Get-PDU: each range names one object instance and has no end.
 */
public class AgentXGetPdu extends AgentXSearchRangePdu
{
  public AgentXGetPdu()
  {
    super(5);
  }

  public void addOID(AgentXOid oid)
  {
    // The null end is sent as the null OID, since Get ranges have no end.
    addOIDs(oid, null);
  }
}
