package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpInt;
import com.fenbetix.protocol.snmp.SnmpTable;
import com.fenbetix.protocol.snmp.SnmpTableEntry;

/**
 * One row of the resource group table; the column order index, name, queue size matches set(int,
 * ...).
 */
public class CmsResourceGroupEntry extends SnmpTableEntry {
	private static final long serialVersionUID = -7028739526173299922L;

	/**
	 * For each column in a SnmpTable, a member variable is declared.
	 */
	protected int _cmsResourceGroupIndex = 0;
	/**
	 * Starts as an empty string rather than null, so a row filled by the one-argument constructor
	 * still has a name.
	 */
	protected String _cmsResourceGroupName = "";
	protected int _cmsResourceGroupQueueSize = 0;
	
	/**
	 * Construct an entry bound to a table.
	 *
	 * @param table The table which the entry belongs to
	 *
	 */
	public CmsResourceGroupEntry(SnmpTable table) {
		super(table);
		
	}
	
	/**
	 * Construct an entry bound to a table.
	 *
	 * @param table The table which the entry belongs to
	 *
	 * @param cmsResourceGroupIndex index value.
	 *
	 */
	public CmsResourceGroupEntry(SnmpTable table,int cmsResourceGroupIndex,String cmsResourceGroupName,int cmsResourceGroupQueueSize) {
		super(table);
		
		_cmsResourceGroupIndex = cmsResourceGroupIndex;
		_cmsResourceGroupName = cmsResourceGroupName;
		_cmsResourceGroupQueueSize = cmsResourceGroupQueueSize;
	}
	
	/**
	 * Gets the suffix based on the index.
	 *
	 * @return The suffix.
	 *
	 */
	public String getIndexSuffix() {
		// Calculate the suffix of the OID to the Entry OID based on the index.
		if(_suffix.length() == 0) {
			// The suffix is built once and cached; changing the index afterwards does not change
			// the OID. For index 5 the suffix is ".5", assuming getIndexString returns the bare
			// integer.
			_suffix = "." + SnmpTableEntry.getIndexString("" + _cmsResourceGroupIndex,false);
		}
		return _suffix;
	}
	
	/**
	 * Sets a specific column variable in the entry.<p>
	 *
	 * @param column Index of column to assign. Indices start with 0.
	 *
	 * @param value New value of the column.
	 *
	 */
	public void set(int column,SnmpDataType value) {
		// Columns 0 and 2 must hold SnmpInt values, otherwise the cast throws; any other column
		// number is ignored without error.
		switch (column) {
		case 0:
			_cmsResourceGroupIndex = ((SnmpInt)value).getValue();
			break;
		case 1:
			_cmsResourceGroupName = value.toString();
			break;
		case 2:
			_cmsResourceGroupQueueSize = ((SnmpInt)value).getValue();
			break;
		default:
			break;
		}
		return;
	}
}
