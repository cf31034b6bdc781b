package com.fenbetix.protocol.snmp;

/**
 * Pairs a table with one of its rows.
 */
class RowPair {
    SnmpTable key;
    TableRow value;
    RowPair(SnmpTable key, TableRow value){
        this.key = key;
        this.value= value;
    }
}
