package com.fenbetix.core.net;

import com.fenbetix.core.network.TransportData;

/**
 * Data read from a connection.
 */
public class ReceivedMessage extends TransportData {
    public ReceivedMessage(byte[] data, int length) {
        super(data, length);
    }
}
