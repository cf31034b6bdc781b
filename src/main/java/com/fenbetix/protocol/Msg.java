package com.fenbetix.protocol;

/**
 * A message that a session hands to its listeners: a decoded PDU or an ErrorMsg.
 */
public interface Msg
{
    /**
     * 320 for an SNMP PDU; traps, informs and the other PDU tags use their signed byte tag.
     */
    int getType();
}
