package com.fenbetix.protocol.snmp;

/**
 * A recorded trap of a trap file: the trap, when to send it (ms), how often and from which
 * source address and port.
 */
class TrapEntry implements Comparable {
    SnmpDataType data;
    long time;
    int count;
    String address;
    int port;

    TrapEntry(TrapPduBase data, long time, int count, String address, int port) {
        this.data = (SnmpDataType) data;
        this.time = time;
        this.count = count;
        this.address = address;
        this.port = port;
    }

    public int compareTo(Object o) {
        // Entries are ordered by send time alone. Entries with equal times compare as 0, whatever
        // their data or count.
        return Long.compare(time, ((TrapEntry) o).time);
    }
}
