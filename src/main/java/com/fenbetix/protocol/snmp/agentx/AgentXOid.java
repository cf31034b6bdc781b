package com.fenbetix.protocol.snmp.agentx;

import com.fenbetix.protocol.snmp.SnmpOID;

/**
 * An object identifier as AgentX carries it: the sub-identifiers plus the "include" flag used by
 * the start of a search range.
 */
public class AgentXOid extends SnmpOID
{
  /**
   * The flag is not part of the sub-identifiers, and putOid gets it as a separate argument.
   */
  private boolean included;

  /** The null OID. */
  public AgentXOid()
  {
  }

  public AgentXOid(String oid)
  {
    super(oid);
  }

  public AgentXOid(SnmpOID oid)
  {
    super(oid);
  }

  public void setIncluded(boolean included)
  {
    this.included = included;
  }

  public boolean isIncluded()
  {
    return included;
  }

  public SnmpOID toSnmpOID()
  {
    // The include flag does not carry over to the result.
    return new SnmpOID(this);
  }
}
