package com.fenbetix.protocol.snmp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The values of one Instance of a data file, one cell per snapshot. A cell is a ValueCell,
 * ValueCell.NA, or null when deactivated.
 */
public class ValueTable implements Serializable {
    private final ArrayList cells = new ArrayList();
    private final int type;

    /**
     * @param valueType a type name such as OctetString or Integer
     */
    public ValueTable(String valueType) {
        type = SnmpTypes.getType(valueType);
    }

    public void add(Object cell) {
        cells.add(cell);
    }

    public Object get(int index) {
        return cells.get(index);
    }

    public int size() {
        return cells.size();
    }

    /**
     * Puts cell at index. Without replace, the other snapshots that share the old cell (repeated
     * with same="y") take the new cell too.
     */
    public void set(int index, Object cell, boolean replace) {
        Object old = cells.get(index);
        cells.set(index, cell);
        // Null and NA are shared markers. Spreading them would rewrite every absent or deactivated
        // snapshot, so those cells are replaced only at index.
        if (replace || old == null || old == ValueCell.NA) {
            return;
        }
        // Shared cells are found by identity, not equals. The loop also passes index, which
        // already holds cell.
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i) == old) {
                cells.set(i, cell);
            }
        }
    }

    /**
     * The type tag of the values, as SnmpTypes.getType gives it.
     */
    public int getType() {
        return type;
    }
}
