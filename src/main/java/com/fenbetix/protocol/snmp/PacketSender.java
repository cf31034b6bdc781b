/*
 * Sends a byte buffer, starting at an offset, to a given address and port.
 */
package com.fenbetix.protocol.snmp;

import java.io.IOException;
import java.net.InetAddress;

public interface PacketSender
{
    public abstract void send(InetAddress addr, int port, byte[] data, int offset) throws IOException;
}
