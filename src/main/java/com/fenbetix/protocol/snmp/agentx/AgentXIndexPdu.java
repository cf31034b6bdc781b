package com.fenbetix.protocol.snmp.agentx;

/**
 * agentx-IndexAllocate-PDU or agentx-IndexDeallocate-PDU: index objects as varbinds, with the
 * NEW_INDEX and ANY_INDEX header flags.
 */
public abstract class AgentXIndexPdu extends AgentXVarBindPdu
{
  AgentXIndexPdu(int type)
  {
    super(type);
  }

  public boolean isNewIndex()
  {
    return (flags & FLAG_NEW_INDEX) != 0;
  }

  public void setNewIndex(boolean on)
  {
    // Sets or clears only this bit, and the other bits in flags stay as they are.
    flags = on ? flags | FLAG_NEW_INDEX : flags & ~FLAG_NEW_INDEX;
  }

  public boolean isAnyIndex()
  {
    return (flags & FLAG_ANY_INDEX) != 0;
  }

  public void setAnyIndex(boolean on)
  {
    flags = on ? flags | FLAG_ANY_INDEX : flags & ~FLAG_ANY_INDEX;
  }
}
