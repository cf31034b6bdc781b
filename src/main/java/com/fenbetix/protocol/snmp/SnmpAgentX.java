package com.fenbetix.protocol.snmp;

import com.fenbetix.core.network.SocketServer;
import com.fenbetix.protocol.snmp.agentx.AgentXCleanupSetPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXGetBulkPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXGetNextPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXResponsePdu;
import com.fenbetix.protocol.snmp.agentx.AgentXSearchRangePdu;
import com.fenbetix.protocol.snmp.agentx.AgentXOid;
import com.fenbetix.protocol.snmp.agentx.AgentXTestSetPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXVarBind;
import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.IntHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.management.MBeanServer;

/**
 * An SNMP agent that speaks AgentX (RFC 2741) on both sides.
 * <p>
 * As a subagent, connect(host, port) opens a session to a master agent; the master's Get,
 * GetNext, TestSet, CommitSet and CleanupSet requests are answered from this agent's own tree in
 * handleAgentXRequest.
 * <p>
 * As a master (when not built as subagent only), start() also listens on the config's
 * masterAgentPort for subagents. Their registered subtrees, kept sorted by subtree and priority,
 * take part in the UDP agent's GET, GETNEXT, GETBULK and SET requests; the master also
 * allocates table indices for them.
 */
public class SnmpAgentX extends SnmpBaseAgent implements AgentXRequestHandler
{
  /** The subagent sessions opened by connect and not yet closed. */
  static Vector sessions = new Vector();

  /** Milliseconds to wait for a subagent's response when its open PDU gives no timeout. */
  int defaultTimeout = AgentXSubagentSession.AGENTX_DEFAULT_TIME_OUT * 1000;

  /** The last session ID given to a subagent. */
  int sessionCounter;

  /** SubtreeRegistration objects of all subagents, sorted. */
  Vector subagentRegistrations = new Vector();

  /** Allocated index values (Vector of SnmpDataType) by index object name. */
  Hashtable allocatedIndices = new Hashtable();

  /** The highest integer index value ever allocated, by index object name. */
  Hashtable highestIndices = new Hashtable();

  /** Varbinds and tree nodes of the master's sets that passed TestSet, by session and transaction. */
  Hashtable pendingSets = new Hashtable();

  private final boolean subagentOnly;
  transient SocketServer masterServer;

  /**
   * @param subagentOnly true for an agent that only works as a subagent: start() then opens no
   *                     port, and the agent is reached through connect
   */
  public SnmpAgentX(String configFileName, boolean subagentOnly) throws IOException
  {
    this(null, configFileName, subagentOnly);
  }

  public SnmpAgentX(MBeanServer server, String configFileName, boolean subagentOnly) throws IOException
  {
    super(server, configFileName);
    this.subagentOnly = subagentOnly;
  }

  /**
   * Starts the AgentX master listener on masterAgentPort, then the UDP agent. A subagent-only
   * agent starts nothing.
   */
  public void start() throws IOException
  {
    if (subagentOnly)
    {
      return;
    }
    masterServer = new SocketServer(SocketServer.TCP, config.getMasterAgentPort(), config.getIpAddress(),
        new SubagentHandler(this));
    masterServer.start();
    ErrorLog.info("AgentX master agent listening on TCP port " + masterServer.getLocalPort());
    super.start();
  }

  public void stop()
  {
    if (masterServer != null)
    {
      masterServer.close();
      masterServer = null;
    }
    Object[] open = sessions.toArray();
    for (int i = 0; i < open.length; i++)
    {
      AgentXSubagentSession s = (AgentXSubagentSession) open[i];
      if (s.agent == this)
      {
        s.close();
      }
    }
    super.stop();
  }

  /**
   * The TCP port the master listens on for subagents, or -1 when it is not started.
   */
  public int getMasterAgentLocalPort()
  {
    return masterServer == null ? -1 : masterServer.getLocalPort();
  }

  // ---- subagent side ----

  /**
   * Opens an AgentX session to the master agent at host:port.
   */
  public SubAgentSession connect(String host, int port) throws IOException
  {
    AgentXSubagentSession session = new AgentXSubagentSession(host, port, new AgentXConfig(this), this);
    sessions.add(session);
    return session;
  }

