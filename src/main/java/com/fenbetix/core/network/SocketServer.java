/*
 * Runs one listening socket, UDP or TCP, on a daemon thread that start creates and close stops.
 * UDP datagrams are read into a fresh buffer each time and passed to the shared handler on the
 * server thread, so a slow handler delays the next receive. TCP accepts connections and gives each
 * one a handler copy on its own daemon thread, which splits the stream into AgentX PDUs. All these
 * threads share the volatile running flag. close clears it and closes the sockets, which breaks
 * the blocked receive and accept calls.
 */
package com.fenbetix.core.network;

import com.fenbetix.protocol.snmp.agentx.AgentXPdu;
import com.fenbetix.util.ErrorLog;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * A UDP or TCP server on a port and an optional bind address. UDP datagrams go to the handler
 * as handleData(this, UdpSocketData, TransportData). TCP serves AgentX subagents: each connection
 * gets a copy of the handler and a thread of its own: handleNewConnection, then handleData for
 * every whole AgentX PDU read (AgentXPdu.read), in order, then cleanup.
 */
public class SocketServer implements Runnable {
    public static final int UDP = 0;
    public static final int TCP = 1;

    private final int type;
    private final ConnectionHandler handler;
    private DatagramSocket udpSocket;
    private ServerSocket tcpSocket;
    /**
     * 65535 is at least as large as any UDP datagram payload, so receive never cuts one short.
     */
    private final int bufferSize = 65535;
    private volatile boolean running;
    private Thread thread;

    /**
     * @param bindAddress local address to bind, null for any
     */
    public SocketServer(int type, int port, String bindAddress, ConnectionHandler handler) throws IOException {
        this.type = type;
        this.handler = handler;
        InetAddress local = bindAddress == null ? null : InetAddress.getByName(bindAddress);
        if (type == UDP) {
            udpSocket = new DatagramSocket(new InetSocketAddress(local, port));
        } else {
            tcpSocket = new ServerSocket();
            // Set before bind, so a restarted server can bind the port again while old connections
            // linger in TIME_WAIT.
            tcpSocket.setReuseAddress(true);
            tcpSocket.bind(new InetSocketAddress(local, port));
        }
    }

    public Object getServerSocket() {
        return type == UDP ? (Object) udpSocket : (Object) tcpSocket;
    }

    public int getLocalPort() {
        return type == UDP ? udpSocket.getLocalPort() : tcpSocket.getLocalPort();
    }

    public synchronized void start() {
        // A second start does nothing while a thread is set.
        if (thread != null)
            return;
        running = true;
        thread = new Thread(this, (type == UDP ? "UDP" : "TCP") + " server " + getLocalPort());
        thread.setDaemon(true);
        thread.start();
    }

    public void run() {
        if (type == UDP)
            runUdp();
        else
            runTcp();
    }

    private void runUdp() {
        while (running) {
            // A new buffer for each datagram, so a handler that keeps its TransportData never sees
            // it overwritten by the next receive.
            byte[] buf = new byte[bufferSize];
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                udpSocket.receive(p);
            }
            catch (IOException e) {
                // After close the socket error is expected and is not logged; the loop then sees
                // running is false and ends.
                if (running)
                    ErrorLog.error(e);
                continue;
            }
            UdpSocketData from = new UdpSocketData(p.getAddress(), p.getPort(), udpSocket);
            try {
                handler.handleData(this, from, new TransportData(buf, p.getLength()));
            }
            catch (RuntimeException e) {
                ErrorLog.error(e);
            }
        }
    }

    private void runTcp() {
        while (running) {
            final Socket s;
            try {
                s = tcpSocket.accept();
            }
            catch (IOException e) {
                if (running)
                    ErrorLog.error(e);
                continue;
            }
            // Each connection gets its own handler copy, so state for one subagent is not shared
            // with another.
            Thread t = new Thread("TCP connection " + s.getRemoteSocketAddress()) {
                public void run() {
                    serveConnection(handler.copy(), s);
                }
            };
            t.setDaemon(true);
            t.start();
        }
    }

    private void serveConnection(ConnectionHandler h, Socket s) {
        try {
            h.initialize();
            // -1 refuses the connection; the finally block below still runs cleanup and closes the
            // socket.
            if (h.handleNewConnection(this, s) == -1)
                return;
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (running && !h.shouldExit()) {
                // An end of stream or socket error leaves this loop through the catches below,
                // which log it at debug level.
                byte[] pdu = AgentXPdu.read(in);
                h.handleData(this, s, new TransportData(pdu, pdu.length));
            }
        }
        catch (EOFException e) {
            ErrorLog.debug("Connection closed");
        }
        catch (SocketException e) {
            ErrorLog.debug("Connection closed: " + e.getMessage());
        }
        catch (IOException e) {
            ErrorLog.error(e);
        }
        finally {
            // cleanup runs on every exit path, refusal and errors included.
            h.cleanup();
            try {
                s.close();
            }
            catch (IOException e) {
            }
        }
    }

    public synchronized void close() {
        running = false;
        if (udpSocket != null)
            udpSocket.close();
        try {
            if (tcpSocket != null)
                tcpSocket.close();
        }
        catch (IOException e) {
            ErrorLog.error(e);
        }
        thread = null;
    }
}
