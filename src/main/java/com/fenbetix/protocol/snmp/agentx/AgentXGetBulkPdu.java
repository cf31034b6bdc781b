package com.fenbetix.protocol.snmp.agentx;

import java.text.ParseException;

/**
 * agentx-GetBulk-PDU: non-repeaters and max-repetitions, then the ranges; the first non-repeaters
 * ranges are searched once, as by getNext, and the others up to max-repetitions times.
 */
public class AgentXGetBulkPdu extends AgentXSearchRangePdu
{
  private int nonRepeaters;
  private int maxRepetitions;

  public AgentXGetBulkPdu()
  {
    super(7);
  }

  public int getNonRepeaters()
  {
    return nonRepeaters;
  }

  public void setNonRepeaters(int nonRepeaters)
  {
    this.nonRepeaters = nonRepeaters;
  }

  public int getMaxRepetitions()
  {
    return maxRepetitions;
  }

  public void setMaxRepetitions(int maxRepetitions)
  {
    this.maxRepetitions = maxRepetitions;
  }

  void encodePayload(AgentXBuffer out)
  {
    out.putShort(nonRepeaters);
    out.putShort(maxRepetitions);
    super.encodePayload(out);
  }

  void decodePayload(AgentXBuffer in) throws ParseException
  {
    nonRepeaters = in.getShort();
    maxRepetitions = in.getShort();
    super.decodePayload(in);
  }
}
