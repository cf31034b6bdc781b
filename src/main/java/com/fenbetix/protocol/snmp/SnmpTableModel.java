package com.fenbetix.protocol.snmp;

import com.fenbetix.util.SyntaxType;
import com.fenbetix.util.ValueProcessor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * This class is used to store SNMP table data.
 * The data is stored in "column-major" order. To access cell data of a
 * specific row of a certain column, SnmpVarBind objects will be returned.
 * You need to use SnmpVarBind's getXXX methods to convert the SNMP data into
 * Java types. To access all data of a specific row, use getRow. To access
 * all data of a specific column, use getColumn.
 */
public class SnmpTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 100L;

	protected String _tableName;
	/**
	 * One SnmpVarBindList per column; a row is the same position in every list.
	 */
	protected Vector _columns = new Vector();
	protected Vector _columnNames = new Vector();
	protected Vector _columnOIDs = new Vector();
	protected Vector _columnDataTypes = new Vector();
	protected SnmpOID _tableOID;
	protected boolean _isToTranslateValue = false;
	/**
	 * Keys are built as columnIndex + "!#" + value, for example "2!#1" for value 1 in column 2.
	 */
	Map valueMap;

	transient SnmpSession pollState;
	long pollingInterval;
	transient TableRefreshThread pollingThread;
	int pollingMode = -1;
	SnmpOID authFailureOID;

   /**
     * Constructor
     */
    public SnmpTableModel() {
    }

   /**
     * Constructs the SnmpTableModel object.
     * @param name the name of this table.
     */
    public SnmpTableModel(String name) {
        this._tableName = name;
    }

   /**
     * Sets the table name of this SnmpTableModel object.
     * @param name the name of this table.
     */
    public void setTableName(String name) {
        this._tableName = name;
    }

   /**
     * Returns the table name of this SnmpTableModel object.
     * @return the name of this table.
     */
    public String getTableName() {
        return this._tableName;
    }

    public SnmpOID getTableOID() {return _tableOID;}
	public void setTableOID(SnmpOID tableOID) {this._tableOID = tableOID;}

   /**
     * Returns all the data of a specific row identified by the method
     * parameter, one element per column.
     * @param row the row position.
     */
    public SnmpVarBind[] getRow(int row) {
        SnmpVarBindList data = new SnmpVarBindList();
        for (int i = 0; i < this._columns.size(); i++) {
            SnmpVarBind[] v = getColumn(i);
            data.add(v[row]);
        }

        return data.toArray();
    }

    /**
     * Builds the row's index from the sub-identifiers that the OIDs of columns 0 and 1 share at
     * their tails. For example, ...2.2.1.1.5 and ...2.2.1.2.5 give "5". With fewer than two
     * columns it returns null. If the last sub-identifiers differ, it returns "".
     */
    public String getRowIndexSuffix(int row) {
        if (this._columns.size() < 2)
            return null;
        SnmpVarBind v = getColumn(0)[row];
        SnmpVarBind v2 = getColumn(1)[row];
        SnmpOID o1 = v.getName();
        SnmpOID o2 = v2.getName();

        int len = o1.getLength();
        int len2 = o2.getLength();
        int shift = 1;
        ArrayList s = new ArrayList();
        for (int i = len - 1; i >= 0; i--) {
            if (o1.get(i) == o2.get(len2 - shift)) {
                s.add(o1.get(i) + "");
            } else
                break;
            shift++;
        }
        StringBuffer sb = new StringBuffer();
        // Suffix parts were collected from the end of the OID, so they are appended in reverse to
        // restore their order.
        for (int i = s.size() - 1; i >= 0; i--) {
            sb.append(s.get(i));
            if (i > 0)
                sb.append(".");
        }
        return sb.toString();
    }

   /**
     * Returns all the data of a specific column identified by the method
     * parameter. <br>
     * <code>
     * SnmpVarBind[] columnData = snmpTableModelObject.getColumn(0);<br>
     * for (int i = 0; i < columnData.length; i++) {<br>
     * System.out.println(columnData[i].getValue().toString());<br>
     * }<br>
     * </code>
     * @param column the column position.
     */
    public SnmpVarBind[] getColumn(int column) {
        SnmpVarBindList col = (SnmpVarBindList)this._columns.get(column);

        return col.toArray();
    }

    /**
     * Appends a row of data to the table.
     */
    public void addRow(SnmpVarBind[] rowData) {
        int rowCount = rowData.length;

        int existingColumnCount = this._columns.size();
        // Columns are created only for the first row added. A later row with more cells than that
        // makes _columns.get(i) throw.
        if (existingColumnCount == 0) {
            for (int i = 0; i < rowCount; i++) {
                this._columns.add(new SnmpVarBindList());
            }
        }

        for (int i = 0; i < rowCount; i++) {
            SnmpVarBindList list = (SnmpVarBindList)this._columns.get(i);
            // Every null cell gets its own empty varbind, so setting one cell changes no other.
            if (rowData[i] == null) {
                list.add(new SnmpVarBind());
            } else {
                SnmpDataType v = rowData[i].getValue();
                // A value whose toString() is null is replaced in the caller's own varbind, so
                // later display code never gets null text.
                if (v != null && v.toString() == null) {
                    rowData[i].setValue(new SnmpOctetString(""));
                }
                list.add(rowData[i]);
            }
        }

        // Metadata vectors grow to the widest row, padded with nulls, and never shrink here.
        if (this._columnDataTypes.size() < rowCount) {
            this._columnDataTypes.setSize(rowCount);
        }
        if (this._columnOIDs.size() < rowCount) {
            this._columnOIDs.setSize(rowCount);
        }
        if (this._columnNames.size() < rowCount)  {
            this._columnNames.setSize(rowCount);
        }
    }

    static final SnmpVarBind emptyBind = new SnmpVarBind();

    /**
     * Returns the data value that are at the specified row and column of
     * this table model.
     */
    public SnmpVarBind getVarBindAt(int rowIndex, int columnIndex) {
        SnmpVarBindList list = (SnmpVarBindList)this._columns.get(columnIndex);

        return list.get(rowIndex);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        SnmpVarBind v = getVarBindAt(rowIndex, columnIndex);
        Object tmp = null;
        // The type comes from the column metadata only; the row is ignored.
        String type = getColumnDataType(rowIndex, columnIndex);
        SyntaxType syntax = new SyntaxType();
        syntax.setType(type);
        tmp = ValueProcessor.processValue(v, null, syntax,
            this._isToTranslateValue, false);
        // The lookup matches only if the processed value's text equals the string given to
        // setValueMap for this column.
        if (valueMap != null) {
        	Object o = valueMap.get(columnIndex + "!#" + tmp);
        	if (o != null) {
        		tmp = o;
        	}
        }
        // Never returns null, so a JTable cell shows an empty string instead.
        if (tmp == null) {
            tmp = "";
        }
        return tmp;
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        SnmpVarBindList temp = (SnmpVarBindList)this._columns.get(columnIndex);
        SnmpVarBind v = temp.get(rowIndex);

        // value must be an SnmpDataType or this throws ClassCastException. The existing varbind is
        // changed in place.
        SnmpDataType d = (SnmpDataType) value;
        v.setValue(d);
        fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex,
            columnIndex));
    }

    public void setTranslateValue(boolean isToTranslateValue) {
        this._isToTranslateValue = isToTranslateValue;
    }

    /**
     * A later mapping for the same column and value replaces the earlier one.
     */
    public void setValueMap(int colIndx, String value, String realValue) {
    	if (valueMap == null) {
    		valueMap = new Hashtable();
    	}
    	valueMap.put(colIndx + "!#" + value, realValue);
    }

    public SnmpVarBind get(int rowIndex, int columnIndex) {
        SnmpVarBindList list = (SnmpVarBindList)this._columns.get(columnIndex);

        return list.get(rowIndex);
    }

    /**
     * The row count is taken from column 0 alone, so a model with no columns has 0 rows.
     */
    public int getRowCount() {
        int rows = 0;
        if (this._columns.size() > 0) {
            SnmpVarBindList list = (SnmpVarBindList)this._columns.get(0);
            rows = list.size();
        }
        return rows;
    }

    public int getColumnCount() {
        return this._columns.size();
    }

    public String getColumnName(int columnIndex) {
        return (String)this._columnNames.get(columnIndex);
    }

	public String getColumnName(int row, int col) {
		return (String)this._columnNames.get(col);
	}


    public void setColumnName(int columnIndex, String colName) {
        // Pads with nulls so that columnIndex can be set before earlier columns are named.
        if (this._columnNames.size() <= columnIndex)
            this._columnNames.setSize(columnIndex + 1);
        this._columnNames.set(columnIndex, colName);
    }

    public String getColumnOID(int columnIndex) {
		return (String)this._columnOIDs.get(columnIndex);
	}

    public void setColumnOID(int columnIndex, String colOID) {
    	if (this._columnOIDs.size() <= columnIndex)
            this._columnOIDs.setSize(columnIndex + 1);
        this._columnOIDs.set(columnIndex, colOID);
    }

    public String getColumnDataType(int columnIndex) {
		return (String)this._columnDataTypes.get(columnIndex);
	}

    public String getColumnDataType(int row, int col) {
        return (String)this._columnDataTypes.get(col);
    }

    public void setColumnDataType(int columnIndex, String dataType) {
    	if (this._columnDataTypes.size() <= columnIndex)
            this._columnDataTypes.setSize(columnIndex + 1);
        this._columnDataTypes.set(columnIndex, dataType);
    }

		public long getPollingInterval() {
			return this.pollingInterval;
		}

    public void startPolling(long interval) {
        this.pollingInterval = interval;
        if (this.pollingThread != null)
            stopPolling();
        // pollState must be set before this is called; it is dereferenced without a null check.
        this.pollState.polling = true;

        this.pollingThread = new TableRefreshThread(this, this.pollState,
            this._tableName, this.pollingInterval, this.pollingMode);
        this.pollingThread.start();
    }

    public void stopPolling() {
        if (this.pollState != null)
            this.pollState.polling = false;
        if (this.pollingThread == null) {
            return;
        }
        synchronized (this.pollingThread) {
            this.pollingThread.interrupt();
        }
    }

    /**
     * Forces the table to do one pass of refresh data.
     */
    public void refreshNow() {
        // Does nothing if polling was never started.
        if (this.pollingThread == null)
            return;
        // notify() requires holding the thread's monitor, otherwise it throws
        // IllegalMonitorStateException.
        synchronized (this.pollingThread) {
            this.pollingThread.notify();
        }
    }

    public void removeRow(int rowNo) {
        int colCount = this._columns.size();
        for (int i = 0; i < colCount; i++) {
            SnmpVarBindList list = (SnmpVarBindList)this._columns.get(i);
            // Columns shorter than rowNo are skipped, so uneven columns do not throw. No table
            // event is fired.
            if (rowNo < list.size()) {
                list.remove(rowNo);
            }
        }
    }

    /**
     * Clears data and column metadata; the table name, table OID and valueMap are kept.
     */
    public void removeAll() {
        this._columnNames.clear();
        this._columns.clear();
        this._columnOIDs.clear();
        this._columnDataTypes.clear();
    }

    public SnmpOID getAuthFailureOID() {
		return authFailureOID;
	}  
    
}
