package com.fenbetix.protocol.snmp;

import com.fenbetix.core.network.TcpTransportLayer;
import com.fenbetix.core.network.TransportData;
import com.fenbetix.protocol.Session;
import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.agentx.AgentXClosePdu;
import com.fenbetix.protocol.snmp.agentx.AgentXIndexAllocatePdu;
import com.fenbetix.protocol.snmp.agentx.AgentXIndexDeallocatePdu;
import com.fenbetix.protocol.snmp.agentx.AgentXNotifyPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXOid;
import com.fenbetix.protocol.snmp.agentx.AgentXOpenPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXPingPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXRegisterPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXResponsePdu;
import com.fenbetix.protocol.snmp.agentx.AgentXVarBind;
import com.fenbetix.util.ErrorLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * This class represents a connection to the AgentX master agent. It is responsible for all
 * AgentX PDU transmissions.
 */
class AgentXSubagentSession extends Session implements SubAgentSession
{
  /**
   * Stamped on every outgoing PDU. Starts at 0 until PduReceiver copies in the session ID carried
   * by the master's responses.
   */
  private int sessionID = 0;
  private int packetCounter = 0;
  private int transactionCounter = 0;

  Vector subtreeRegistrations = new Vector();
  Vector subtreeOids = new Vector();
  transient AgentXDispatcher dispatcher;
  AgentXPdu pendingRequest;
  AgentXPdu response;
  boolean closed = false;
  String context;
  SnmpAgentX agent;

  /**
   * Sysuptime of master agent.
   */
  long masterSysUpTime;
  public static final int AGENTX_DEFAULT_TIME_OUT = 10; // in seconds

  AgentXSubagentSession(String host, int port, AgentXConfig config, SnmpAgentX agent) throws IOException
  {
    super(host, port, 1);
    this.agent = agent;
    startSession(config);
  }

  private void startSession(AgentXConfig config) throws IOException
  {
    closed = false;
    // Response wait in seconds. waitForResponse multiplies by 1000, so 30 gives a 30000 ms wait.
    _timeout = 30;
    // The dispatcher must be running before openSession, because sendRequest blocks until the
    // dispatcher's receiver delivers the reply through setResponse.
    dispatcher = new AgentXDispatcher(this, _transportLayer, config);
    dispatcher.start();
    openSession();
  }

  /**
   * Returns on notify from setResponse or after _timeout seconds. An interrupt is logged and
   * swallowed, so the caller sees no response and throws TimeoutException.
   */
  private synchronized void waitForResponse()
  {
    try
    {
      wait(_timeout * 1000);
    }
    catch (InterruptedException e1)
    {
      ErrorLog.error(e1);
    }
  }

  /**
   * Runs on the receiver thread and wakes the thread blocked in sendRequest.
   */
  synchronized void setResponse(AgentXPdu r)
  {
    response = r;
    notify();
  }

  /**
   * Synchronized, so requests are serialized and at most one is pending per session. A null
   * response after the wait is a timeout. The response is cleared so the next request never sees a
   * stale one.
   */
  synchronized AgentXResponsePdu sendRequest(AgentXPdu req) throws IOException
  {
    write(req);
    // Setting this after write is enough: matchesPendingRequest uses the same monitor, so no reply
    // can be matched until wait() releases it.
    pendingRequest = req;
    waitForResponse();
    if (response == null)
    {
      throw new TimeoutException();
    }
    AgentXResponsePdu resp = (AgentXResponsePdu) response;
    response = null; // reset
    return resp;
  }

  synchronized boolean matchesPendingRequest(AgentXPdu pdu)
  {
    if (pendingRequest == null || pdu == null)
    {
      return false;
    }
    // Replies are matched on packet ID only.
    return pendingRequest.getPacketID() == pdu.getPacketID();
  }

  protected Object receiveObject() throws IOException
  {
    // the dispatcher receives packets, not this class
    return null;
  }

