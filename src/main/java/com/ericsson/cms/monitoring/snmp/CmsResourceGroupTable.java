/*
 * Exposes resource group queues as an SNMP table whose rows are CmsResourceGroupEntry objects,
 * each holding an index, a name and a queue size. ResourceGroupQueueTableLoader fills the rows
 * when the table is constructed, and update() rebuilds them from scratch. The column accessors
 * cast the generic entry to CmsResourceGroupEntry and lock on that entry, so reads and writes of
 * one row's fields never interleave.
 */
package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.OIDTreeNode;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpTable;
import com.fenbetix.protocol.snmp.SnmpTableEntry;

import org.apache.log4j.Logger;

public class CmsResourceGroupTable extends SnmpTable implements CmsResourceGroupTableMBean {
	private static Logger logger = Logger.getLogger(CmsResourceGroupTable.class);
	
	/**
	 * Constructs the cmsResourceGroupTable and fills it with the current resource group queues.<p>
	 *
	 * @param root The root node of the MibTree where this table is added to.
	 *
	 * @param mib Table OID.
	 *
	 * @param args Unused.
	 *
	 */
	public CmsResourceGroupTable(OIDTreeNode root,String mib,Object[] args) {
		super(root,mib);
		
		logger.debug("before populating group table");
		
		// Fills the rows before the first update() runs. The loader is given this table as its
		// target.
		ResourceGroupQueueTableLoader tableLoader = new ResourceGroupQueueTableLoader(this);
		tableLoader.populateResourceGroupTable();
		
		setUpdateInterval(1000); 
		
	}
	
	/**
	 * Creates a table entry instance.<p>
	 *
	 * This method must be overriden when a different entry class name is preferred.
	 *
	 */
	public SnmpTableEntry newEntryInstance() {
		// Returning this subclass is what makes the casts in the accessors below hold for rows
		// that the table creates itself.
		return new CmsResourceGroupEntry(this);
	}

	public int getCmsResourceGroupIndex(SnmpTableEntry cmsResourceGroupEntry,SnmpPdu pdu) {
		// Locking on the entry rather than the table lets accessors for different rows run in
		// parallel, while access to the same row stays exclusive.
		synchronized(cmsResourceGroupEntry) {
			CmsResourceGroupEntry entry = (CmsResourceGroupEntry)cmsResourceGroupEntry;
			return entry._cmsResourceGroupIndex;
		}
	}
	
	public void setCmsResourceGroupIndexValue(SnmpTableEntry cmsResourceGroupEntry,Object newValue,SnmpPdu pdu) {
		synchronized(cmsResourceGroupEntry) {
			CmsResourceGroupEntry entry = (CmsResourceGroupEntry)cmsResourceGroupEntry;
			entry._cmsResourceGroupIndex = ((Integer)newValue).intValue();
			
		}
	}

	public String getCmsResourceGroupName(SnmpTableEntry cmsResourceGroupEntry,SnmpPdu pdu) {
		synchronized(cmsResourceGroupEntry) {
			CmsResourceGroupEntry entry = (CmsResourceGroupEntry)cmsResourceGroupEntry;
			return entry._cmsResourceGroupName;
		}
	}
	
	public void setCmsResourceGroupNameValue(SnmpTableEntry cmsResourceGroupEntry,Object newValue,SnmpPdu pdu) {
		synchronized(cmsResourceGroupEntry) {
			CmsResourceGroupEntry entry = (CmsResourceGroupEntry)cmsResourceGroupEntry;
			entry._cmsResourceGroupName = ((String)newValue);
			
		}
	}

	public int getCmsResourceGroupQueueSize(SnmpTableEntry cmsResourceGroupEntry,SnmpPdu pdu) {
		synchronized(cmsResourceGroupEntry) {
			CmsResourceGroupEntry entry = (CmsResourceGroupEntry)cmsResourceGroupEntry;
			return entry._cmsResourceGroupQueueSize;
		}
	}
	
	public void setCmsResourceGroupQueueSizeValue(SnmpTableEntry cmsResourceGroupEntry,Object newValue,SnmpPdu pdu) {
		synchronized(cmsResourceGroupEntry) {
			CmsResourceGroupEntry entry = (CmsResourceGroupEntry)cmsResourceGroupEntry;
			entry._cmsResourceGroupQueueSize = ((Integer)newValue).intValue();
			
		}
	}
	
	@Override
	public void update() {
		logger.debug("updating resource group queue table");
		// Rows are dropped before reloading, so each refresh reflects only the loader's current
		// result. Between these two steps the table holds no rows.
		deleteAllRows();
		
		ResourceGroupQueueTableLoader tableLoader = new ResourceGroupQueueTableLoader(this);
		tableLoader.populateResourceGroupTable();
	}
}
