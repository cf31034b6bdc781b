package com.fenbetix.protocol.snmp;

import com.fenbetix.core.jmx.MBeanManager;
import com.fenbetix.core.network.ConnectionHandler;
import com.fenbetix.core.network.SocketServer;
import com.fenbetix.core.network.TransportData;
import com.fenbetix.core.thread.ThreadPool;
import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.config.ConfigFileManager;
import com.fenbetix.util.config.LoggerConfigManager;

import java.io.IOException;
import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.math.BigInteger;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Vector;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * Base of an SNMP agent. It loads the agent's XML config, builds the OID tree and registers the
 * MIB MBeans; start() listens on the config's UDP port and answers GET, GETNEXT, GETBULK and SET
 * from the tree, the MBeans, the values held in the config and the proxied subtrees. Traps and
 * informs go to the config's trap sinks.
 * <p>
 * Subclasses give the tree in setOIDTree() and register the MBeans that serve it in
 * registerMBeans().
 */
public abstract class SnmpBaseAgent implements ConnectionHandler, Serializable {
    /** Guards the creation of agentExecutor. */
    static Object threadLock = new Object();
    /** Shared pool for request handling, created on first use. */
    static ThreadPool agentExecutor;
    /** The started agent the static trap methods send through. */
    static SnmpBaseAgent defaultAgent;
    static long startTime = System.currentTimeMillis();

    DefaultAgentConfig config;
    protected OIDTreeNode _root;
    protected transient MBeanServer _mbeanServer;
    transient UsmManager engine = new UsmManager();
    SnmpStatistics stats = new SnmpStatistics();
    AgentUsmStats usmStats = new AgentUsmStats();
    /** Repetitions of a GETBULK that asks for none. */
    int defaultMaxRepetitions = 10;

    transient SocketServer udpServer;

    /**
     * @param configSource the config file name, or an InputStream with the config XML
     */
    public SnmpBaseAgent(Object configSource) throws IOException {
        this(null, configSource);
    }

    /**
     * @param server the MBeanServer holding the MIB MBeans; null for the platform server
     * @param configSource the config file name, or an InputStream with the config XML
     */
    public SnmpBaseAgent(MBeanServer server, Object configSource) throws IOException {
        _mbeanServer = server != null ? server : ManagementFactory.getPlatformMBeanServer();
        MBeanManager.getInstance().setMBeanServer(_mbeanServer);

        SnmpAgentConfig cfg = new SnmpAgentConfig(configSource);
        config = cfg;
        setOIDTree();
        config.treeRoot = _root;
        config.usmManager = engine;
        config.reloadConfig();
        try {
            if (!_mbeanServer.isRegistered(LoggerConfigManager.OBJECT_NAME))
                _mbeanServer.registerMBean(new LoggerConfigManager(), LoggerConfigManager.OBJECT_NAME);
            if (!_mbeanServer.isRegistered(ConfigFileManager.OBJECT_NAME))
                _mbeanServer.registerMBean(new ConfigFileManager(), ConfigFileManager.OBJECT_NAME);
        }
        catch (JMException e) {
            ErrorLog.error(e);
        }
        registerMBeans();
    }

    public DefaultAgentConfig getConfig() {
        return config;
    }

    /**
     * Builds the agent's OID tree in _root. The default tree is an empty root.
     */
    protected void setOIDTree() {
        _root = new OIDTreeNode("");
    }

    /**
     * Registers the MBeans serving the tree on _mbeanServer. The default registers none.
     */
    protected void registerMBeans() throws SnmpException {
    }

    protected void unregisterMBeans() {
    }

