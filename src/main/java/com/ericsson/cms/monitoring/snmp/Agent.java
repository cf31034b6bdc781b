/*
 * Runs an AgentX subagent that connects to a master agent, registers one monitoring OID subtree
 * and keeps that link alive. start reads host, port, OID and poll interval from SNMPProperties,
 * connects and registers, then schedules a repeating timer task. The task pings the master and
 * reconnects when the ping throws or reports the master gone. stop closes the session and cancels
 * the timer. The OID tree and the MBeans come from overrides that hand off to OIDTree and
 * AgentMib.
 */
package com.ericsson.cms.monitoring.snmp;

import com.ericsson.cms.monitoring.configuration.SNMPProperties;
import com.fenbetix.protocol.snmp.SnmpAgentX;
import com.fenbetix.protocol.snmp.SnmpException;
import com.fenbetix.protocol.snmp.SubAgentSession;

import java.util.Timer;
import java.util.TimerTask;

import javax.management.MBeanServer;

import org.apache.log4j.Logger;

public class Agent extends SnmpAgentX {

    private static final long serialVersionUID = -6773451484823151698L;
    /**
     * Assigned by start and replaced by reconnectToMaster on the timer thread; stop and the timer
     * task read it.
     */
    private SubAgentSession session = null;
    private static final String AGENT_PORT_KEY = "agent.port";
    private static final String AGENT_HOST_KEY = "agent.host";
    private static final String AGENT_POLL_KEY = "agent.masterping.poll";
    private static final String MONITORING_OID_KEY = "monitoring.OID";
    /**
     * Poll interval in minutes, used when agent.masterping.poll is absent.
     */
    private static int DEFAULT_POLL = 30;
    private static Logger logger = Logger.getLogger(Agent.class);

    private Timer monitoringTimer;

    public Agent(String configFileName) throws Exception {
        super(configFileName, true);
    }

    public Agent(MBeanServer server, String configFileName) throws Exception {
        super(server, configFileName, true);
    }

    /**
     * Any failure, such as a non-numeric port or a refused connection, is only logged. In that
     * case no timer is created, so nothing retries the connection later.
     */
    public void start() {
        try {
            // Connect to a master agent.
            final String host = SNMPProperties.getInstance().getProperty(AGENT_HOST_KEY, "localhost");
            // Falls back to port 705 when the key is unset; a non-numeric value throws
            // NumberFormatException.
            final int port = new Integer(SNMPProperties.getInstance().getProperty(AGENT_PORT_KEY, "705"));
            // No default here, so this is null when the key is missing.
            final String monitoringOID = SNMPProperties.getInstance().getProperty(MONITORING_OID_KEY);
            // The interval is read in minutes.
            final String pollInterval = SNMPProperties.getInstance().getProperty(AGENT_POLL_KEY, new Integer(DEFAULT_POLL).toString());
            logger.debug("Conneting to master agent");
            // The session must exist and the OID must be registered before the timer starts,
            // because the task only pings an existing session.
            session = connect(host, port);
            logger.debug("Connected to master");
            session.register(monitoringOID);
            monitoringTimer = new Timer();
            // The first run comes after 1 ms, then repeats every pollInterval minutes in
            // milliseconds. The default 30 gives 30*60*1000 = 1,800,000 ms. A zero or negative
            // value makes schedule throw, and a non-numeric one makes parseInt throw; the outer
            // catch logs either.
            monitoringTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    logger.debug("## In timer task ##");
                    // Skips the round if there is no session to ping.
                    if (session == null) {
                        return;
                    }
                    // The two flags separate a ping that threw, handled in the catch, from a ping
                    // that returned false, handled below, so each round reconnects at most once.
                    boolean isMasterAlive = false;
                    boolean pingFailed = true;
                    try {
                        isMasterAlive = session.pingMasterAgent();
                        logger.debug("##################### Can ping master? = " + isMasterAlive);
                        pingFailed = false;
                    }
                    catch (Throwable e) {
                        pingFailed = true;
                        reconnectToMaster(host, port, monitoringOID);
                    }
                    // Reached only when the ping completed and reported the master unreachable.
                    if (!pingFailed && !isMasterAlive) {
                        logger.info("Connection to master lost, reconnecting ...");
                        reconnectToMaster(host, port, monitoringOID);
                    }

                }

            }, 1, Integer.parseInt(pollInterval) * 60 * 1000);

        } catch (Throwable ex) {
            logger.error("Unable to start SNMP monitoring", ex);
        }
    }

    /**
     * Each step is null-checked, so stop works whether or not start got that far. Cancelling the
     * timer also ends its non-daemon thread.
     */
    public void stop() {
        if (session != null) {
            session.close();
        }
        if (this.monitoringTimer != null) {
            this.monitoringTimer.cancel();
        }

        logger.info("Monitoring stopped");
    }

    @Override
    protected void setOIDTree() {
        // The root set here is the tree that registerMBeans passes on to every group AgentMib
        // creates.
        _root = OIDTree.getTree();
    }

    @Override
    protected void registerMBeans() throws SnmpException {
        // Hands the base class's MBean server and OID root to AgentMib, which creates the groups
        // and registers them.
        AgentMib.registerMBeans(_mbeanServer, _root);
    }

    @Override
    protected void unregisterMBeans() {
        AgentMib.unregisterMBeans();
    }

    /**
     * If connect throws, the old session is kept and the next timer round pings it again. If only
     * register throws, the new session stays in place without the OID registered.
     */
    private void reconnectToMaster(String host, int port, String monitoringOID) {
        try {
            session = connect(host, port);
            session.register(monitoringOID);
        }
        catch (Exception ex) {
            logger.error("Unable to reconnect to master: " + ex.getMessage(), ex);
        }

    }

}
