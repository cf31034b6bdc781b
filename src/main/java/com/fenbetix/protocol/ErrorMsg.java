package com.fenbetix.protocol;

/**
 * Tells listeners of a failure: a packet that could not be decoded, or a request that got no
 * answer.
 */
public class ErrorMsg implements Msg
{
    /** The type of every ErrorMsg; never 320, so listen threads pass it on. */
    public static final int TYPE = -1;

    private Object request;
    private String message;
    private int errorCode;

    /**
     * @param request the request that failed, or null when no request is known
     */
    public ErrorMsg(Object request, String message)
    {
        this.request = request;
        this.message = message;
    }

    /** The request that failed, or null. */
    public Object getRequest()
    {
        return request;
    }

    public int getType()
    {
        return TYPE;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public String toString()
    {
        return "Error " + errorCode + ": " + message;
    }
}
