package com.fenbetix.core.transport;

import com.fenbetix.core.network.TransportData;

/**
 * Data handed to a TransportClient for sending.
 */
public class Packet extends TransportData {
    public Packet(byte[] data, int length) {
        // Adds nothing to TransportData. The array is sent from offset 0 up to length.
        super(data, length);
    }
}
