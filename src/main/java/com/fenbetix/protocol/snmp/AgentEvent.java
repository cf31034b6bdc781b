package com.fenbetix.protocol.snmp;

import java.util.EventObject;

/**
 * An event of the agent, with the request PDU it is about.
 */
public class AgentEvent extends EventObject
{
  /** A request failed authentication. */
  public static final int AUTHENTICATION_FAILURE = 0;

  private final int type;

  public AgentEvent(int type, SnmpPdu pdu)
  {
    // pdu must not be null, because EventObject throws IllegalArgumentException for a null source.
    super(pdu);
    this.type = type;
  }

  public int getType()
  {
    return type;
  }

  public SnmpPdu getPdu()
  {
    return (SnmpPdu)getSource();
  }
}
