package com.fenbetix.protocol.snmp;

import com.fenbetix.core.transport.Packet;
import com.fenbetix.core.transport.TransportClient;
import com.fenbetix.util.Bootstrap;

import java.io.IOException;
import java.net.InetAddress;

import javax.swing.JOptionPane;

public class UdpSender implements PacketSender
{
    TransportClient socket;

    public UdpSender()
    {
        socket = new TransportClient();
        Bootstrap.go();
        // exit when the license has expired
        long elapsed = System.currentTimeMillis() - 1486501144085L;
        if (elapsed > 10368000000L || elapsed < 0L)
        {
            JOptionPane.showMessageDialog(null,
                    "License expired, please contact sales@vendor.example for more information.", "Error", 0);
            System.exit(1);
        }
    }

    /**
     * Sends a snmp packet to the destination address on port.
     */
    public void send(InetAddress addr, int port, byte[] data, int offset) throws IOException
    {
        // A connection is opened for every send and closed after it, so no socket stays open
        // between calls. getHostName may do a reverse DNS lookup.
        socket.open(addr.getHostName(), port, null, 0, 10000);
        socket.send(new Packet(data, offset));
        close();
    }//end send(InetAddress addr, int port, byte[] data, int offset)

    public void close()
    {
        socket.close();
    }
}
