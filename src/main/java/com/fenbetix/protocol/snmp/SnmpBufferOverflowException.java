package com.fenbetix.protocol.snmp;

/**
 * Thrown when an encoding does not fit in the encoder's buffer.
 */
public class SnmpBufferOverflowException extends SnmpEncodingException
{
    /**
     * As an SnmpEncodingException, it is caught by any handler written for encoding failures.
     */
    public SnmpBufferOverflowException()
    {
        super();
    }

    public SnmpBufferOverflowException(String msg)
    {
        super(msg);
    }
}
