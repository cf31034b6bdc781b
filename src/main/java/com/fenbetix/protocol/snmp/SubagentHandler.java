/*
 * Serves one AgentX subagent TCP connection on the master agent side and holds that session's
 * state. Incoming bytes reach handleData, which runs a SubagentPduTask on the same thread to parse
 * them, answer them and hand subagent responses back to waiting callers. Outgoing Get, GetNext,
 * TestSet and CommitSet requests go through sendRequest, which writes the PDU, parks a
 * RequestWaiter in pendingRequests under its packet ID and blocks until the response replaces that
 * entry or the timeout runs out. Registered subtrees live in the agent's shared
 * subagentRegistrations list and are also kept in registeredSubtrees, so closeSession can remove
 * exactly this session's entries. handleNewConnection must run first to open the output stream,
 * and an Open PDU must arrive before any other PDU is accepted.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.core.network.ConnectionHandler;
import com.fenbetix.core.network.SocketServer;
import com.fenbetix.core.network.TransportData;
import com.fenbetix.protocol.snmp.agentx.AgentXCleanupSetPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXCommitSetPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXGetNextPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXGetPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXIndexPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXNotifyPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXOid;
import com.fenbetix.protocol.snmp.agentx.AgentXPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXRegisterPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXResponsePdu;
import com.fenbetix.protocol.snmp.agentx.AgentXTestSetPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXVarBind;
import com.fenbetix.util.IntHolder;
import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.LongKeyMap;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

/** Each subagent connection has a session object.
 * This class keeps the registration status of the connection and correlates
 * the requests and responses.
 *
 */
class SubagentHandler implements ConnectionHandler
{
  /**
   * Set by handleNewConnection and set back to null by closeSession; while it is null, write
   * assigns IDs but sends nothing.
   */
  transient DataOutputStream output;

  /**
   * Taken from the agent-wide sessionCounter in the constructor and stamped on every outgoing PDU
   * by write.
   */
  int sessionID;
  /**
   * Packet and transaction IDs for PDUs this side starts; each increment that overflows past
   * Integer.MAX_VALUE restarts at 0.
   */
  int transactionCounter, packetCounter;
  /**
   * Copied from the subagent's Open PDU and applied to every PDU this handler writes.
   */
  boolean networkByteOrder;

  /**
   * Milliseconds sendRequest waits for a response, set when the Open PDU is processed; while it is
   * still 0, Object.wait(0) waits with no time limit.
   */
  int timeout;

  /** indicate if master agent and subagent has opened a session. */
  boolean sessionOpen;

  /** Pending requests. It maps the request packet id to the waiting object, then to the response pdu. */
  LongKeyMap pendingRequests;

  /**
   * SubtreeRegistration objects this session added to the agent's shared list.
   */
  Vector registeredSubtrees;

  /**
   * A single event object reused for each notification; its type is 0 on connect, 1 on register, 2
   * on unregister and 3 on close.
   */
  SubagentEvent subagentEvent;

  private final SnmpAgentX agent;

  /**
   * A new session ID comes from the agent's counter on each construction, including each call to
   * copy.
   */
  public SubagentHandler(SnmpAgentX agent)
  {
    this.agent = agent;

    sessionOpen = false;

    pendingRequests = new LongKeyMap();

    registeredSubtrees = new Vector();

    subagentEvent = new SubagentEvent();

    agent.sessionCounter++;
    // An overflow to a negative value restarts the counter at 0, so session IDs are never
    // negative.
    if (agent.sessionCounter < 0)
    {
      agent.sessionCounter = 0;
    }
    this.sessionID = agent.sessionCounter;
  }

  public void initialize()
  {
  }


  private int nextTransactionID()
  {
    // Example: at Integer.MAX_VALUE the increment gives a negative number, so this returns 0.
    transactionCounter++;
    if (transactionCounter < 0)
    {
      transactionCounter = 0;
    }
    return transactionCounter;
  }

  private int nextPacketID()
  {
    this.packetCounter++;
    if (packetCounter < 0)
    {
      packetCounter = 0;
    }
    return packetCounter;
  }

