package com.fenbetix.protocol;

/**
 * The address a session talks to.
 */
public abstract class Target
{
    /**
     * Set by subclasses. The getters return them unchanged, with no checks.
     */
    protected String _host;
    protected int _port;

    public String getHost()
    {
        return _host;
    }

    public int getPort()
    {
        return _port;
    }
}