  /**
   * Response PDUs keep the packet and transaction IDs of the request they answer; every other PDU
   * gets fresh ones.
   */
  public void write(AgentXPdu pdu) throws IOException
  {
    pdu.setSessionID(sessionID);
    if (pdu.getType() != 18) // not a response PDU
    {
      pdu.setPacketID(this.nextPacketID());
      pdu.setTransactionID(this.nextTransactionID());
    }

    TransportData tdata = new TransportData(pdu.getBytes(), pdu.getBytes().length);
    // for debug only
    if (ErrorLog.getLevelInt() == 0)
    {
      ErrorLog.debug("SEND TCP data length = "
          + pdu.getBytes().length + ", pktID=" + pdu.getPacketID() + " sessionID=" + sessionID);
      ErrorLog.hexDump(pdu.getBytes(), 0, pdu.getBytes().length);
    }
    _transportLayer.send(tdata);
  }

  protected void setSessionID(int id)
  {
    sessionID = id;
  }

  /**
   * Pre-increment, so the first ID is 1. Past Integer.MAX_VALUE the counter goes negative and is
   * reset to 0, keeping IDs non-negative.
   */
  private int nextPacketID()
  {
    if (++packetCounter < 0)
    {
      packetCounter = 0;
    }
    return packetCounter;
  }

  private int nextTransactionID()
  {
    if (++transactionCounter < 0)
    {
      transactionCounter = 0;
    }
    return transactionCounter;
  }

  public int getSessionID()
  {
    return sessionID;
  }

  /**
   * Close connection initiated from subagent side. Registered subtrees are unregistered
   * before the connection is closed.
   */
  public void close()
  {
    closeSession(true);
  }

  void closeSession(boolean sendClosePdu)
  {
    // Repeated calls do nothing once closed.
    if (closed) return;
    ErrorLog.debug("Close subagent connection");
    if (SnmpAgentX.sessions != null) SnmpAgentX.sessions.remove(this);
    if (sendClosePdu)
    {
      // close only when there is already some subtrees registered; unregister() empties the list
      if (subtreeRegistrations.size() > 0)
      {
        try
        {
          unregister();
        }
        catch (IOException ex)
        {
          ErrorLog.error(ex);
        }
        sendClosePdu((short) 5);
      }
    }
    // Reached on both paths, so a master-initiated close (sendClosePdu false) also drops the
    // connection.
    _transportLayer.close();
    closed = true;

    SubagentEvent e = new SubagentEvent();
    e.type = 3; // connection closed
    e.oids = subtreeOids;
    agent.notifySubagentEvent(e);
  }

  public boolean isActive()
  {
    return !closed;
  }

  /**
   * Send close PDU to master agent.
   */
  private void sendClosePdu(short reason)
  {
    AgentXClosePdu closePdu = new AgentXClosePdu();
    closePdu.setReason(reason);
    try
    {
      write(closePdu);
    }
    catch (Exception e)
    {
      ErrorLog.error(e);
    }
  }

  /**
   * Open a sub-agent connection
   */
  private void openSession() throws IOException
  {
    AgentXOpenPdu openPdu = new AgentXOpenPdu();
    int timeout = getTimeout();
    openPdu.setTimeout(timeout);
    openPdu.setOID(new AgentXOid());
    openPdu.setDescription("Open AgentX Session");

    // Blocks until the master answers or throws TimeoutException; the response's sysUpTime is kept
    // as the master's uptime.
    AgentXResponsePdu resp = sendRequest(openPdu);
    masterSysUpTime = resp.getSysUpTime();

    SubagentEvent e = new SubagentEvent();
    e.type = 0; // connection accepted
    e.oids = subtreeOids;
    // The cast assumes the session runs over TCP.
    e.socket = ((TcpTransportLayer) _transportLayer).getSocket();
    agent.notifySubagentEvent(e);
    ErrorLog.debug("Open subagent connection");
  }

  /**
   * Get sysuptime of master agent.
   * @return  The sysuptime.
   */
  public long getMasterAgentSysUpTime()
  {
    return masterSysUpTime;
  }

  /**
   * Register a subtree.
   * @param subtree registered subtree
   * @return the assigned registration id , it valued from 0 to n which
   * is index of subtreeRegistrations's element. If it is -1, then
   * means error.
   */
  public int register(String subtree) throws IOException
  {
    return registerSubtree(new AgentXOid(subtree));
  }

  int registerSubtree(AgentXOid subtreeOid) throws IOException
  {
    return registerSubtreeRange(subtreeOid, 0, 0, 127, 0);
  }

