package com.fenbetix.protocol.snmp;

import java.net.Socket;
import java.util.Vector;

/**
 * A change of an AgentX session, passed to SnmpAgentX.notifySubagentEvent on both the master and
 * the subagent side.
 */
public class SubagentEvent
{
  /** 0 session opened, 1 subtrees registered, 2 subtrees unregistered, 3 session closed. */
  public int type;
  /** The subtree OIDs (SnmpOID) the event concerns. */
  public Vector oids;
  /** The connection to the other side. */
  public Socket socket;
}
