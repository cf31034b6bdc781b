/*
 * Carries the Open PDU's timeout, identifier OID and description. encodePayload writes, in order,
 * the timeout byte, three zero bytes, the OID without an include flag and the UTF-8 description as
 * octets, and decodePayload reads them back in that same order.
 */
package com.fenbetix.protocol.snmp.agentx;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;

/**
 * agentx-Open-PDU: the subagent's default timeout in seconds, its identifier and a description.
 */
public class AgentXOpenPdu extends AgentXPdu
{
  private int timeout;
  /**
   * These start as the null OID and an empty string, so encodePayload has a value for each field
   * even if no setter was called.
   */
  private AgentXOid oid = new AgentXOid();
  private String description = "";

  public AgentXOpenPdu()
  {
    super(1);
  }

  public int getTimeout()
  {
    return timeout;
  }

  public void setTimeout(int timeout)
  {
    this.timeout = timeout;
  }

  public AgentXOid getOID()
  {
    return oid;
  }

  public void setOID(AgentXOid oid)
  {
    this.oid = oid;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  void encodePayload(AgentXBuffer out)
  {
    out.putByte(timeout);
    out.putByte(0);
    out.putByte(0);
    out.putByte(0);
    out.putOid(oid, false);
    out.putOctets(description.getBytes(StandardCharsets.UTF_8));
  }

  void decodePayload(AgentXBuffer in) throws ParseException
  {
    timeout = in.getByte();
    in.getByte();
    in.getByte();
    in.getByte();
    oid = in.getOid();
    description = new String(in.getOctets(), StandardCharsets.UTF_8);
  }
}