  /**
   * Fills in the session fields before serializing, then sends and flushes the bytes when a stream
   * is open.
   */
  public void write(AgentXPdu PDU) throws IOException
  {
    ErrorLog.debug("SnmpAgentX.send pdu, sessionID=" + sessionID + ", pktID:" + PDU.getPacketID());

    //set session id, network byte order
    PDU.setSessionID(sessionID);
    PDU.setNetworkByteOrder(networkByteOrder);

    // 18 is the response pdu type
    if (PDU.getType() != 18)
    {
      //set pdu id and trans id, if it is not response pdu
      PDU.setPacketID(nextPacketID());
      // A transaction ID of 0 counts as unset; commitSet and cleanupSet arrive with the TestSet's
      // transaction ID already set, so they keep it.
      if (PDU.getTransactionID() == 0)
      {
        PDU.setTransactionID(nextTransactionID());
      }
    }

    // Kept for the hex dump below.
    byte[] bytes = PDU.getBytes();

    if (output != null)
    {
      output.write(PDU.getBytes());
      output.flush();
    }

    // 0 is the debug level
    if (ErrorLog.getLevelInt() == 0)
    {
      ErrorLog.debug("SEND data length = " + PDU.getBytes().length + ", pktID:" + PDU.getPacketID());
      ErrorLog.hexDump(bytes, 0, bytes.length);
    }
  }


  /**
   * Sends every var bind in one TestSet and returns its transaction ID on success, for a later
   * subAgentSnmpCommitSet. On failure it returns -1. Error holders are filled only when a response
   * came back; after a timeout they are left unchanged.
   */
  public long subAgentSnmpTestSet(ArrayList varList,
      IntHolder errorStatus, IntHolder errorIndex)
      throws IOException
  {
    AgentXTestSetPdu mTestSet = new AgentXTestSetPdu();

    for (int i = 0; i < varList.size(); i++)
    {
      mTestSet.addVarBind((AgentXVarBind) varList.get(i));
    }

    AgentXResponsePdu responsePdu = sendRequest(mTestSet);
    long transactionID = mTestSet.getTransactionID();

    if (responsePdu != null && responsePdu.isSuccessful())
    {
      return transactionID;
    }
    else
    {
      if (responsePdu != null)
      {
        errorStatus.setValue(responsePdu.getError());
      }

      if (responsePdu != null)
      {
        // AgentX error indexes count from 1 and the caller's count from 0: a response index of 3
        // becomes 2.
        errorIndex.setValue(responsePdu.getIndex() - 1);
      }

      return -1;
    }
  }

  /**
   * Commits the transaction started by the TestSet. After a successful commit it writes a
   * CleanupSet with the same transaction ID without waiting for an answer, then returns 0;
   * otherwise it returns -1.
   */
  public int subAgentSnmpCommitSet(long transactionID) throws IOException
  {

    AgentXCommitSetPdu commitSet = new AgentXCommitSetPdu();
    commitSet.setTransactionID(transactionID);
    AgentXResponsePdu resPdu = sendRequest(commitSet);
    if (resPdu != null && resPdu.isSuccessful())
    {
      AgentXCleanupSetPdu cleanupSet = new AgentXCleanupSetPdu();
      cleanupSet.setTransactionID(transactionID);
      write(cleanupSet);
      return 0;
    }
    else
    {
      return -1;
    }
  }

  /**
   * Returns the subagent's response PDU, or null on timeout, on a closed session or when the
   * stored entry is not a response.
   */
  private AgentXResponsePdu sendRequest(AgentXPdu PDU) throws IOException
  {
    RequestWaiter waiter = new RequestWaiter(this);
    Object responsePdu = null;
    long packetID = 0;
    boolean timedOut = false;
    // Writing and registering the waiter under the same lock keeps the response path, which locks
    // pendingRequests, from looking up the packet ID before it is in the map.
    synchronized (pendingRequests)
    {
      write(PDU);

      packetID = PDU.getPacketID();

      ErrorLog.debug("Request Map added pktID:" + packetID);
      pendingRequests.put(packetID, waiter);
    }

    synchronized (waiter)
    {
      try
      {
        // A response may be delivered between leaving the map lock and taking the waiter lock;
        // checking the flag first avoids sleeping for the full timeout in that case.
        if (!waiter.responded)
        {
          waiter.wait(timeout);
        }
        if (!waiter.responded)
        {
          ErrorLog.info("Didn't receive subagent response and timeout. pktID:" + packetID + ", timeout value is " + this.timeout);
          timedOut = true;
        }
      }
      catch (InterruptedException ex)
      {
      }
    }

    //thread is notified, check response
    synchronized (pendingRequests)
    {
      // The entry is still the RequestWaiter if no response came, or the response PDU that
      // SubagentPduTask put in its place; it is removed in both cases.
      responsePdu = pendingRequests.get(packetID);
      pendingRequests.remove(packetID);
    }

    if (timedOut)
    {
      return null;
    }

    // closeSession marks waiters as responded and clears the map, so a woken request finds nothing
    // here and returns null.
    if (!(responsePdu instanceof AgentXResponsePdu))
    {
      return null;
    }

    return (AgentXResponsePdu) responsePdu;
  }

