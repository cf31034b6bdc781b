package com.fenbetix.core.network;

import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * The sender of a datagram and the socket it arrived on; the reply goes out on the same socket.
 */
public class UdpSocketData {
    private final InetAddress address;
    private final int port;
    private final DatagramSocket serverSocket;

    public UdpSocketData(InetAddress address, int port, DatagramSocket serverSocket) {
        this.address = address;
        this.port = port;
        this.serverSocket = serverSocket;
    }

    public InetAddress getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public Object getServerSocket() {
        return serverSocket;
    }

    public String toString() {
        return address.getHostAddress() + ":" + port;
    }
}
