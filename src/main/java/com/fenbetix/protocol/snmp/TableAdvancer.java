package com.fenbetix.protocol.snmp;

/**
 * Moves multi-instance data on to its next snapshot.
 */
interface TableAdvancer {
    /**
     * Each call moves the data one snapshot on; the caller decides when to call it.
     */
    void advance();
}
