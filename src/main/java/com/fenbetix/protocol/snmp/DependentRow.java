package com.fenbetix.protocol.snmp;

import java.io.Serializable;

/**
 * A row of another table that is deleted together with the row holding it.
 */
class DependentRow implements Serializable
{
    SnmpTable table;
    SnmpTableEntry entry;

    /**
     * Holds the table and the entry in that table that is to be deleted with the holding row.
     */
    DependentRow(SnmpTable table, SnmpTableEntry entry)
    {
        this.table = table;
        this.entry = entry;
    }
}
