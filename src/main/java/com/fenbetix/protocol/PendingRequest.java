package com.fenbetix.protocol;

/**
 * A request sent without waiting for its answer, kept by a ListenThread until the answer comes or
 * its retries run out.
 */
public class PendingRequest
{
    final Object request;
    /** When the request was last sent. */
    long sentTime;
    /** How many times it has been resent. */
    int tries;

    public PendingRequest(ListenThread owner, Object request)
    {
        this.request = request;
        // The timeout counts from creation. tries starts at 0, so retries 1 allows exactly one
        // resend.
        this.sentTime = System.currentTimeMillis();
    }
}
