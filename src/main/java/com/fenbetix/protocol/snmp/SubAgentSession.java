package com.fenbetix.protocol.snmp;

import java.io.IOException;
import java.io.Serializable;

/**
 * Operations a subagent performs through a master agent: registration, table index allocation,
 * traps and pings. The interface extends Serializable, so implementations must keep their fields
 * serializable or mark them transient.
 */
public interface SubAgentSession extends Serializable
{
    /**
     * Register the agent to connect the specified host with default port and default timeout.
     *
     * @param host
     * @throws IOException
     */
    int register(String host) throws IOException;

    /**
     * Register the agent to connect the specified host and port with the given timeout and priority.
     *
     * @param host
     * @param port
     * @param timeoutInSeconds
     * @param priority
     * @throws IOException
     */
    int register(String host, int port, long timeoutInSeconds, int priority) throws IOException;

    /**
     * unregister the agent from the master agent.
     *
     * @throws IOException
     */
    void unregister() throws IOException;

    /**
     * unregister the agent from the master agent.
     *
     * @param port
     * @throws IOException
     */
    boolean unregister(int port) throws IOException;

    /**
     * unregister the agent from the master agent.
     *
     * @param host
     * @throws IOException
     */
    boolean unregister(String host) throws IOException;

    /**
     * unregister the agent from the master agent.
     *
     * @param host
     * @param port
     * @param timeoutInSeconds
     * @throws IOException
     */
    boolean unregister(String host, int port, long timeoutInSeconds) throws IOException;

    /**
     * @param varBindList
     * @throws IOException
     */
    SnmpError allocateTableIndices(SnmpVarBind[] varBindList) throws IOException;

    /**
     * @param varBindList
     * @param priority
     * @throws IOException
     */
    SnmpError allocateTableIndices(SnmpVarBind[] varBindList, int priority) throws IOException;

    /**
     * @param varBindList
     * @throws IOException
     */
    SnmpError deallocateTableIndices(SnmpVarBind[] varBindList) throws IOException;

    /**
     * Sends a trap through the master agent.
     *
     * @param varBindList
     */
    boolean sendTrap(SnmpVarBind[] varBindList) throws IOException;

    /**
     * Sends a trap through the master agent.
     *
     * @param trap
     * @throws IOException
     */
    boolean sendTrap(SnmpTrap trap) throws IOException;

    /**
     * A convenience method for setting the context for sending the trap.
     *
     * @param context
     */
    void setContext(String context);

    /**
     * Returns the context for sending the trap.
     */
    String getContext();

    /**
     * @throws IOException
     */
    boolean pingMasterAgent() throws IOException;

    void close();

    boolean isActive();
}