  /**
   * Answers a request of the master agent. A close PDU closes the session, and a cleanup-set
   * ends a set; neither is answered.
   */
  public void handleAgentXRequest(AgentXSubagentSession session, AgentXPdu request)
  {
    int type = request.getType();
    String setKey = session.getSessionID() + "/" + request.getTransactionID();
    if (type == 2)
    {
      session.closeSession(false);
      return;
    }
    if (type == 11)
    {
      pendingSets.remove(setKey);
      return;
    }

    AgentXResponsePdu resp = new AgentXResponsePdu();
    resp.setPacketID(request.getPacketID());
    resp.setTransactionID(request.getTransactionID());
    resp.setNetworkByteOrder(request.getNetworkByteOrder());
    try
    {
      if (type == 5)
      {
        answerGet((AgentXSearchRangePdu) request, resp);
      }
      else if (type == 6)
      {
        answerGetNext((AgentXSearchRangePdu) request, resp);
      }
      else if (type == 7)
      {
        answerGetBulk((AgentXGetBulkPdu) request, resp);
      }
      else if (type == 8)
      {
        testSet((AgentXTestSetPdu) request, resp, setKey);
      }
      else if (type == 9)
      {
        commitSet(resp, setKey);
      }
      else if (type == 10)
      {
        // written values cannot be taken back
        resp.setError(15); // undoFailed
      }
      else
      {
        resp.setError(268); // processingError
      }
    }
    catch (Exception e)
    {
      ErrorLog.error(e);
      resp.setError(268);
    }

    try
    {
      session.write(resp);
    }
    catch (IOException e)
    {
      ErrorLog.error(e);
    }
  }

  private void answerGet(AgentXSearchRangePdu request, AgentXResponsePdu resp)
  {
    SnmpPdu pdu = requestPdu(-96);
    for (int i = 0; i < request.getRangeCount(); i++)
    {
      SnmpOID oid = request.getStart(i).toSnmpOID();
      SnmpDataType value = getValue(oid, pdu);
      if (value == null)
      {
        value = _root.findTableNode(oid) != null ? (SnmpDataType) new NoSuchInstance() : new NoSuchObject();
      }
      resp.addVarBind(new AgentXVarBind(oid, value));
    }
  }

  /**
   * For each range the first instance after the start (or at it, when included) and before the
   * end; endOfMibView when there is none.
   */
  private void answerGetNext(AgentXSearchRangePdu request, AgentXResponsePdu resp)
  {
    SnmpPdu pdu = requestPdu(-95);
    for (int i = 0; i < request.getRangeCount(); i++)
    {
      AgentXOid start = request.getStart(i);
      AgentXOid end = request.getEnd(i);
      SnmpOID oid = start.toSnmpOID();
      SnmpVarBind answer = null;
      if (start.isIncluded())
      {
        SnmpDataType value = getValue(oid, pdu);
        if (value != null)
        {
          answer = new SnmpVarBind(oid, value);
        }
      }
      if (answer == null)
      {
        answer = getNext(oid, null, pdu);
      }
      if (answer == null || (end.getLength() > 0 && answer.getName().compareTo(end) >= 0))
      {
        resp.addVarBind(new AgentXVarBind(oid, new EndOfMibView()));
      }
      else
      {
        resp.addVarBind(new AgentXVarBind(answer.getName(), answer.getValue()));
      }
    }
  }

  /**
   * Each row is a getNext over the ranges still searched, from the instances of the row before;
   * the first nonRepeaters ranges take part in the first row only, and the others make up to
   * maxRepetitions rows.
   */
  private void answerGetBulk(AgentXGetBulkPdu request, AgentXResponsePdu resp)
  {
    int nonRepeaters = Math.min(request.getNonRepeaters(), request.getRangeCount());
    int repetitions = request.getMaxRepetitions();
    AgentXGetNextPdu next = new AgentXGetNextPdu();
    for (int i = 0; i < request.getRangeCount(); i++)
    {
      next.addOIDs(request.getStart(i), request.getEnd(i));
    }
    for (int row = 0; row == 0 || (row < repetitions && next.getRangeCount() > 0); row++)
    {
      AgentXResponsePdu found = new AgentXResponsePdu();
      answerGetNext(next, found);
      AgentXGetNextPdu following = new AgentXGetNextPdu();
      for (int i = 0; i < next.getRangeCount(); i++)
      {
        SnmpVarBind vb = (SnmpVarBind) found.getVarBindList().get(i);
        boolean repeater = row > 0 || i >= nonRepeaters;
        if (!repeater || repetitions > 0)
        {
          resp.addVarBind(vb);
        }
        if (repeater)
        {
          following.addOIDs(new AgentXOid(vb.getName()), next.getEnd(i));
        }
      }
      next = following;
    }
  }

