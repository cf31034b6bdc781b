package com.fenbetix.protocol.snmp.agentx;

import java.text.ParseException;

/**
 * agentx-Register-PDU (type 3), or agentx-Unregister-PDU after setType(4). A non-zero range_subid
 * makes the subtree a range: the sub-identifier at that position (counted from 1) runs up to
 * upperBound.
 */
public class AgentXRegisterPdu extends AgentXPdu
{
  private AgentXOid subtree;
  private int rangeSubid;
  private long upperBound;
  private int priority;
  private int timeout;

  /**
   * Used by AgentXPdu.parse, which fills the fields through decodePayload.
   */
  AgentXRegisterPdu()
  {
    super(3);
  }

  public AgentXRegisterPdu(AgentXOid subtree, int rangeSubid, long upperBound, int priority,
      int timeout, String context)
  {
    super(3);
    this.subtree = subtree;
    this.rangeSubid = rangeSubid;
    this.upperBound = upperBound;
    this.priority = priority;
    this.timeout = timeout;
    this.context = context;
  }

  public AgentXOid getSubtree()
  {
    return subtree;
  }

  public int getRangeSubid()
  {
    return rangeSubid;
  }

  public long getUpperBound()
  {
    return upperBound;
  }

  public int getPriority()
  {
    return priority;
  }

  public int getTimeout()
  {
    return timeout;
  }

  public void setTimeout(int timeout)
  {
    this.timeout = timeout;
  }

  void encodePayload(AgentXBuffer out)
  {
    // the unregister PDU has a reserved byte where the register PDU has the timeout
    out.putByte(getType() == 3 ? timeout : 0);
    out.putByte(priority);
    out.putByte(rangeSubid);
    out.putByte(0);
    out.putOid(subtree, false);
    // The upper bound is present only for a range. decodePayload reads it under the same
    // condition.
    if (rangeSubid != 0)
    {
      out.putInt(upperBound);
    }
  }

  void decodePayload(AgentXBuffer in) throws ParseException
  {
    // For an Unregister, the reserved byte lands in timeout.
    timeout = in.getByte();
    priority = in.getByte();
    rangeSubid = in.getByte();
    in.getByte();
    subtree = in.getOid();
    if (rangeSubid != 0)
    {
      upperBound = in.getInt();
    }
  }
}