  /**
   * Asks the subagent for the single object named by oid.
   */
  public AgentXResponsePdu subAgentSnmpGet(SnmpOID oid) throws IOException
  {
    AgentXGetPdu get = new AgentXGetPdu();
    get.addOID(new AgentXOid(oid));
    return sendRequest(get);
  }

  /**
   * The start OID is marked as not included, so the subagent returns the first object after it.
   * ublb becomes the range end, and null is passed when it is absent.
   */
  public AgentXResponsePdu subAgentSnmpGetNext(SnmpOID oid, SnmpOID ublb) throws IOException
  {
    AgentXGetNextPdu getNext = new AgentXGetNextPdu();
    AgentXOid startAoid = new AgentXOid(oid);
    startAoid.setIncluded(false);

    if (ublb != null)
    {
      AgentXOid endAoid = new AgentXOid(ublb);
      getNext.addOIDs(startAoid, endAoid);
    }
    else
    {
      getNext.addOIDs(startAoid, null);
    }

    return sendRequest(getNext);
  }


  /**
   * The PDU is parsed and processed on the connection's thread, so the PDUs of a session are
   * handled in the order they arrive. This method always returns 0.
   */
  public int handleData(SocketServer transport, Object from, TransportData packetData)
  {
    // Data arrives on the connection's thread; the hex dump is produced only at debug level 0.
    if (ErrorLog.getLevelInt() == 0)
    {
      ErrorLog.debug("TCP Data received, length=" + packetData.getLength() + ", from: " + from);
      ErrorLog.hexDump(packetData.getData(), 0, packetData.getLength());
    }

    new SubagentPduTask(this, from, packetData).run();
    return 0;
  }

  // manage table indices /////////////////////////////////////
  private void allocateIndices(AgentXPdu pdu, AgentXResponsePdu responsePdu)
  {
    // Handles an IndexAllocate PDU (type 14). The agent allocates the indices using the PDU's
    // new-index and any-index flags, and the var bind array is what gets returned on success.
    AgentXIndexPdu pdu2 = (AgentXIndexPdu) pdu;
    Vector varBindList = pdu2.getVarBindList();
    SnmpVarBind[] varBinds = new SnmpVarBind[varBindList.size()];
    for (int i = 0; i < varBinds.length; i++)
    {
      varBinds[i] = (SnmpVarBind) varBindList.get(i);
    }

    boolean newIndex = pdu2.isNewIndex();
    boolean anyIndex = pdu2.isAnyIndex();

    SnmpError error = agent.allocateTableIndices(varBinds, newIndex, anyIndex);
    int errorStatus = error.getErrorStatus();

    // Status 0 leaves the response as success, carrying the allocated values; any other status
    // puts the error and its index into the response.
    if (errorStatus == 0)
    {
      responsePdu.addVarBinds(varBinds);
    }
    else
    {
      // report the error in the response
      responsePdu.setError(errorStatus);
      responsePdu.setIndex(error.getErrorIndex());
    }
  }

  /**
   * Handles an IndexDeallocate PDU (type 15). On success the response is left unchanged and
   * carries no var binds.
   */
  private void deallocateIndices(AgentXPdu pdu, AgentXResponsePdu responsePdu)
  {
    Vector varBindList = ((AgentXIndexPdu) pdu).getVarBindList();
    SnmpVarBind[] varBinds = new SnmpVarBind[varBindList.size()];
    for (int i = 0; i < varBinds.length; i++)
    {
      varBinds[i] = (SnmpVarBind) varBindList.get(i);
    }

    SnmpError error = agent.deallocateTableIndices(varBinds);
    int errorStatus = error.getErrorStatus();

    if (errorStatus == 0)
    {
      // no error
    }
    else
    {
      // report the error in the response
      responsePdu.setError(errorStatus);
      responsePdu.setIndex(error.getErrorIndex());
    }
  }

