package com.fenbetix.protocol.snmp;

/**
 * Output buffer of the BER encoder: the bytes written so far are buffer[0..position).
 */
class BerEncoderBase
{
    /** 32768 bytes, the msgMaxSize sent in SNMPv3 headers; BerEncoder may replace it with a larger one. */
    protected byte buffer[];
    protected int position;

    BerEncoderBase()
    {
        this.buffer = new byte[32768];
        this.position = 0;
    }

    /** Starts a new message in the same buffer. */
    void reset()
    {
        // The array is kept, so bytes past position still hold earlier messages.
        this.position = 0;
    }

    byte[] buffer()
    {
        // This is the live array; ensureCapacity may replace it, so a reference kept across
        // encodes can be stale.
        return this.buffer;
    }

    int position()
    {
        return this.position;
    }

    /** The whole buffer, which is usually longer than the message; see getLength. */
    public byte[] getBuffer()
    {
        return this.buffer;
    }

    public int getLength()
    {
        return this.position;
    }

    /** A copy of the getLength() bytes written so far. */
    public byte[] getEncoded()
    {
        byte result[] = new byte[this.position];
        System.arraycopy(this.buffer, 0, result, 0, this.position);
        return result;
    }
}
