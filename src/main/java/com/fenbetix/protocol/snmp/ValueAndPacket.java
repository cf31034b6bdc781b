/*
 * Plain holder that pairs an SNMP value with a datagram packet.
 */
package com.fenbetix.protocol.snmp;

import java.net.DatagramPacket;

class ValueAndPacket
{
    public ValueAndPacket(SnmpDataType value, DatagramPacket pkt)
    {
        this.value = value;
        packet = pkt;
    }

    SnmpDataType value;

    DatagramPacket packet;
}
