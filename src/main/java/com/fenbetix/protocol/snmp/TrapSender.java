package com.fenbetix.protocol.snmp;

import java.io.IOException;
import java.net.DatagramSocket;

import com.fenbetix.core.network.UdpSocketData;
import com.fenbetix.util.ErrorLog;

/**
 * Base of the simulator's agent: serves SNMP requests through the agent framework's request
 * path (SnmpBaseAgent, UdpRequestHandler) and hands each varbind to handleGet, handleGetNext and
 * handleSet; sends traps to the config's trap sinks.
 */
public abstract class TrapSender {
    /**
     * The config of the agent constructed last.
     */
    private static SnmpConfigFile defaultConfig;

    SnmpConfigFile _config;
    MibTreeNode _root;
    private final RequestEngine requestEngine;

    /**
     * @param host local address to answer on; null keeps the config's ipAddress
     * @param port UDP port; 0 or less keeps the config's port
     * @param configFile config file name, or an InputStream with the config XML
     * @param startNow whether to start answering at once
     */
    public TrapSender(String host, int port, Object configFile, boolean startNow) throws Exception {
        _config = new SnmpConfigFile(configFile);
        requestEngine = new RequestEngine(configFile);
        // These overrides happen after the request engine is built. They reach it because
        // setOIDTree hands it this same config object.
        if (host != null) {
            _config.ipAddress = host;
        }
        if (port > 0) {
            _config.port = port;
        }
        // Set before the hooks and start, so subclass code run from them can already read
        // getDefaultConfig.
        defaultConfig = _config;
        // Both hooks are overridable and called from the constructor, so a subclass's own field
        // initialisers have not run yet when they execute.
        setOIDTree();
        registerMBeans();
        if (startNow) {
            start();
        }
    }

    public SnmpConfigFile getConfig() {
        return _config;
    }

    public static SnmpConfigFile getDefaultConfig() {
        return defaultConfig;
    }

    /**
     * Hundredths of a second since the agent started.
     */
    public static long getSysUpTime() {
        return SnmpBaseAgent.getSysUpTime();
    }

    protected void setOIDTree() {
    }

    protected void registerMBeans() throws SnmpException {
    }

    /**
     * start and stop are both synchronized, so they cannot interleave on one agent.
     */
    public synchronized void start() throws Exception {
        doStart();
    }

    void doStart() throws Exception {
        requestEngine.start();
    }

    public synchronized void stop() {
        requestEngine.stop();
    }

    /**
     * Sets the varbinds of a SET.
     *
     * @return 0 when done or answered with the error put in err, 1 to deny the request
     */
    abstract int handleSet(SnmpPdu pdu, RequestContext context, SnmpVarBind[] req, SnmpVarBindList respBind,
                           SnmpError err);

    /**
     * @return the value, an SnmpError to answer with, or null when there is no such instance
     */
    abstract Object handleGet(SnmpOID oid, UdpSocketData from, SnmpPdu pdu) throws Exception;

    /**
     * @return the next instance as an SnmpVarBind, an SnmpError to answer with, or null at the
     *         end of the data
     */
    abstract Object handleGetNext(SnmpOID oid, UdpSocketData from, SnmpPdu pdu, RequestContext context,
                                  UdpSocketData conn) throws Exception;

    /**
     * Sends a v1 trap to the v1 trap sinks of config.
     */
    public static void sendV1Trap(SnmpV1Trap trap, DefaultAgentConfig config) {
        SnmpBaseAgent.sendV1TrapToSinks(trap, config);
    }

    /**
     * Sends a v2 trap to the trap sinks of config: as v1 to the v1 sinks, as an inform where the
     * sink asks for informs, else as a v2c or v3 trap.
     */
    public static void sendV2Trap(SnmpTrap trap, DefaultAgentConfig config) {
        // getSysUpTime is in hundredths of a second, so dividing by 100 passes whole seconds. For
        // example, 12345 becomes 123.
        SnmpBaseAgent.sendV2TrapToSinks(trap, config, (int) (getSysUpTime() / 100));
    }

    /**
     * Sends a v2 trap from socket, which is closed afterwards, to the v1 and v2c trap sinks of
     * config.
     */
    public static void sendV2Trap(SnmpTrap trap, DefaultAgentConfig config, DatagramSocket socket) {
        TrapSink[] sinks = config.getTrapSinks();
        try {
            for (int i = 0; i < sinks.length; i++) {
                TrapSink sink = sinks[i];
                // Each sink has its own try, so one failing sink does not stop the others. The
                // finally still closes the socket if the loop throws.
                try {
                    if (sink.getVersion() == 1) {
                        // v1 sinks get the trap as converted by toV1Trap. Sinks of any version
                        // other than 1 or 2 are skipped.
                        SnmpTrapSender.sendTrap(trap.toV1Trap(), sink.getHostName(), sink.getPort(),
                                sink.getCommunity(), socket);
                    }
                    else if (sink.getVersion() == 2) {
                        SnmpTrapSender.sendTrap(sink.getHostName(), sink.getPort(), trap, false,
                                sink.getCommunity(), socket);
                    }
                }
                catch (Exception e) {
                    ErrorLog.error("Can't send trap to " + sink, e);
                }
            }
        }
        finally {
            socket.close();
        }
    }

