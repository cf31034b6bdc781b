/*
 * Builds table rows from var binds, keeping the rows sorted by OID and filling each row column by
 * column. Callers call inc when they move to the next column. add pads rows with the NA marker so
 * that each value lands at the position given by columnCount.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.IntHolder;
import com.fenbetix.util.ListUtil;

import java.util.Collections;
import java.util.LinkedList;

class TableRowBuilder
{
    LinkedList rows;
    //keep track of the column index
    int columnCount = 0;

    public void inc()
    {
        columnCount++;
    }

    public TableRowBuilder()
    {
        rows = new LinkedList();
    }

    public void add(int requestIndex, SnmpVarBind var)
    {
        SnmpOID oid = var.getName();
        // The binary search is valid only because rows stay in OID order and OidRowList compares
        // itself against an SnmpOID.
        int index = Collections.binarySearch(rows, oid);
        String value = var.getValue().toString();
        if (index < 0)
        { //a new row is discovered
            IntHolder insertIndex = new IntHolder(-1);
            ListUtil.binarySearchNextElement(rows, oid, insertIndex);
            OidRowList list = new OidRowList(requestIndex, oid);
            // For example, with columnCount 3 a new row gets two NA entries and then the value, so
            // the value sits in the third column.
            for (int i = 0; i < columnCount - 1; i++)
            {
                list.add(SimulatorXmlWriter.NA);
            }
            list.add(value);
            // When no insert position is found, insertIndex stays at -1 and the row is appended at
            // the end.
            if (insertIndex.getValue() >= 0)
            {
                rows.add(insertIndex.getValue(), list);
            }
            else
                rows.add(list);
        }
        else
        {
            OidRowList list = (OidRowList) rows.get(index);
            // Only the missing columns are padded here. A row already holding 2 entries at
            // columnCount 3 gets no padding before its value.
            while (list.entries.size() < columnCount - 1)
            {
                list.add(SimulatorXmlWriter.NA);
            }
            list.add(value);
        }
    }
}