  /**
   * Checks that every varbind names a writable instance of the right syntax and keeps them for
   * the commit; the first failure is the answer.
   */
  private void testSet(AgentXTestSetPdu request, AgentXResponsePdu resp, String setKey)
  {
    SnmpPdu pdu = requestPdu(-93);
    Vector vbs = request.getVarBindList();
    BasicOIDTreeNode[] nodes = new BasicOIDTreeNode[vbs.size()];
    for (int i = 0; i < nodes.length; i++)
    {
      SnmpVarBind vb = (SnmpVarBind) vbs.get(i);
      BasicOIDTreeNode node = OIDTreeNode.snmpGet(_root, vb.getName(), pdu);
      if (node != null)
      {
        OIDTreeNode.attachParent(_root, node);
      }
      OIDTreeNode mibNode = node == null ? null
          : node.isScalarNode() ? (OIDTreeNode) node : (OIDTreeNode) node.getParent();
      int error = 0;
      if (mibNode == null || mibNode.getAccess() < 3)
      {
        error = 17; // notWritable
      }
      else if (!isOfSyntax(vb.getValue(), mibNode.getRealSyntaxType()))
      {
        error = 7; // wrongType
      }
      if (error != 0)
      {
        resp.setError(error);
        resp.setIndex(i + 1);
        return;
      }
      nodes[i] = node;
    }
    pendingSets.put(setKey, new Object[] {vbs, nodes, pdu});
  }

  private void commitSet(AgentXResponsePdu resp, String setKey)
  {
    Object[] set = (Object[]) pendingSets.get(setKey);
    if (set == null)
    {
      resp.setError(14); // commitFailed
      return;
    }
    Vector vbs = (Vector) set[0];
    BasicOIDTreeNode[] nodes = (BasicOIDTreeNode[]) set[1];
    for (int i = 0; i < nodes.length; i++)
    {
      if (!setValue(nodes[i], (SnmpVarBind) vbs.get(i), (SnmpPdu) set[2]))
      {
        resp.setError(14);
        resp.setIndex(i + 1);
        return;
      }
    }
  }

  /**
   * The PDU handed to the tree and the MBeans for a request of the master agent.
   */
  private static SnmpPdu requestPdu(int cmd)
  {
    SnmpPdu pdu = new SnmpPdu(cmd);
    pdu.setVersion(1);
    return pdu;
  }

  /**
   * Called on each change of an AgentX session, on the master and on the subagent side.
   */
  public void notifySubagentEvent(SubagentEvent e)
  {
    ErrorLog.info("AgentX event " + e.type + ", subtrees " + e.oids + ", connection " + e.socket);
  }

  // ---- master side ----

  /**
   * The registration whose subtree holds oid and is the most specific, or null. The list is sorted,
   * so among registrations of the same subtree the one of the best priority is found.
   */
  static SubtreeRegistration findRegistration(Vector registrations, SnmpOID oid)
  {
    SubtreeRegistration best = null;
    synchronized (registrations)
    {
      for (int i = 0; i < registrations.size(); i++)
      {
        SubtreeRegistration reg = (SubtreeRegistration) registrations.get(i);
        if (oid.startsWith(reg.subtree) && (best == null || reg.subtree.getLength() > best.subtree.getLength()))
        {
          best = reg;
        }
      }
    }
    return best;
  }

  /**
   * The first OID after all of subtree: its last sub-identifier plus one.
   */
  static SnmpOID subtreeEnd(SnmpOID subtree)
  {
    SnmpOID end = subtree.suboid(0, subtree.getLength() - 1);
    end.append(new long[] {subtree.get(subtree.getLength() - 1) + 1});
    return end;
  }

  /**
   * Overwrites oid with the first instance of this agent's own tree after it; leaves it as it is
   * when there is none.
   */
  void findNext(SnmpOID oid, SnmpPdu pdu)
  {
    BasicOIDTreeNode node = OIDTreeNode.snmpGetNext(_root, oid, pdu);
    if (node != null)
    {
      oid.value = (int[]) ((SnmpOID) node.getName()).value.clone();
    }
  }

  /**
   * An instance in a registered subtree is asked of its subagent; a failed request counts as no
   * such instance.
   */
  SnmpDataType getValue(SnmpOID oid, SnmpPdu pdu)
  {
    SubtreeRegistration reg = findRegistration(subagentRegistrations, oid);
    if (reg == null)
    {
      return super.getValue(oid, pdu);
    }
    try
    {
      AgentXResponsePdu r = reg.handler.subAgentSnmpGet(oid);
      if (r == null || !r.isSuccessful() || r.getVarBindList().isEmpty())
      {
        return null;
      }
      SnmpDataType value = ((SnmpVarBind) r.getVarBindList().get(0)).getValue();
      // v1 has no exception values; null makes it noSuchName
      return value.getType() >= SnmpDataType.NO_SUCH_OBJECT && pdu.getVersion() == 0 ? null : value;
    }
    catch (IOException e)
    {
      ErrorLog.error(e);
      return null;
    }
  }

