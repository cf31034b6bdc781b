package com.fenbetix.core.network;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A TCP connection to a remote host: whole blocks are written with send, and read back exactly
 * with readFully.
 */
public class TcpTransportLayer {
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;

    public TcpTransportLayer(String host, int port) throws IOException {
        socket = new Socket(host, port);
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

    /**
     * Blocks until len bytes are read; throws EOFException when the peer closes first.
     */
    public void readFully(byte[] buf, int off, int len) throws IOException {
        in.readFully(buf, off, len);
    }

    public void close() {
        try {
            socket.close();
        }
        catch (IOException e) {
        }
    }
}
