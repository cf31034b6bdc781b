package com.fenbetix.protocol.snmp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

/**
 * Operations and hooks of a table made of rows.
 */
public interface SnmpTable2 {
    /**
     * Each addRow and deleteRow variant returns an ArrayList whose contents the implementation
     * defines.
     */
    ArrayList addRow(TableRow row, String oldRow);
     ArrayList addRow(TableRow newRow);
      ArrayList addRow(Collection rows);

     ArrayList deleteRow(TableRow newRow);
      ArrayList deleteRow(String index);

      /**
       * Builds the index suffix for a peer given as an int.
       */
      public String getIndexSuffix(int peerIP);

    int getRowCount();
    int getColumnCount();
    TableRow getRow(int ii);
    public TableRow getRow(String index);
    Vector getRows();

    /**
     * Check whether specified row can be added to the table or not.
      * @param row the row to add
     */
     boolean preAddRow(TableRow row);

    /**
     * post processing when a row is added to the table.
     */
     void postAddRow(TableRow newRow);

    /**
     * Check whether the specified row can be deleted from the table.
     */
     boolean preDeleteRow(TableRow newRow);

    /**
     * post processing after a row is deleted from the table.
     */
     void postDeleteRow(TableRow row);

    /**
     * Called before a value is set.
     */
     void preSetValue(TableRow row, SnmpVarBind oldVarBind, SnmpPdu pdu);

    /**
     * Check whether the new value can be set or not.
     */
     boolean preSetValue(TableRow row, SnmpVarBind newVarBind, Collection relatedEntries);

    /**
     * Post processing when a value has been set.
     */
    void postSetValue(TableRow row, SnmpVarBind oldVarBind, SnmpPdu pdu);

    /**
     * Post processing after a value is set, given the related entries checked earlier.
     */
    void postSetValue(TableRow row, SnmpVarBind varBind, Collection relatedEntries);

    /**
     * Get the row following the given OID.
     */
    TableRow getNextOID(SnmpOID curOID, SnmpPdu request);

    TableRow getNextOID(SnmpOID oid);
    TableRow getOID(SnmpOID oid, SnmpPdu request);
    TableRow getOID(SnmpOID oid);
}
