/*
 * Pairs a table with one of its rows.
 */
package com.fenbetix.protocol.snmp;

class RowPair {
    SnmpTable2 key;
    TableRow value;
    RowPair(SnmpTable2 key, TableRow value){
        this.key = key;
        this.value= value;
    }
}