  /**
   * A range registration is expanded into one OID per value between the range sub-identifier and
   * upperBound. The event type is set either way, but the event is sent only when every OID was
   * registered or unregistered.
   */
  private boolean processRegister(AgentXPdu pdu, boolean register, Object from)
  {
    ErrorLog.debug("Process register/unregister");
    AgentXRegisterPdu regPdu = (AgentXRegisterPdu) pdu;
    SnmpOID oid = regPdu.getSubtree().toSnmpOID();
    int rangeSubid = regPdu.getRangeSubid();
    long upperBound = regPdu.getUpperBound();
    int priority = regPdu.getPriority();

    Vector oids = AgentXSubagentSession.expandRange(oid, rangeSubid, upperBound);

    boolean result;
    if (register)
    {
      result = registerSubtrees(oids, priority, from);
      subagentEvent.type = 1;
    }
    else
    {
      result = unregisterSubtrees(oids);
      subagentEvent.type = 2;
    }

    if (result)
    {
      subagentEvent.oids = oids;
      agent.notifySubagentEvent(subagentEvent);
    }

    ErrorLog.debug("processRegister returned:" + result);
    return result;
  }


  /**
   * Checks every OID before adding any, so a single overlap rejects the whole request. Each OID is
   * tested against other subagents' subtrees and then against the master agent's own tree.
   */
  private boolean registerSubtrees(Vector oids, int priority, Object from)
  {
    // check if there is overlap
    ErrorLog.debug("Entering register method, oids size:" + oids.size());
    for (int i = 0; i < oids.size(); i++)
    {
      SnmpOID oid = (SnmpOID) oids.get(i);
      for (int j = 0; j < agent.subagentRegistrations.size(); j++)
      {
        SubtreeRegistration reg = (SubtreeRegistration)agent.subagentRegistrations.get(j);
        // A prefix relation in either direction counts as overlap: an existing 1.3.6.1.4.1.9
        // blocks a new 1.3.6.1.4.1.9.2, and the other way round.
        if (reg.subtree.startsWith(oid) || oid.startsWith(reg.subtree))
        {
          ErrorLog.info("overlap with existing subagent OID tree. oid=" + oid);
          return false;
        }
      }

      // check overlap with the master agent's own OID tree
      ErrorLog.debug("To call snmpGet");
      if (OIDTreeNode.snmpGet(agent._root, oid, null) != null)
      {
        ErrorLog.info("overlap with OID tree. oid=" + oid);
        return false;
      }

      ErrorLog.debug("To call findNN1");
      SnmpOID next = new SnmpOID(oid);
      // next is compared after the call, so the check depends on findNext advancing next. A result
      // below oid means the master agent has objects inside the subtree.
      agent.findNext(next, (SnmpPdu) null);
      if (!next.equals(oid) && next.startsWith(oid))
      {
        ErrorLog.info("overlap with OID tree. o=" + next + ", oid=" + oid);
        return false;
      }

      // search again, starting just before the subtree
      SnmpOID copy = new SnmpOID(oid);
      // Starts from the preceding sibling: 1.3.6.1.4.1.5 gives 1.3.6.1.4.1.4. When the last
      // sub-identifier is 1 or less, the parent 1.3.6.1.4.1 is used instead.
      SnmpOID previous = copy.suboid(0, copy.getLength() - 1);
      long lastSubid = oid.get(oid.getLength() - 1);
      if (lastSubid > 1L)
      {
        previous.append(new long[] {lastSubid - 1L});
      }
      ErrorLog.debug("To call findNN2");
      agent.findNext(previous, (SnmpPdu) null);
      if (previous.startsWith(oid))
      {
        ErrorLog.info("overlap with OID tree. o=" + previous + ", oid=" + oid);
        return false;
      }
    }

    ErrorLog.debug("register check is done");
    // Additions go under the shared list's lock and are followed by a sort, so the list stays
    // ordered by SubtreeRegistration's own ordering.
    synchronized (agent.subagentRegistrations)
    {
      for (int i = 0; i < oids.size(); i++)
      {
        SnmpOID oid = (SnmpOID) oids.get(i);
        ErrorLog.debug("Master agent successfully register subtree:" + oid);

        // no overlap found, register the OID tree
        Socket socket = (Socket) from;
        // from is expected to be the connection's Socket; its string form is stored with the
        // registration.
        SubtreeRegistration reg = new SubtreeRegistration(this.agent, oid, priority, this, socket.toString());
        agent.subagentRegistrations.add(reg);
        registeredSubtrees.add(reg);
      }

      Collections.sort(agent.subagentRegistrations);
    }

    return true;
  }

