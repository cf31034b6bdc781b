/*
 * Declares a table's row store and its request hooks. Rows are added, deleted and looked up by
 * position, by index suffix or by entry, and getOID and getNextOID map an OID to the entry that
 * answers it. Paired pre and post methods surround adding rows, deleting rows and setting values,
 * and an update interval with a last update time governs refreshes.
 */
package com.fenbetix.protocol.snmp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

/**
 * Management interface of an SNMP table; a table's own interface adds
 * get&lt;Column&gt;(SnmpTableEntry, SnmpPdu) for each column.
 */
public interface SnmpTableMBean
{
    OIDTreeNode getTableNode();

    void setTableNode(OIDTreeNode node);

    SnmpTableEntry newEntryInstance();

    ArrayList addRow(SnmpTableEntry entry, String indexSuffix);

    ArrayList addRow(SnmpTableEntry desc);

    ArrayList addRow(Collection vbs);

    ArrayList deleteRow(int index);

    ArrayList deleteRow(String indexSuffix);

    ArrayList deleteRow(SnmpTableEntry desc);

    void deleteAllRows();

    String getIndexSuffix(int row);

    int getRowCount();

    int getColumnCount();

    Vector getRows();

    SnmpTableEntry getRow(int i);

    SnmpTableEntry getRow(String index);

    boolean isTimeToUpdate();

    void update(SnmpPdu snmpRequestPdu, SnmpOID oid);

    void update();

    void setUpdateInterval(long interval);

    long getUpdateInterval();

    void setLastUpdateTime(long updateTime);

    boolean preAddRow(SnmpTableEntry entry);

    void postAddRow(SnmpTableEntry entry);

    boolean preDeleteRow(SnmpTableEntry entry);

    void postDeleteRow(SnmpTableEntry entry);

    /**
     * The set hooks take either one request PDU or a collection of them, and only the collection
     * form of preSetValue returns a boolean.
     */
    void preSetValue(SnmpTableEntry tableEntry, SnmpVarBind vb, SnmpPdu snmpPdu);

    boolean preSetValue(SnmpTableEntry tableEntry, SnmpVarBind vb, Collection snmpPdus);

    void postSetValue(SnmpTableEntry tableEntry, SnmpVarBind vb, SnmpPdu snmpPdu);

    void postSetValue(SnmpTableEntry tableEntry, SnmpVarBind vb, Collection snmpPdus);

    void setProcessSnmpRequestDirectly(boolean directly);

    boolean isProcessSnmpRequestDirectly();

    SnmpTableEntry getNextOID(SnmpOID oid, SnmpPdu pdu);

    SnmpTableEntry getNextOID(SnmpOID oid);

    SnmpTableEntry getOID(SnmpOID oid, SnmpPdu pdu);

    SnmpTableEntry getOID(SnmpOID oid);

    ArrayList getColumnOIDs();
}
