package com.fenbetix.protocol.snmp;

/**
 * What the access checks know about the request being served. A v1/v2c request has no security
 * and no decoded scoped PDU; SnmpV3Message gives both for a v3 request.
 */
public class RequestContext
{
    /**
     * This base answers for a v1/v2c request.
     */
    public RequestContext()
    {
    }

    /**
     * @return UsmUser.NO_AUTH_NO_PRIV, AUTH_NO_PRIV or AUTH_PRIV
     */
    public byte getSecurityLevel()
    {
        return UsmUser.NO_AUTH_NO_PRIV;
    }

    /**
     * Always null in this base class.
     */
    public SnmpDataType getResultPdu()
    {
        return null;
    }
}
