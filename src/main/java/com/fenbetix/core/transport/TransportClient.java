package com.fenbetix.core.transport;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * A UDP client connected to one remote host and port.
 */
public class TransportClient {
    private DatagramSocket socket;

    /**
     * @param localHost local address to bind, null for any
     * @param localPort local port to bind, 0 for any
     * @param timeout receive timeout in ms
     */
    public void open(String host, int port, String localHost, int localPort, int timeout) throws IOException {
        InetAddress local = localHost == null ? null : InetAddress.getByName(localHost);
        // A null address binds the wildcard address, and port 0 takes an ephemeral port.
        socket = new DatagramSocket(new InetSocketAddress(local, localPort));
        // A timeout of 0 means receives wait forever.
        socket.setSoTimeout(timeout);
        // After connect, send needs no address, and datagrams from other peers are not received.
        socket.connect(InetAddress.getByName(host), port);
    }

    public void send(Packet packet) throws IOException {
        socket.send(new DatagramPacket(packet.getData(), packet.getLength()));
    }

    public void close() {
        if (socket != null)
            socket.close();
        // close may be called more than once. open creates a fresh socket.
        socket = null;
    }
}
