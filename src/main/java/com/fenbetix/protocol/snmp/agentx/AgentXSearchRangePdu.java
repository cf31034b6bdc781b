package com.fenbetix.protocol.snmp.agentx;

import java.text.ParseException;
import java.util.Vector;

/**
 * A PDU whose payload is a SearchRangeList: pairs of a start OID (with its include flag) and an
 * end OID, where the null OID means no end.
 */
public abstract class AgentXSearchRangePdu extends AgentXPdu
{
  private final Vector starts = new Vector();
  /**
   * Holds one end per start at the same index. addOIDs keeps the two lists the same length.
   */
  private final Vector ends = new Vector();

  AgentXSearchRangePdu(int type)
  {
    super(type);
  }

  /** A null end is sent as the null OID. */
  public void addOIDs(AgentXOid start, AgentXOid end)
  {
    starts.add(start);
    ends.add(end == null ? new AgentXOid() : end);
  }

  public int getRangeCount()
  {
    return starts.size();
  }

  public AgentXOid getStart(int i)
  {
    return (AgentXOid) starts.get(i);
  }

  /** The end of range i; the null OID (length 0) when the range is unbounded. */
  public AgentXOid getEnd(int i)
  {
    return (AgentXOid) ends.get(i);
  }

  void encodePayload(AgentXBuffer out)
  {
    for (int i = 0; i < starts.size(); i++)
    {
      AgentXOid start = getStart(i);
      // The include flag is sent only on the start; the end always goes out with 0.
      out.putOid(start, start.isIncluded());
      out.putOid(getEnd(i), false);
    }
  }

  void decodePayload(AgentXBuffer in) throws ParseException
  {
    while (in.hasMore())
    {
      AgentXOid start = in.getOid();
      // The start must be read before the end, since each getOid consumes its bytes.
      addOIDs(start, in.getOid());
    }
  }
}
