package com.fenbetix.core.network;

/**
 * Serves the data of a SocketServer. For TCP the server copies the prototype handler for each
 * accepted connection; for UDP the prototype itself gets every datagram.
 */
public interface ConnectionHandler {
    void initialize();

    /**
     * For UDP, from is the sender's UdpSocketData; for TCP, it is the accepted Socket.
     */
    int handleData(SocketServer server, Object from, TransportData data);

    /**
     * @return -1 to refuse the connection
     */
    int handleNewConnection(SocketServer server, Object from);

    boolean shouldExit();

    ConnectionHandler copy();

    void cleanup();
}
