/*
 * Holds the Close reason. encodePayload writes it as one byte followed by three zero bytes, and
 * decodePayload reads the same four bytes, keeping the first and skipping the other three.
 */
package com.fenbetix.protocol.snmp.agentx;

import java.text.ParseException;

/**
 * agentx-Close-PDU. Reasons: 1 other, 2 parseError, 3 protocolError, 4 timeouts, 5 shutdown,
 * 6 byManager.
 */
public class AgentXClosePdu extends AgentXPdu
{
  private short reason;

  public AgentXClosePdu()
  {
    super(2);
  }

  public short getReason()
  {
    return reason;
  }

  public void setReason(short reason)
  {
    this.reason = reason;
  }

  void encodePayload(AgentXBuffer out)
  {
    out.putByte(reason);
    out.putByte(0);
    out.putByte(0);
    out.putByte(0);
  }

  void decodePayload(AgentXBuffer in) throws ParseException
  {
    reason = (short) in.getByte();
    in.getByte();
    in.getByte();
    in.getByte();
  }
}