  /**
   * Register a subtree range.
   *
   * @param subtree     The subtree to be registered.
   * @param rangeSubid  The sub identifier at which the range starts.
   *                    Example: if there are '.1.2.3.1',  '.1.2.3.10',  '.1.2.3.100', the root subtree is .1.2.3,
   *                    and the range starts at the first sub id above it, i.e. '.1'. So '1' is the rangeSubid in this case.
   * @param upperBound  The upper bound of the range. Example: if the range starts
   *                    at '.1' and ends at '.7' then '7' shall be this parameter's value.
   * @param timeout     The registration timeout. The default value is 0.
   * @return the assigned registration id , it valued from 0 to n which
   * is index of subtreeRegistrations's element. If it is -1, then
   * means error.
   */
  public int register(String subtree, int rangeSubid, long upperBound, int timeout) throws IOException
  {
    return registerSubtreeRange(subtree, rangeSubid, upperBound, 127, timeout);
  }

  int registerSubtreeRange(String subtreeStr, int startSubid, long endSubid,
                           int priority, int timeout) throws IOException
  {
    return registerSubtreeRange(new AgentXOid(subtreeStr),
        startSubid, endSubid,
        priority, timeout);
  }

  /**
   * Returns the position of the stored PDU in subtreeRegistrations, or -1 if the master refuses.
   * unregister(int) nulls a slot instead of removing it, so other ids stay valid. unregister()
   * clears the list and with it all ids.
   */
  int registerSubtreeRange(AgentXOid subtree, int startSubID,
                           long endSubID, int priority, int timeout) throws IOException
  {
    ErrorLog.debug("To register subtree:" + subtree);
    AgentXRegisterPdu wpdu = new AgentXRegisterPdu(subtree, startSubID, endSubID, priority, timeout, context);

    AgentXResponsePdu resp = sendRequest(wpdu);
    if (!resp.isSuccessful())
    {
      return -1;
    }
    ErrorLog.debug("got response, subtree registered");
    subtreeRegistrations.add(wpdu);
    Vector oids = expandRange(new SnmpOID(subtree.getValue()), startSubID, endSubID);
    subtreeOids.addAll(oids);

    SubagentEvent e = new SubagentEvent();
    e.type = 1; // subtree registered
    e.oids = subtreeOids;
    e.socket = ((TcpTransportLayer) _transportLayer).getSocket();
    agent.notifySubagentEvent(e);
    return subtreeRegistrations.size() - 1;
  }

  static Vector expandRange(SnmpOID subtree, int startSubID, long endSubID)
  {
    Vector ret = new Vector();
    ret.add(subtree);
    if (startSubID <= 0)
    {
      return ret;
    }

    if ((startSubID - 1) >= subtree.getLength())
    {
      return ret;
    }

    long id = subtree.get(startSubID - 1);

    SnmpOID leftPart = subtree.suboid(0, startSubID - 1);
    SnmpOID rightPart = subtree.suboid(startSubID, subtree.getLength());

    for (long i = id + 1; i <= endSubID; i++)
    {
      SnmpOID oid = new SnmpOID(leftPart);
      oid.append(new long[]{i});
      oid.append(rightPart.getValue());

      ret.add(oid);
    }
    return ret;
  }

  /**
   * Unregister all the subtrees that are associated with this session.
   */
  public void unregister() throws IOException
  {
    // Every registration is removed locally before anything is sent. If a send throws, the later
    // subtrees are already gone locally but are not sent to the master.
    ArrayList removed = new ArrayList();

    // collect subtrees to be unregistered
    for (int i = 0; i < subtreeRegistrations.size(); i++)
    {
      AgentXRegisterPdu reg = removeRegistration(i);
      if (reg != null)
      {
        removed.add(reg);
      }
    }
    subtreeRegistrations.clear();

    // unregister these subtrees, one by one
    for (int j = 0; j < removed.size(); j++)
    {
      AgentXRegisterPdu reg = (AgentXRegisterPdu) removed.get(j);
      sendUnregistration(reg);
    }
  }