    /**
     * Starts answering SNMP requests on the config's UDP port and address, and the trap
     * forwarder when the config names a trapForwarderPort.
     */
    public void start() throws IOException {
        if (config.getVersion() == 3) {
            CryptoFacade.init();
            config.incrementEngineBoots();
        }
        startTime = System.currentTimeMillis();

        if (config.isUseThreadPool()) {
            synchronized (threadLock) {
                if (agentExecutor == null) {
                    agentExecutor = new ThreadPool("fenbetix agent thread", config.getMaxThreadCount());
                }
            }
        }

        udpServer = new SocketServer(SocketServer.UDP, config.getPort(), config.getIpAddress(), this);
        udpServer.start();
        defaultAgent = this;
        ErrorLog.info("SNMP agent listening on UDP port " + udpServer.getLocalPort());

        int trapPort = config.getTrapForwarderPort();
        if (trapPort > 0) {
            TrapProxyThread forwarder = new TrapProxyThread(trapPort, this, config);
            forwarder.setDaemon(true);
            forwarder.start();
        }
    }

    public void stop() {
        if (udpServer != null) {
            udpServer.close();
            udpServer = null;
        }
        if (defaultAgent == this) {
            defaultAgent = null;
        }
        unregisterMBeans();
    }

    /**
     * The UDP port the agent listens on, or -1 when it is not started.
     */
    public int getLocalPort() {
        return udpServer == null ? -1 : udpServer.getLocalPort();
    }

    /**
     * Hundredths of a second since the agent started.
     */
    public static long getSysUpTime() {
        return (System.currentTimeMillis() - startTime) / 10;
    }