  /**
   * Each OID needs an exact match in the agent-wide list; the method returns false at the first
   * OID that has none.
   */
  private boolean unregisterSubtrees(Vector oids)
  {
    ErrorLog.debug("To unregister. oids.size:" + oids.size());
    synchronized (agent.subagentRegistrations)
    {
      for (int i = 0; i < oids.size(); i++)
      {
        SnmpOID oid = (SnmpOID) oids.get(i);

        // if master agent fails to find a registration, return false
        boolean found = false;
        for (int j = 0; j < agent.subagentRegistrations.size(); j++)
        {
          SubtreeRegistration reg = (SubtreeRegistration)agent.subagentRegistrations.get(j);
          if (oid.equals(reg.subtree))
          {
            // unregister
            found = true;
            agent.subagentRegistrations.remove(reg);
            registeredSubtrees.remove(reg);
            ErrorLog.debug("Unregister subtree:"+reg.subtree);
            break;
          }
        }

        if (!found)
        {
          return false;
        }
      }

      return true;
    }
  }

  /**
   * Removes only this session's registrations from the shared list and then empties the local
   * list.
   */
  private void unregisterAllSubtrees()
  {
    ErrorLog.debug("Unregister all subtrees");
    synchronized (agent.subagentRegistrations)
    {
      for (int j = 0; j < registeredSubtrees.size(); j++)
      {
        SubtreeRegistration reg = (SubtreeRegistration)registeredSubtrees.get(j);
        agent.subagentRegistrations.remove(reg);
      }
    }
    registeredSubtrees.clear();
  }

  private void resetSession()
  {
  }

  /**
   * Checks the first two var binds. If the first is sysUpTime, its value becomes the trap time and
   * the second holds the trap OID; otherwise the current uptime is used and the first holds the
   * trap OID. The remaining binds are added to the trap, and the socket's address becomes its
   * source.
   */
  private boolean processNotification(AgentXPdu pdu, Object from)
  {
    int index = 0;
    AgentXNotifyPdu npdu = (AgentXNotifyPdu) pdu;
    Vector varBindList = npdu.getVarBindList();

    //Do we have sysUpTime and snmpTrapOID?
    SnmpVarBind[] tmpVBs = new SnmpVarBind[varBindList.size()];
    for (int i = 0; i < 2 && i < varBindList.size(); i++)
    {
      tmpVBs[i] = (SnmpVarBind) varBindList.get(i);
    }

    String errVB = AgentXSubagentSession.validateTrapBinds(tmpVBs);
    if (errVB != null)
    {
      return false;
    }

    // get sysUpTime and TrapOID
    SnmpTrap trap;
    AgentXVarBind vb0 = (AgentXVarBind) varBindList.get(0);
    int startVbIdx;
    if (vb0.getName().equals(SnmpTrap.SYS_UP_TIME_OID))
    {
      // Example: binds [sysUpTime=500, snmpTrapOID=X, a, b] build a trap with time 500 and OID X
      // that carries a and b.
      trap = new SnmpTrap(((SnmpTimeTicks) vb0.getValue()).getValue(), (SnmpOID) ( (AgentXVarBind) varBindList.get(1)).getValue());
      startVbIdx = 2;
    }
    else
    {
      trap = new SnmpTrap(SnmpBaseAgent.getSysUpTime(), (SnmpOID) vb0.getValue());
      startVbIdx = 1;
    }

    //set the rest of binds
    for (int i = startVbIdx; i < varBindList.size(); i++)
    {
      trap.addVarBind((AgentXVarBind) varBindList.get(i));
    }

    Socket socket = (Socket)from;
    trap.setIpAddress(socket.getInetAddress());

    //send trap thru SnmpBaseAgent
    SnmpBaseAgent.sendV2Trap(trap);
    return true;
  }