  /**
   * Unregister an associated subtree
   * @param regId The index in subtreeRegistrations vector.
   * @return false when register Id is invalid.
   * @throws IOException
   */
  public boolean unregister(int regId) throws IOException
  {
    // Returns false only for a slot already unregistered. An index outside the list throws from
    // Vector.get.
    AgentXRegisterPdu reg = removeRegistration(regId);
    if (reg == null)
    {
      return false;
    }
    return sendUnregistration(reg);
  }

  /**
   * Unregister the specified subtree.
   * @param subtreeStr the subtree will be unregistered.
   * @return true if successful.
   * @throws IOException
   */
  public boolean unregister(String subtreeStr) throws IOException
  {
    return unregister(subtreeStr, 0, 0);
  }

  /**
   * Builds a new unregister PDU rather than looking one up, so any matching entry in
   * subtreeRegistrations stays. Its OIDs are removed locally before the master answers, even if it
   * refuses.
   */
  public boolean unregister(String subtreeStr, int rangeSubid,
      long upperBound) throws IOException
  {
    ErrorLog.debug("To unregister subtree:" + subtreeStr);
    AgentXRegisterPdu wpdu = new AgentXRegisterPdu(new AgentXOid(subtreeStr),
        rangeSubid, upperBound,
        127, 0, context);
    wpdu.setType(4); // unregister PDU
    removeSubtreeOids(wpdu);
    return sendUnregistration(wpdu);
  }

  private boolean sendUnregistration(AgentXRegisterPdu wpdu) throws IOException
  {
    ErrorLog.debug("To Send unregistration PDU");
    AgentXResponsePdu resp = sendRequest(wpdu);
    if (!resp.isSuccessful())
    {
      ErrorLog.debug("Response error code");
      return false;
    }
    ErrorLog.debug("Got response, subtree unregistered");
    SubagentEvent e = new SubagentEvent();
    e.type = 2; // subtree unregistered
    AgentXOid subtree = wpdu.getSubtree();
    int rangeSubid = wpdu.getRangeSubid();
    long upperBound = wpdu.getUpperBound();
    e.oids = expandRange(new SnmpOID(subtree.getValue()), rangeSubid,
        upperBound);
    e.socket = ((TcpTransportLayer) _transportLayer).getSocket();
    agent.notifySubagentEvent(e);
    ErrorLog.debug("Response is successful.");
    return true;
  }

  /**
   * Reuses the stored register PDU as an unregister PDU with timeout 0. Returns null if the slot
   * was already cleared.
   */
  private AgentXRegisterPdu removeRegistration(int index)
  {
    AgentXRegisterPdu reg = (AgentXRegisterPdu) subtreeRegistrations.get(index);
    if (reg == null)
    {
      return null;
    }
    subtreeRegistrations.set(index, null);

    reg.setType(4); // unregister PDU
    reg.setTimeout(0);
    removeSubtreeOids(reg);
    return reg;
  }

  private void removeSubtreeOids(AgentXRegisterPdu reg)
  {
    AgentXOid subtree = reg.getSubtree();
    int rangeSubid = reg.getRangeSubid();
    long upperBound = reg.getUpperBound();
    Vector oids = expandRange(new SnmpOID(subtree.getValue()), rangeSubid, upperBound);
    int n = oids.size();
    for (int i = 0; i < n; i++)
    {
      // Vector.remove drops one equal occurrence, so a range registered twice keeps one copy of
      // its OIDs after a single removal.
      this.subtreeOids.remove(oids.get(i));
    }
  }

  /**
   * Test method for allocating table indices.
   * @throws IOException
   */
  public void allocateTableIndicesTest() throws IOException
  {
    SnmpOID oid = new SnmpOID(".1.3.6.1.2.1.2.2.1.1");
    SnmpVarBind vb = new AgentXVarBind(oid, new SnmpInt(101));
    if (this.allocateTableIndices(new SnmpVarBind[]{vb}) != SnmpError.NO_ERROR)
    {
      return;
    }

    int ret = this.registerSubtreeRange(new AgentXOid("1.3.6.1.2.1.2.2.1.1.101"),
        10, 22, 127,
        0);
    if (ret < 0)
    {
      return;
    }

  }

  public SnmpError allocateTableIndices(SnmpVarBind[] varBinds) throws IOException
  {
    return allocateTableIndices(varBinds, 0);
  }

