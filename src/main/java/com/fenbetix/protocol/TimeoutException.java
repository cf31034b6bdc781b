package com.fenbetix.protocol;

import java.io.IOException;

/**
 * Thrown when a request gets no answer within the timeout, retries included.
 */
public class TimeoutException extends IOException
{
    /**
     * Being an IOException, it is also caught by plain IOException handlers.
     */
    public TimeoutException()
    {
        super();
    }

    public TimeoutException(String message)
    {
        super(message);
    }
}