    /**
     * Seconds since the agent started, the snmpEngineTime of RFC 3414.
     */
    int getEngineTime() {
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    // ---- ConnectionHandler: each datagram is one request ----

    public void initialize() {
    }

    public int handleData(SocketServer server, Object from, TransportData data) {
        UdpRequestHandler handler = new UdpRequestHandler(this, server, from, data);
        if (config.isUseThreadPool() && agentExecutor != null) {
            try {
                agentExecutor.execute(handler);
            }
            catch (InterruptedException e) {
                ErrorLog.error(e);
            }
        }
        else {
            handler.run();
        }
        return 0;
    }

    public int handleNewConnection(SocketServer server, Object from) {
        return 0;
    }

    public boolean shouldExit() {
        return false;
    }

    public ConnectionHandler copy() {
        return this;
    }

    public void cleanup() {
    }

    // ---- request path, called by UdpRequestHandler ----

    /**
     * Drops requests from addresses outside managerIpAddresses and PDUs that are not requests.
     */
    SnmpError checkPdu(SnmpPdu pdu, UsmUser user) {
        stats.addSnmpInPkts(1);
        int cmd = pdu.getCommand();
        if (cmd != -96 && cmd != -95 && cmd != -93 && (cmd != -91 || pdu.getVersion() == 0)) {
            ErrorLog.debug("Not a request PDU, command " + cmd);
            stats.addSnmpSilentDrops(1);
            return SnmpError.REJECT_PACKET;
        }
        if (config.managerAddresses != null) {
            try {
                if (!config.managerAddresses.isAllowed(InetAddress.getByName(pdu.getSourceAddress()))) {
                    ErrorLog.warn("SNMP request from " + pdu.getSourceAddress() + " got denied.");
                    return SnmpError.REJECT_PACKET;
                }
            }
            catch (IOException e) {
                ErrorLog.error(e);
                return SnmpError.REJECT_PACKET;
            }
        }
        return SnmpError.NO_ERROR;
    }

    void processRequest(int cmd) {
        if (cmd == -96)
            stats.addSnmpInGetRequests(1);
        else if (cmd == -95)
            stats.addSnmpInGetNexts(1);
        else if (cmd == -91)
            stats.addSnmpInGetBulks(1);
        else if (cmd == -93)
            stats.addSnmpInSetRequests(1);
    }

    /**
     * Called before a response or report is sent; user is null for v1/v2c.
     */
    protected void preSendPdu(SnmpPdu pdu, UsmUser user) {
    }

    void afterSend(SnmpPdu pdu, int cmd) {
        stats.addSnmpOutPkts(1);
        stats.addSnmpOutGetResponses(1);
        int status = pdu.getErrorStatus();
        if (status == 1)
            stats.addSnmpOutTooBigs(1);
        else if (status == 2)
            stats.addSnmpOutNoSuchNames(1);
        else if (status == 3)
            stats.addSnmpOutBadValues(1);
        else if (status == 5)
            stats.addSnmpOutGenErrs(1);
    }

    void fireEvent(AgentEvent event) {
        if (event.getType() == AgentEvent.AUTHENTICATION_FAILURE) {
            ErrorLog.info("SNMP authentication failure, request from " + event.getPdu().getSourceAddress());
        }
    }

    /**
     * Answers one varbind of a GET, GETNEXT or GETBULK into resp. For GETNEXT and GETBULK the
     * varbind itself moves on to the answer, so a GETBULK repetition continues from it.
     *
     * @return 0 to go on, 1 to deny the request, 2 to stop with the error set in err
     */
    int checkAccess(int idx, RequestContext context, int cmd, int ver, SnmpPdu pdu, UserEntry user,
                    SnmpVarBind var, SnmpVarBindList resp, SnmpError err) {
        stats.addSnmpInTotalReqVars(1);
        SnmpOID oid = var.getName();
        if (cmd == -96) {
            if (config.checkOidAccess(user, pdu, oid) != 0) {
                return noSuchName(idx, ver, oid, new NoSuchObject(), resp, err);
            }
            ProxyEntry proxy = findProxy(oid);
            if (proxy != null) {
                return proxyResponse(idx, proxy.snmpGet(oid), resp, err);
            }
            SnmpDataType value = getValue(oid, pdu);
            if (value == null) {
                SnmpDataType missing = _root.findTableNode(oid) != null ? (SnmpDataType) new NoSuchInstance() : new NoSuchObject();
                return noSuchName(idx, ver, oid, missing, resp, err);
            }
            resp.add(new SnmpVarBind(oid, value));
            return 0;
        }

        SnmpVarBind next = getNext(oid, user, pdu);
        if (next == null) {
            if (ver == 0) {
                err.errorStatus = 2;
                err.errorIndex = idx + 1;
                return 2;
            }
            var.setValue(new EndOfMibView());
            resp.add(new SnmpVarBind(var));
            return 0;
        }
        var.setName(next.getName());
        var.setValue(next.getValue());
        resp.add(new SnmpVarBind(var));
        return 0;
    }

    /**
     * Validates every varbind of a SET, then writes them; a failed check leaves the error in err
     * and writes nothing.
     *
     * @return 0, with the answer in resp or the error in err
     */
    int checkSetAccess(SnmpPdu pdu, UserEntry user, SnmpVarBind[] vars, SnmpVarBindList resp, SnmpError err) {
        int ver = pdu.getVersion();
        stats.addSnmpInTotalSetVars(vars.length);
        BasicOIDTreeNode[] nodes = new BasicOIDTreeNode[vars.length];
        boolean reload = false;

        for (int i = 0; i < vars.length; i++) {
            SnmpOID oid = vars[i].getName();
            if (config.checkOidAccess(user, pdu, oid) != 0) {
                return setError(ver == 0 ? 2 : 6, i, err);
            }
            if (oid.equals(config.getReloadConfigOID())) {
                reload = true;
                continue;
            }
            if (findProxy(oid) != null) {
                continue;
            }
            BasicOIDTreeNode node = OIDTreeNode.snmpGet(_root, oid, pdu);
            if (node == null) {
                return setError(ver == 0 ? 2 : 17, i, err);
            }
            OIDTreeNode.attachParent(_root, node);
            OIDTreeNode mibNode = node.isScalarNode() ? (OIDTreeNode) node : (OIDTreeNode) node.getParent();
            if (mibNode.getAccess() < 3) {
                return setError(ver == 0 ? 2 : 17, i, err);
            }
            if (!isOfSyntax(vars[i].getValue(), mibNode.getRealSyntaxType())) {
                return setError(ver == 0 ? 3 : 7, i, err);
            }
            nodes[i] = node;
        }

        for (int i = 0; i < vars.length; i++) {
            SnmpOID oid = vars[i].getName();
            ProxyEntry proxy = findProxy(oid);
            if (nodes[i] == null && proxy != null) {
                SnmpVarBindList list = new SnmpVarBindList();
                list.add(vars[i]);
                SnmpError e = proxy.snmpSet(list);
                if (e != null) {
                    return setError(e.getErrorStatus(), i, err);
                }
            }
            else if (nodes[i] != null && !setValue(nodes[i], vars[i], pdu)) {
                return setError(ver == 0 ? 5 : 14, i, err);
            }
            resp.add(new SnmpVarBind(vars[i]));
        }

        if (reload) {
            try {
                config.reloadConfig();
            }
            catch (IOException e) {
                ErrorLog.error(e);
                return setError(5, 0, err);
            }
        }
        return 0;
    }

    private static int setError(int status, int i, SnmpError err) {
        err.errorStatus = status;
        err.errorIndex = i + 1;
        return 0;
    }

    /**
     * v1 answers a missing object with noSuchName; v2c and v3 with the exception value.
     */
    private static int noSuchName(int idx, int ver, SnmpOID oid, SnmpDataType exception, SnmpVarBindList resp,
                                  SnmpError err) {
        if (ver == 0) {
            err.errorStatus = 2;
            err.errorIndex = idx + 1;
            return 2;
        }
        resp.add(new SnmpVarBind(oid, exception));
        return 0;
    }

    private static int proxyResponse(int idx, SnmpPdu rp, SnmpVarBindList resp, SnmpError err) {
        if (rp == null || rp.getErrorStatus() != 0 || rp.getVarBindCount() == 0) {
            err.errorStatus = rp == null || rp.getErrorStatus() == 0 ? 5 : rp.getErrorStatus();
            err.errorIndex = idx + 1;
            return 2;
        }
        resp.add(rp.getVarBind(0));
        return 0;
    }

    /**
     * The proxy serving oid: an included entry whose subtree holds it, or an excluded entry
     * when oid lies under no excluded subtree.
     */
    ProxyEntry findProxy(SnmpOID oid) {
        if (!config.hasProxies())
            return null;
        Vector proxies = config.getProxies();
        ProxyEntry excluding = null;
        for (int i = 0; i < proxies.size(); i++) {
            ProxyEntry p = (ProxyEntry) proxies.get(i);
            if (p.isIncluded()) {
                if (p.containsOid(oid))
                    return p;
            }
            else {
                if (p.containsOid(oid))
                    return null;
                excluding = p;
            }
        }
        return excluding;
    }

    /**
     * The value of the instance oid: the value the config holds for it, else the MBean's.
     *
     * @return null if no visible instance has that name
     */
    SnmpDataType getValue(SnmpOID oid, SnmpPdu pdu) {
        BasicOIDTreeNode node = OIDTreeNode.snmpGet(_root, oid, pdu);
        if (node == null)
            return null;
        SnmpDataType v = config.getValue(oid);
        if (v != null)
            return v;
        return readNodeValue(node, pdu);
    }

    /**
     * The first visible instance after oid that the view lets through, with its value; the
     * proxied subtrees are asked too, and the lower answer wins.
     *
     * @return null at the end of the MIB
     */
    SnmpVarBind getNext(SnmpOID oid, UserEntry user, SnmpPdu pdu) {
        SnmpVarBind local = null;
        SnmpOID from = oid;
        while (local == null) {
            BasicOIDTreeNode node = OIDTreeNode.snmpGetNext(_root, from, pdu);
            if (node == null)
                break;
            SnmpOID name = (SnmpOID) node.getName();
            from = name;
            if (config.checkOidAccess(user, pdu, name) != 0)
                continue;
            SnmpDataType v = config.getValue(name);
            if (v == null)
                v = readNodeValue(node, pdu);
            if (v != null)
                local = new SnmpVarBind(name, v);
        }

        SnmpVarBind remote = proxyNext(oid, local == null ? null : local.getName());
        return remote != null ? remote : local;
    }

    /**
     * The first answer of the included proxies after oid that lies in the proxy's subtree and
     * before limit.
     */
    private SnmpVarBind proxyNext(SnmpOID oid, SnmpOID limit) {
        if (!config.hasProxies())
            return null;
        Vector proxies = config.getProxies();
        for (int i = 0; i < proxies.size(); i++) {
            ProxyEntry p = (ProxyEntry) proxies.get(i);
            if (!p.isIncluded())
                continue;
            if (limit != null && p.subtree.compareTo(limit) >= 0)
                break;
            if (!p.containsOid(oid) && p.subtree.compareTo(oid) < 0)
                continue;
            SnmpPdu rp = p.snmpGetNext(p.containsOid(oid) ? oid : p.subtree);
            if (rp == null || rp.getErrorStatus() != 0 || rp.getVarBindCount() == 0)
                continue;
            SnmpVarBind vb = rp.getVarBind(0);
            if (vb.getValue().getType() == 130 || !p.containsOid(vb.getName()))
                continue;
            if (limit == null || vb.getName().compareTo(limit) < 0)
                return vb;
        }
        return null;
    }

    /**
     * Asks the node's MBean for its value: get&lt;Name&gt;(SnmpPdu) on a scalar's group, or
     * get&lt;Column&gt;(SnmpTableEntry, SnmpPdu) on a table.
     *
     * @return null when there is no MBean or the call fails
     */
    SnmpDataType readNodeValue(BasicOIDTreeNode node, SnmpPdu pdu) {
        try {
            Object result;
            byte syntax;
            if (node.isScalarNode()) {
                OIDTreeNode scalar = (OIDTreeNode) node;
                syntax = scalar.getRealSyntaxType();
                result = invokeNode(new ObjectName(scalar.getObjectName()),
                        "get" + beanName(scalar.getMibNodeName()), new Object[] {pdu},
                        new String[] {SnmpPdu.class.getName()});
            }
            else {
                OIDTreeNode.attachParent(_root, node);
                OIDTreeNode column = (OIDTreeNode) node.getParent();
                syntax = column.getRealSyntaxType();
                result = invokeNode(new ObjectName(column.getObjectName()),
                        "get" + beanName(column.getMibNodeName()), new Object[] {node.getTableEntryObject(), pdu},
                        new String[] {SnmpTableEntry.class.getName(), SnmpPdu.class.getName()});
            }
            return toSnmpValue(result, syntax);
        }
        catch (Exception e) {
            ErrorLog.error("Can't read the value of " + node.getName(), e);
            return null;
        }
    }

    /**
     * Writes a value through the node's MBean: set&lt;Name&gt;Value(Object, SnmpPdu) between the
     * group's preSetValue and postSetValue, or set&lt;Column&gt;Value(SnmpTableEntry, Object,
     * SnmpPdu) between the table's. A value the config holds is written to the config as well,
     * once the MBean calls have succeeded.
     *
     * @return false when the MBean call fails
     */
    boolean setValue(BasicOIDTreeNode node, SnmpVarBind vb, SnmpPdu pdu) {
        SnmpOID oid = vb.getName();
        MBeanManager server = MBeanManager.getInstance();
        Object value = toJavaValue(vb.getValue());
        String[] hookSig = {SnmpVarBind.class.getName(), SnmpPdu.class.getName()};
        try {
            if (node.isScalarNode()) {
                OIDTreeNode scalar = (OIDTreeNode) node;
                ObjectName name = new ObjectName(scalar.getObjectName());
                server.invoke(name, "preSetValue", new Object[] {vb, pdu}, hookSig);
                invokeNode(name, "set" + beanName(scalar.getMibNodeName()) + "Value", new Object[] {value, pdu},
                        new String[] {Object.class.getName(), SnmpPdu.class.getName()});
                server.invoke(name, "postSetValue", new Object[] {vb, pdu}, hookSig);
            }
            else {
                OIDTreeNode column = (OIDTreeNode) node.getParent();
                ObjectName name = new ObjectName(column.getObjectName());
                SnmpTableEntry entry = node.getTableEntryObject();
                String[] tableHookSig = {SnmpTableEntry.class.getName(), SnmpVarBind.class.getName(),
                        SnmpPdu.class.getName()};
                server.invoke(name, "preSetValue", new Object[] {entry, vb, pdu}, tableHookSig);
                invokeNode(name, "set" + beanName(column.getMibNodeName()) + "Value", new Object[] {entry, value, pdu},
                        new String[] {SnmpTableEntry.class.getName(), Object.class.getName(), SnmpPdu.class.getName()});
                server.invoke(name, "postSetValue", new Object[] {entry, vb, pdu}, tableHookSig);
            }
            if (config.getValue(oid) != null) {
                config.setValue(oid, vb.getValue());
            }
            return true;
        }
        catch (Exception e) {
            ErrorLog.error("Can't set the value of " + oid, e);
            return false;
        }
    }

    /**
     * Calls a get or set operation generated with the request PDU as its last parameter, or, for an
     * agent generated without the PDU, the same operation without it.
     */
    private static Object invokeNode(ObjectName name, String operation, Object[] params, String[] signature)
            throws Exception {
        try {
            return MBeanManager.getInstance().invoke(name, operation, params, signature);
        }
        catch (ReflectionException e) {
            int n = params.length - 1;
            return MBeanManager.getInstance().invoke(name, operation, Arrays.copyOf(params, n),
                    Arrays.copyOf(signature, n));
        }
    }

    private static String beanName(String mibNodeName) {
        return Character.toUpperCase(mibNodeName.charAt(0)) + mibNodeName.substring(1);
    }

    /**
     * Converts what an MBean getter returns into the SNMP value of the MIB syntax code (0 OID,
     * 1 OctetString, 2 Integer, 3 Unsigned, 4 Gauge, 5 Counter32, 6 Counter64, 7 TimeTicks,
     * 8 IpAddress, 9 BITS).
     */
    static SnmpDataType toSnmpValue(Object v, byte syntax) {
        if (v == null || v instanceof SnmpDataType)
            return (SnmpDataType) v;
        if (v instanceof Boolean)
            v = new Integer(((Boolean) v).booleanValue() ? 1 : 2);
        switch (syntax) {
            case 0:
                return new SnmpOID(v.toString());
            case 1:
                return v instanceof byte[] ? new SnmpOctetString((byte[]) v) : new SnmpOctetString(v.toString());
            case 2:
                return new SnmpInt(v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim()));
            case 3:
                return new SnmpUInt(toLong(v));
            case 4:
                return new SnmpGauge32(toLong(v));
            case 5:
                return new SnmpCounter32(toLong(v));
            case 6:
                return v instanceof BigInteger ? new SnmpCounter64((BigInteger) v) : new SnmpCounter64(toLong(v));
            case 7:
                return new SnmpTimeTicks(toLong(v));
            case 8:
                return v instanceof byte[] ? new SnmpIpAddress((byte[]) v) : new SnmpIpAddress(v.toString());
            default:
                return SnmpTypes.convertToSnmpDataType(SnmpTypes.getTypeStringFromSyntax(syntax), v.toString());
        }
    }

