/*
 * Holds an SNMP value together with a DatagramPacket, both set by the constructor.
 */
package com.fenbetix.protocol.snmp;

import java.net.DatagramPacket;

class SnmpValuePacket
{
    // Reference the SnmpDataType object
    SnmpDataType value;
    DatagramPacket packet;
    public SnmpValuePacket(SnmpDataType value, DatagramPacket packet)
    {
		this.value = value;
		this.packet = packet;
    }

}
