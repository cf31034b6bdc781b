/*
 * Wraps one client TCP socket. send writes the first length bytes of a TransportData and flushes,
 * holding a lock on the stream, so blocks sent from several threads never interleave. Reading is
 * left to the caller through getInput.
 */
package com.fenbetix.core.network;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A TCP connection to a remote host: whole blocks are written with send, and read back exactly
 * from getInput.
 */
public class TcpTransportLayer {
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;

    public TcpTransportLayer(String host, int port) throws IOException {
        socket = new Socket(host, port);
        // Nagle's algorithm is off, so each small PDU goes out at once instead of waiting to be
        // batched.
        socket.setTcpNoDelay(true);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
    }

    public Socket getSocket() {
        return socket;
    }

    public void send(TransportData data) throws IOException {
        synchronized (out) {
            out.write(data.getData(), 0, data.getLength());
            out.flush();
        }
    }

    public DataInputStream getInput() {
        return in;
    }

    public void close() {
        try {
            socket.close();
        }
        catch (IOException e) {
        }
    }
}