  /**
   * flag 1 asks for a new index, flag 2 for any index. Any flag above 0 overwrites varBinds in
   * place with the master's list before success is checked, assuming the same count and
   * AgentXVarBind elements.
   */
  public SnmpError allocateTableIndices(SnmpVarBind[] varBinds, int flag) throws IOException
  {
    AgentXIndexAllocatePdu req = new AgentXIndexAllocatePdu();
    if (flag == 1)
    {
      req.setNewIndex(true);
    }
    else if (flag == 2)
    {
      req.setAnyIndex(true);
    }
    req.addVarBinds(varBinds);

    AgentXResponsePdu response = this.sendRequest(req);
    if (flag > 0) //new index or any index, then master will send allocated indices back
    {
      Vector varBindList = response.getVarBindList();
      for (int i = 0; i < varBindList.size(); i++)
      {
        varBinds[i] = (AgentXVarBind) varBindList.get(i);
      }
    }
    boolean success = response.isSuccessful();

    if (!success)
    {
      return new SnmpError(response.getError(), response.getIndex());
    }
    return SnmpError.NO_ERROR;
  }

  public SnmpError deallocateTableIndices(SnmpVarBind[] varBinds) throws IOException
  {
    AgentXIndexDeallocatePdu req = new AgentXIndexDeallocatePdu();
    req.addVarBinds(varBinds);
    AgentXResponsePdu response = this.sendRequest(req);
    if (!response.isSuccessful())
    {
      return new SnmpError(response.getError(), response.getIndex());
    }
    return SnmpError.NO_ERROR;
  }

  /**
   * Check if main agent is alive.
   * @return true if alive.
   * @throws IOException
   */
  public boolean pingMasterAgent() throws IOException
  {
    AgentXPingPdu ping_req = new AgentXPingPdu();
    ping_req.setContext(context);
    AgentXResponsePdu ret = sendRequest(ping_req);
    return ret.isSuccessful();
  }

  /**
   * Accepts [sysUpTime, snmpTrapOID, ...] or [snmpTrapOID, ...]. Returns null when valid,
   * otherwise a message.
   */
  static String validateTrapBinds(SnmpVarBind[] binds)
  {
    if (binds.length < 1)
    {
      return "varbinds size is 0";
    }
    SnmpOID oid1 = binds[0].getName();

    boolean isSysUptime = oid1.equals(SnmpTrap.SYS_UP_TIME_OID);
    if (isSysUptime)
    {
      if (binds.length < 2)
      {
        return "varbinds size is 1";
      }
      boolean isTrapOid = binds[1].getName().equals(SnmpTrap.SNMP_TRAP_OID);
      if (!isTrapOid)
      {
        return "The second varbind is not snmpTrapOID";
      }
    }
    boolean isTrapOid = binds[0].getName().equals(SnmpTrap.SNMP_TRAP_OID);
    if (!isSysUptime && !isTrapOid)
    {
      return "The first varbind is not sysUpTime or snmpTrapOID";
    }
    return null;
  }

  /**
   * Send a notification to the master agent.
   * @param varBinds  Variable binding list. The first varbind should be sysUpTime OID followed by
   * snmpTrapOID OID, or snmpTrapOID OID.
   * @return true means success.
   * @throws IOException If I/O exception occurs.
   */
  public synchronized boolean sendTrap(SnmpVarBind varBinds[]) throws IOException
  {
    // Invalid bindings throw before anything is sent.
    String errorStr = validateTrapBinds(varBinds);
    if (errorStr != null)
    {
      throw new IllegalArgumentException(errorStr);
    }

    AgentXNotifyPdu trap = new AgentXNotifyPdu();
    trap.setContext(context);
    trap.addVarBinds(varBinds);
    AgentXResponsePdu response = this.sendRequest(trap);

    return response.isSuccessful();
  }

  public boolean sendTrap(SnmpTrap trap) throws IOException
  {
    SnmpVarBind varBinds[] = trap.getVarBinds();
    return sendTrap(varBinds);
  }

  public void setContext(String context)
  {
    // Null, empty or whitespace-only means no context; other strings are kept untrimmed.
    if (context == null || context.trim().length() == 0)
    {
      this.context = null;
    }
    else
    {
      this.context = context;
    }
  }

  public String getContext()
  {
    return context;
  }
}
