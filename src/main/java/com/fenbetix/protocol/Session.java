package com.fenbetix.protocol;

import com.fenbetix.core.network.SocketServer;
import com.fenbetix.core.network.TcpTransportLayer;

import java.io.IOException;
import java.util.Vector;

/**
 * Base of the protocol sessions: the listeners, the transport, the timeout and retries, and the
 * state.
 */
public abstract class Session
{
    /** The TCP connection of a TCP session; null for UDP sessions, which keep their own sockets. */
    protected TcpTransportLayer _transportLayer;

    /** The unit is the subclass's: AgentX counts seconds, SNMP milliseconds. */
    protected int _timeout = 5000;

    /**
     * Resends allowed after the first send. 1 means at most two sends in all.
     */
    protected int _retries = 1;

    /** 1 listening, 2 closing, 3 closed. */
    protected volatile int _state;

    private Vector _listeners = new Vector();

    /**
     * Opens no connection.
     *
     * @param transport SocketServer.UDP or SocketServer.TCP
     */
    public Session(int transport)
    {
    }

    /**
     * A TCP session connects to host:port here.
     */
    public Session(String host, int port, int transport) throws IOException
    {
        this(transport);
        if (transport == SocketServer.TCP)
        {
            // Connects now. A failure throws, and no session is created.
            _transportLayer = new TcpTransportLayer(host, port);
        }
    }

    /**
     * Reads the next message, blocking; returns null when there is nothing to hand on.
     */
    protected abstract Object receiveObject() throws IOException;

    public int getTimeout()
    {
        return _timeout;
    }

    public void setTimeout(int timeout)
    {
        _timeout = timeout;
    }

    public int getRetries()
    {
        return _retries;
    }

    public void setRetries(int retries)
    {
        _retries = retries;
    }

    public void addListener(Listener listener)
    {
        _listeners.add(listener);
    }

    /**
     * Hands every message to every listener, with this session as the source.
     */
    public void notifyListeners(Msg[] msgs)
    {
        // Works on a snapshot, so a listener added during delivery does not get this batch. Each
        // message goes to every listener before the next message.
        Object[] listeners = _listeners.toArray();
        for (int i = 0; i < msgs.length; i++)
        {
            for (int j = 0; j < listeners.length; j++)
            {
                ((Listener) listeners[j]).handleMsg(this, msgs[i]);
            }
        }
    }

    public void close()
    {
        if (_transportLayer != null)
        {
            // Closing the socket makes a blocked TCP read throw, which lets the listen loop see
            // state 3.
            _transportLayer.close();
        }
        _state = 3;
    }
}