  /**
   * The next instance of the own tree is compared with the registered subtrees before it: the
   * first subagent that answers with an instance the view lets through wins.
   */
  SnmpVarBind getNext(SnmpOID oid, UserEntry user, SnmpPdu pdu)
  {
    SnmpVarBind local = super.getNext(oid, user, pdu);
    Object[] regs = subagentRegistrations.toArray();
    for (int i = 0; i < regs.length; i++)
    {
      SubtreeRegistration reg = (SubtreeRegistration) regs[i];
      if (local != null && reg.subtree.compareTo(local.getName()) >= 0)
      {
        break;
      }
      SnmpOID end = subtreeEnd(reg.subtree);
      if (end.compareTo(oid) <= 0)
      {
        continue;
      }
      SnmpOID from = reg.subtree.compareTo(oid) > 0 ? reg.subtree : oid;
      try
      {
        while (true)
        {
          AgentXResponsePdu r = reg.handler.subAgentSnmpGetNext(from, end);
          if (r == null || !r.isSuccessful() || r.getVarBindList().isEmpty())
          {
            break;
          }
          SnmpVarBind vb = (SnmpVarBind) r.getVarBindList().get(0);
          SnmpOID name = vb.getName();
          if (vb.getValue().getType() == SnmpDataType.END_OF_MIB_VIEW || name.compareTo(from) <= 0
              || !name.startsWith(reg.subtree))
          {
            break;
          }
          if (config.checkOidAccess(user, pdu, name) == 0)
          {
            return new SnmpVarBind(name, vb.getValue());
          }
          from = name;
        }
      }
      catch (IOException e)
      {
        ErrorLog.error(e);
      }
    }
    return local;
  }

  /**
   * A SET that touches registered subtrees: a test-set to each subagent involved, the own
   * varbinds through SnmpBaseAgent, then a commit-set to each subagent. A failure sends the
   * subagents that passed the test a cleanup-set.
   */
  int checkSetAccess(SnmpPdu pdu, UserEntry user, SnmpVarBind[] vars, SnmpVarBindList resp, SnmpError err)
  {
    int ver = pdu.getVersion();
    Vector handlers = new Vector();
    Vector lists = new Vector();
    Vector positions = new Vector();
    ArrayList local = new ArrayList();
    ArrayList localPositions = new ArrayList();
    for (int i = 0; i < vars.length; i++)
    {
      SnmpOID oid = vars[i].getName();
      SubtreeRegistration reg = findRegistration(subagentRegistrations, oid);
      if (reg == null)
      {
        local.add(vars[i]);
        localPositions.add(new Integer(i));
        continue;
      }
      if (config.checkOidAccess(user, pdu, oid) != 0)
      {
        return setError(ver == 0 ? 2 : 6, i, err);
      }
      int h = handlers.indexOf(reg.handler);
      if (h < 0)
      {
        h = handlers.size();
        handlers.add(reg.handler);
        lists.add(new ArrayList());
        positions.add(new ArrayList());
      }
      ((ArrayList) lists.get(h)).add(new AgentXVarBind(oid, vars[i].getValue()));
      ((ArrayList) positions.get(h)).add(new Integer(i));
    }
    if (handlers.isEmpty())
    {
      return super.checkSetAccess(pdu, user, vars, resp, err);
    }

    long[] transactions = new long[handlers.size()];
    int tested = 0;
    try
    {
      for (; tested < handlers.size(); tested++)
      {
        IntHolder status = new IntHolder(5);
        IntHolder index = new IntHolder(0);
        SubagentHandler h = (SubagentHandler) handlers.get(tested);
        transactions[tested] = h.subAgentSnmpTestSet((ArrayList) lists.get(tested), status, index);
        if (transactions[tested] == -1)
        {
          ArrayList pos = (ArrayList) positions.get(tested);
          int at = index.getValue() >= 0 && index.getValue() < pos.size() ? index.getValue() : 0;
          cleanup(handlers, transactions, tested);
          return setError(ver == 0 && status.getValue() > 5 ? 5 : status.getValue(),
              ((Integer) pos.get(at)).intValue(), err);
        }
      }

      if (!local.isEmpty())
      {
        SnmpError localErr = new SnmpError();
        SnmpVarBindList localResp = new SnmpVarBindList();
        super.checkSetAccess(pdu, user, (SnmpVarBind[]) local.toArray(new SnmpVarBind[local.size()]),
            localResp, localErr);
        if (localErr.errorStatus != 0)
        {
          cleanup(handlers, transactions, tested);
          return setError(localErr.errorStatus,
              ((Integer) localPositions.get(Math.max(localErr.errorIndex - 1, 0))).intValue(), err);
        }
      }

      for (int i = 0; i < handlers.size(); i++)
      {
        if (((SubagentHandler) handlers.get(i)).subAgentSnmpCommitSet(transactions[i]) != 0)
        {
          cleanup(handlers, transactions, i + 1);
          return setError(ver == 0 ? 5 : 14, ((Integer) ((ArrayList) positions.get(i)).get(0)).intValue(), err);
        }
      }
    }
    catch (IOException e)
    {
      ErrorLog.error(e);
      return setError(5, 0, err);
    }

    for (int i = 0; i < vars.length; i++)
    {
      resp.add(new SnmpVarBind(vars[i]));
    }
    return 0;
  }

