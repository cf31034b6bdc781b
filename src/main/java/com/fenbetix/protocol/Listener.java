package com.fenbetix.protocol;

/**
 * Receives the messages of a session it was added to.
 */
public interface Listener
{
    /**
     * @param source the session that received the message
     */
    void handleMsg(Object source, Msg msg);
}