    /**
     * Sends an enterprise v1 trap of the config's sysObjectID with the given varbinds (null for
     * none).
     */
    public static void sendV1Trap(int generic, int specific, SnmpVarBind[] varBinds, DefaultAgentConfig config) {
        // The enterprise is the config's sysObjectID, and the timestamp is sysUpTime in hundredths
        // of a second.
        SnmpV1Trap trap = new SnmpV1Trap(config.getSysObjectID());
        trap.setGeneric(generic);
        trap.setSpecific(specific);
        trap.setTimestamp(getSysUpTime());
        if (varBinds != null) {
            trap.addVarBinds(varBinds);
        }
        sendV1Trap(trap, config);
    }

    public static void sendV2Trap(SnmpOID trapOid, SnmpVarBind[] varBinds, DefaultAgentConfig config) {
        SnmpTrap trap = varBinds == null ? new SnmpTrap(getSysUpTime(), trapOid)
                : new SnmpTrap(getSysUpTime(), trapOid, varBinds);
        sendV2Trap(trap, config);
    }

    /**
     * The agent framework's request path, answering from this agent's handlers.
     */
    private class RequestEngine extends SnmpBaseAgent {
        RequestEngine(Object configSource) throws IOException {
            super(configSource);
        }

        /**
         * The simulator has no MIB tree of MBeans. The request path takes the simulator's config
         * here, before SnmpBaseAgent loads it, so the config file is read once.
         */
        @Override
        protected void setOIDTree() {
            config = _config;
        }

        @Override
        int checkAccess(int idx, RequestContext context, int cmd, int ver, SnmpPdu pdu, UserEntry user,
                        SnmpVarBind var, SnmpVarBindList resp, SnmpError err) {
            SnmpOID oid = var.getName();
            try {
                // A cmd of -96 is answered from handleGet. Every other cmd reaching here is walked
                // with handleGetNext.
                if (cmd == -96) {
                    // An OID denied by checkOidAccess is answered the same way as a missing
                    // instance.
                    Object value = config.checkOidAccess(user, pdu, oid) != 0 ? null : handleGet(oid, null, pdu);
                    if (value instanceof SnmpError) {
                        return error(((SnmpError) value).getErrorStatus(), idx, err);
                    }
                    if (value == null) {
                        // v1 has no exception values, so a missing instance becomes error status 2
                        // at this varbind. Later versions answer with noSuchObject.
                        if (ver == 0) {
                            return error(2, idx, err);
                        }
                        resp.add(new SnmpVarBind(oid, new NoSuchObject()));
                        return 0;
                    }
                    resp.add(new SnmpVarBind(oid, (SnmpDataType) value));
                    return 0;
                }

                Object next = handleGetNext(oid, null, pdu, context, null);
                // Denied OIDs are skipped by asking for the next one after the denied name, so a
                // walk passes over them.
                while (next instanceof SnmpVarBind
                        && config.checkOidAccess(user, pdu, ((SnmpVarBind) next).getName()) != 0) {
                    next = handleGetNext(((SnmpVarBind) next).getName(), null, pdu, context, null);
                }
                if (next instanceof SnmpError) {
                    return error(((SnmpError) next).getErrorStatus(), idx, err);
                }
                if (next == null) {
                    if (ver == 0) {
                        return error(2, idx, err);
                    }
                    // At the end of the data, v2c and v3 keep the requested name and answer with
                    // endOfMibView.
                    var.setValue(new EndOfMibView());
                }
                else {
                    var.setName(((SnmpVarBind) next).getName());
                    var.setValue(((SnmpVarBind) next).getValue());
                }
                // The request varbind is changed in place first, and a copy of it is added to
                // resp.
                resp.add(new SnmpVarBind(var));
                return 0;
            }
            catch (Exception e) {
                ErrorLog.error(e);
                return error(5, idx, err);
            }
        }

        @Override
        int checkSetAccess(SnmpPdu pdu, UserEntry user, SnmpVarBind[] vars, SnmpVarBindList resp, SnmpError err) {
            for (int i = 0; i < vars.length; i++) {
                if (config.checkOidAccess(user, pdu, vars[i].getName()) != 0) {
                    // One denied varbind fails the whole SET before handleSet runs. The status is
                    // 2 for v1 and 6 for later versions, at index i + 1.
                    error(pdu.getVersion() == 0 ? 2 : 6, i, err);
                    return 0;
                }
            }
            int rc = handleSet(pdu, null, vars, resp, err);
            // An rc of 2 with no status set is also treated as a denial of the first varbind.
            if (rc == 2 && err.getErrorStatus() == 0) {
                error(pdu.getVersion() == 0 ? 2 : 6, 0, err);
            }
            // Only rc 1 with no error status returns 1. Everything else returns 0, including an
            // error that handleSet already put in err.
            return rc == 1 && err.getErrorStatus() == 0 ? 1 : 0;
        }

        private int error(int status, int idx, SnmpError err) {
            err.setErrorStatus(status);
            // Error indexes are 1-based, so the varbind at idx 0 is reported as index 1.
            err.setErrorIndex(idx + 1);
            return 2;
        }
    }
}