  /**
   * An exception here is logged and the method still returns 0.
   */
  public int handleNewConnection(SocketServer transport, Object from)
  {
    try
    {
      Socket s = (Socket)from;
      // A null subagentAddresses accepts every address. A denied connection returns -1 before any
      // output stream is opened.
      if (agent.getConfig().subagentAddresses != null)
      {
        if (!agent.getConfig().subagentAddresses.isAllowed(s.getInetAddress()))
        {
          ErrorLog.warn("TCP subagent request from " + s.getInetAddress() + " got denied.");
          return -1;
        }
      }

      output = new DataOutputStream(s.getOutputStream());

      subagentEvent.socket = s;
      subagentEvent.type = 0;
      agent.notifySubagentEvent(subagentEvent);
    }
    catch (Exception err)
    {
      ErrorLog.error(err);
    }

    return 0;
  }


  /**
   * The handler never requests an exit on its own; the session ends through a Close PDU or
   * cleanup.
   */
  public boolean shouldExit()
  {
    return false;
  }

  /**
   * Produces a handler with a new session ID and empty state that shares the same agent.
   */
  public ConnectionHandler copy()
  {
    return new SubagentHandler(this.agent);
  }

  /**
   * Does nothing unless a session is open. Otherwise it drops the registrations, sends a close
   * event, wakes blocked requests and closes the stream.
   */
  private void closeSession()
  {
    if (!this.sessionOpen)
    {
      return;
    }
    ErrorLog.debug("Master agent closes subagent connection");

    // The OIDs are copied first because unregisterAllSubtrees empties registeredSubtrees.
    Vector oids = new Vector(this.registeredSubtrees.size());
    for (int j = 0; j < registeredSubtrees.size(); j++)
    {
      SubtreeRegistration reg = (SubtreeRegistration)registeredSubtrees.get(j);
      oids.add(reg.subtree);
    }

    unregisterAllSubtrees();

    resetSession();

    this.sessionOpen = false;

    subagentEvent.oids = oids;
    subagentEvent.type = 3;
    agent.notifySubagentEvent(subagentEvent);

    synchronized (pendingRequests)
    {
      // wake up threads still waiting for a response
      if (pendingRequests.size() > 0)
      {
        long[] keys = this.pendingRequests.keys();
        for (int i = 0; i < keys.length; i++)
        {
          Object value = this.pendingRequests.get(keys[i]);
          if (value instanceof RequestWaiter)
          {
            synchronized(value)
            {
              ErrorLog.debug("Notify lingering wait object");
              ( (RequestWaiter) value).responded = true;
              ( (RequestWaiter) value).notify();
            }
          }
        }
      }
      // The map is cleared only after every waiter has been woken, so each woken sendRequest finds
      // no entry and returns null.
      pendingRequests.clear();

      try
      {
        ErrorLog.debug("To close output stream");
        if (output != null)
        {
          output.close();
          output = null;
        }
      }
      catch (IOException ex)
      {
      }
    }

  }

  public void cleanup()
  {
    closeSession();
  }

  /**
   * These static bridges give SubagentPduTask access to the handler's private methods and agent.
   */
  static SnmpAgentX getAgent(SubagentHandler handler)
  {
    return handler.agent;
  }

  static boolean processRegister(SubagentHandler handler, AgentXPdu pdu, boolean register, Object from)
  {
    return handler.processRegister(pdu, register, from);
  }

  static void closeSession(SubagentHandler handler)
  {
    handler.closeSession();
  }

  static boolean processNotification(SubagentHandler handler, AgentXPdu pdu, Object from)
  {
    return handler.processNotification(pdu, from);
  }

  static void allocateIndices(SubagentHandler handler, AgentXPdu pdu, AgentXResponsePdu responsePdu)
  {
    handler.allocateIndices(pdu, responsePdu);
  }

  static void deallocateIndices(SubagentHandler handler, AgentXPdu pdu, AgentXResponsePdu responsePdu)
  {
    handler.deallocateIndices(pdu, responsePdu);
  }
}
