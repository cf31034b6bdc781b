package com.fenbetix.core.network;

/**
 * A block of bytes received from or sent to the network; only the first
 * <code>length</code> bytes of the array are meaningful.
 */
public class TransportData {
    protected byte[] data;
    protected int length;

    public TransportData(byte[] data, int length) {
        // The array is kept, not copied. Changing it later changes what is sent.
        this.data = data;
        this.length = length;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }
}