    private static long toLong(Object v) {
        return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString().trim());
    }

    /**
     * The Java value an MBean setter gets: Integer, Long, BigInteger, String or the SNMP value.
     */
    static Object toJavaValue(SnmpDataType v) {
        if (v instanceof SnmpInt)
            return new Integer(((SnmpInt) v).getValue());
        if (v instanceof SnmpUInt)
            return new Long(((SnmpUInt) v).getValue());
        if (v instanceof SnmpCounter64)
            return ((SnmpCounter64) v).getValue();
        if (v instanceof SnmpOctetString || v instanceof SnmpIpAddress)
            return v.toString();
        return v;
    }

    /**
     * Whether v has the BER type of the MIB syntax code.
     */
    static boolean isOfSyntax(SnmpDataType v, byte syntax) {
        int[] types = {6, 4, 2, 66, 66, 65, 70, 67, 64, 4};
        return syntax < 0 || syntax >= types.length || v.getType() == types[syntax];
    }

    // ---- traps ----

    /**
     * Sends a v2 trap through the started agent to its trap sinks.
     */
    public static void sendV2Trap(SnmpTrap trap) {
        SnmpBaseAgent agent = defaultAgent;
        if (agent == null) {
            ErrorLog.warn("No SNMP agent started, trap not sent: " + trap.getSnmpTrapOID());
            return;
        }
        agent.sendV2Trap(trap, agent.config);
    }

    /**
     * Sends a v1 trap to the v1 sinks of cfg; v2c and v3 sinks get no v1 traps.
     */
    public void sendV1Trap(SnmpV1Trap trap, DefaultAgentConfig cfg) {
        stats.addSnmpOutTraps(sendV1TrapToSinks(trap, cfg));
    }

    /**
     * Sends a v1 trap to the v1 sinks of cfg and returns how many were sent.
     */
    static int sendV1TrapToSinks(SnmpV1Trap trap, DefaultAgentConfig cfg) {
        int sent = 0;
        TrapSink[] sinks = cfg.getTrapSinks();
        for (int i = 0; i < sinks.length; i++) {
            TrapSink sink = sinks[i];
            if (sink.getVersion() != 1)
                continue;
            try {
                SnmpTrapSender.sendTrap(trap, sink.getHostName(), sink.getPort(), sink.getCommunity());
                sent++;
            }
            catch (Exception e) {
                ErrorLog.error("Can't send trap to " + sink, e);
            }
        }
        return sent;
    }

    /**
     * Sends a v2 trap to every sink of cfg: converted to v1 for v1 sinks, as an inform where the
     * sink asks for informs, else as a v2c or v3 trap.
     */
    public void sendV2Trap(SnmpTrap trap, DefaultAgentConfig cfg) {
        stats.addSnmpOutTraps(sendV2TrapToSinks(trap, cfg, getEngineTime()));
    }

    /**
     * Sends a v2 trap to every sink of cfg, as sendV2Trap says, with engineTime for v3 sinks, and
     * returns how many were sent.
     */
    static int sendV2TrapToSinks(SnmpTrap trap, DefaultAgentConfig cfg, int engineTime) {
        int sent = 0;
        TrapSink[] sinks = cfg.getTrapSinks();
        for (int i = 0; i < sinks.length; i++) {
            TrapSink sink = sinks[i];
            try {
                if (sink.getVersion() == 1) {
                    SnmpTrapSender.sendTrap(trap.toV1Trap(), sink.getHostName(), sink.getPort(), sink.getCommunity());
                }
                else if (sink.isInform() && cfg.getSender(sink) != null) {
                    SnmpInform inform = new SnmpInform(trap.getSysUpTime(), trap.getSnmpTrapOID(), trap.getObjects());
                    cfg.getSender(sink).sendPdu(inform, true);
                }
                else if (sink.getVersion() == 3) {
                    SnmpTrapSender.setSnmpEngine(null, cfg.getEngineID(), engineTime, cfg.getEngineBoots());
                    SnmpTrapSender.sendTrap(sink.getHostName(), sink.getPort(), new SnmpTrap(trap), true);
                }
                else {
                    SnmpTrapSender.sendTrap(sink.getHostName(), sink.getPort(), trap, false, sink.getCommunity());
                }
                sent++;
            }
            catch (Exception e) {
                ErrorLog.error("Can't send trap to " + sink, e);
            }
        }
        return sent;
    }

    void sendV2AuthenticationFailureTrap() {
        sendV2Trap(new SnmpTrap(getSysUpTime(), SnmpV2Notification.AUTHENTICATION_FAILURE_TRAP_OID), config);
    }
}
