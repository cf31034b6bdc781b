/*
 * Adds sysUpTime, error and index in front of the inherited varbind list. encodePayload writes a
 * four-byte sysUpTime and two two-byte fields before the varbinds, and decodePayload reads them
 * back in that order.
 */
package com.fenbetix.protocol.snmp.agentx;

import java.text.ParseException;

/**
 * agentx-Response-PDU: sysUpTime, error status and index, then the varbinds. Error 0 is success;
 * the AgentX errors are 256 and up (257 notOpen, 263 duplicateRegistration, 264
 * unknownRegistration, 268 processingError).
 */
public class AgentXResponsePdu extends AgentXVarBindPdu
{
  private long sysUpTime;
  private int error;
  private int index;

  public AgentXResponsePdu()
  {
    super(18);
  }

  public boolean isSuccessful()
  {
    return error == 0;
  }

  public long getSysUpTime()
  {
    return sysUpTime;
  }

  public void setSysUpTime(long sysUpTime)
  {
    this.sysUpTime = sysUpTime;
  }

  public int getError()
  {
    return error;
  }

  public void setError(int error)
  {
    this.error = error;
  }

  public int getIndex()
  {
    return index;
  }

  public void setIndex(int index)
  {
    this.index = index;
  }

  void encodePayload(AgentXBuffer out)
  {
    out.putInt(sysUpTime);
    out.putShort(error);
    out.putShort(index);
    // The varbinds come after the three fields on the wire, so the superclass call has to stay
    // last.
    super.encodePayload(out);
  }

  void decodePayload(AgentXBuffer in) throws ParseException
  {
    sysUpTime = in.getInt();
    error = in.getShort();
    index = in.getShort();
    // The fields are read first for the same reason, so the remaining bytes are the varbind list.
    super.decodePayload(in);
  }
}
