/*
 * Serializable pairing of a timestamp with a list of entries, bound to the TrapScheduler given at
 * construction.
 */
package com.fenbetix.protocol.snmp;

import java.io.Serializable;
import java.util.ArrayList;

class SnapshotHolder implements Serializable {
    long timestamp;
    ArrayList entries;
    final TrapScheduler owner;

    SnapshotHolder(TrapScheduler owner) {
        this.owner = owner;
        this.entries = new ArrayList();
    }
}
