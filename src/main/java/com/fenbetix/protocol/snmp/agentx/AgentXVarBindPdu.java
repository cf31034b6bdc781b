/*
 * Keeps the varbinds in one list that callers fill through addVarBind, addVarBinds or
 * getVarBindList. encodePayload hands the whole list to the buffer, and decodePayload passes the
 * same list to the buffer to fill.
 */
package com.fenbetix.protocol.snmp.agentx;

import com.fenbetix.protocol.snmp.SnmpVarBind;

import java.text.ParseException;
import java.util.Vector;

/**
 * A PDU whose payload ends with a VarBindList.
 */
public abstract class AgentXVarBindPdu extends AgentXPdu
{
  private final Vector varBinds = new Vector();

  AgentXVarBindPdu(int type)
  {
    super(type);
  }

  /** The list itself, not a copy. */
  public Vector getVarBindList()
  {
    return varBinds;
  }

  public void addVarBind(SnmpVarBind vb)
  {
    varBinds.add(vb);
  }

  public void addVarBinds(SnmpVarBind[] vbs)
  {
    // A null array throws NullPointerException before anything is added.
    for (int i = 0; i < vbs.length; i++)
    {
      varBinds.add(vbs[i]);
    }
  }

  void encodePayload(AgentXBuffer out)
  {
    out.putVarBinds(varBinds);
  }

  void decodePayload(AgentXBuffer in) throws ParseException
  {
    in.getVarBinds(varBinds);
  }
}