  /**
   * Sends a cleanup-set to the first count handlers, which passed their test-set.
   */
  private static void cleanup(Vector handlers, long[] transactions, int count)
  {
    for (int i = 0; i < count; i++)
    {
      AgentXCleanupSetPdu cleanupSet = new AgentXCleanupSetPdu();
      cleanupSet.setTransactionID(transactions[i]);
      try
      {
        ((SubagentHandler) handlers.get(i)).write(cleanupSet);
      }
      catch (IOException e)
      {
        ErrorLog.error(e);
      }
    }
  }

  private static int setError(int status, int i, SnmpError err)
  {
    err.errorStatus = status;
    err.errorIndex = i + 1;
    return 0;
  }

  /**
   * Allocates the index values of the varbinds for a subagent (RFC 2741, 7.1.4): each varbind
   * names an index object, and its value is the index wanted. With newIdx or anyIdx the master
   * picks an integer value instead and writes it into the varbind: one never allocated before, or
   * one not allocated now. All values are allocated or, on an error, none.
   */
  synchronized SnmpError allocateTableIndices(SnmpVarBind[] vbs, boolean newIdx, boolean anyIdx)
  {
    for (int i = 0; i < vbs.length; i++)
    {
      SnmpOID name = vbs[i].getName();
      SnmpDataType value = vbs[i].getValue();
      Vector used = (Vector) allocatedIndices.get(name);
      if (used == null)
      {
        used = new Vector();
        allocatedIndices.put(name, used);
      }
      int error = 0;
      if (!used.isEmpty() && ((SnmpDataType) used.get(0)).getType() != value.getType())
      {
        error = 258; // indexWrongType
      }
      else if (newIdx || anyIdx)
      {
        if (value.getType() != SnmpDataType.INTEGER)
        {
          error = 260; // indexNoneAvailable
        }
        else
        {
          Integer highest = (Integer) highestIndices.get(name);
          int next = newIdx && highest != null ? highest.intValue() : 0;
          for (int j = 0; j < used.size(); j++)
          {
            next = Math.max(next, ((SnmpInt) used.get(j)).getValue());
          }
          value = new SnmpInt(next + 1);
          vbs[i].setValue(value);
        }
      }
      else if (used.contains(value))
      {
        error = 259; // indexAlreadyAllocated
      }
      if (error != 0)
      {
        for (int j = 0; j < i; j++)
        {
          ((Vector) allocatedIndices.get(vbs[j].getName())).remove(vbs[j].getValue());
        }
        return new SnmpError(error, i + 1);
      }
      used.add(value);
    }

    for (int i = 0; i < vbs.length; i++)
    {
      SnmpDataType value = vbs[i].getValue();
      if (value instanceof SnmpInt)
      {
        Integer highest = (Integer) highestIndices.get(vbs[i].getName());
        if (highest == null || highest.intValue() < ((SnmpInt) value).getValue())
        {
          highestIndices.put(vbs[i].getName(), new Integer(((SnmpInt) value).getValue()));
        }
      }
    }
    return SnmpError.NO_ERROR;
  }

  /**
   * Releases the index values of the varbinds; all of them must be allocated, or none is released.
   */
  synchronized SnmpError deallocateTableIndices(SnmpVarBind[] vbs)
  {
    for (int i = 0; i < vbs.length; i++)
    {
      Vector used = (Vector) allocatedIndices.get(vbs[i].getName());
      if (used == null || !used.remove(vbs[i].getValue()))
      {
        for (int j = 0; j < i; j++)
        {
          ((Vector) allocatedIndices.get(vbs[j].getName())).add(vbs[j].getValue());
        }
        return new SnmpError(261, i + 1); // indexNotAllocated
      }
    }
    return SnmpError.NO_ERROR;
  }
}
