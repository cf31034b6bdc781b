/*
 * Serves the cmsWoBranchedStats SNMP group, which reports eight int counters for branched work
 * orders. Seven getters read an attribute of the CurrentBranched process monitor JMX object
 * through JMXClient on every request, while getCmsWoBranchedBranched returns its stored field
 * instead. Every getter and setter synchronizes on the group instance, so a slow JMX read blocks
 * all other requests to this group until it returns.
 */
package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.OIDTreeNode;
import com.fenbetix.protocol.snmp.SnmpBaseGroup;
import com.fenbetix.protocol.snmp.SnmpPdu;

public class CmsWoBranchedStatsGroup extends SnmpBaseGroup implements CmsWoBranchedStatsGroupMBean {
	private static final long serialVersionUID = 5074718976338061338L;

	/**
	 * These backing fields are written by the setters. Only _cmsWoBranchedBranched is read back by
	 * a getter, and it starts at 0.
	 */
	protected int _cmsWoBranchedPaused = 0;
	protected int _cmsWoBranchedCancelled = 0;
	protected int _cmsWoBranchedQueued = 0;
	protected int _cmsWoBranchedCompleted = 0;
	protected int _cmsWoBranchedFailed = 0;
	protected int _cmsWoBranchedBranched = 0;
	protected int _cmsWoBranchedCreated = 0;
	protected int _cmsWoBranchedRunning = 0;
	
	/**
	 * Attribute names on the CurrentBranched object. There is no constant for Branched, which has
	 * no JMX source in this class.
	 */
	private static final String CANCELLED_WO_COUNT_ATTR = "Cancelled";
	private static final String PAUSED_WO_COUNT_ATTR = "Paused";
	private static final String QUEUED_WO_COUNT_ATTR = "Queued";
	private static final String COMPLETED_WO_COUNT_ATTR = "Completed";
	private static final String FAILED_WO_COUNT_ATTR = "Failed";
	private static final String CREATED_WO_COUNT_ATTR = "Created";
	private static final String RUNNING_WO_COUNT_ATTR = "Running";
	
	public CmsWoBranchedStatsGroup(OIDTreeNode root,String oid,Object[] args) {
		super(root,oid);
	}

	/**
	 * { cmsWoBranchedStats 1 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public synchronized int getCmsWoBranchedPaused(SnmpPdu pdu) {
		// Each JMX-backed getter here repeats the same object name, so renaming the monitor object
		// means touching all seven calls.
		return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=ProcessMonitor,name=CurrentBranched" , PAUSED_WO_COUNT_ATTR);
		
	}
	
	/**
	 * Like every setter in this class, this one casts to Integer and unboxes. A non-Integer
	 * argument throws ClassCastException, null throws NullPointerException, and on either failure
	 * the field stays unchanged.
	 */
	public synchronized void setCmsWoBranchedPausedValue(Object newValue,SnmpPdu pdu) {
		_cmsWoBranchedPaused = ((Integer)newValue).intValue();
	}
	/**
	 * { cmsWoBranchedStats 2 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public synchronized int getCmsWoBranchedCancelled(SnmpPdu pdu) {
	 	return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=ProcessMonitor,name=CurrentBranched" , CANCELLED_WO_COUNT_ATTR);
	}
	
	public synchronized void setCmsWoBranchedCancelledValue(Object newValue,SnmpPdu pdu) {
		_cmsWoBranchedCancelled = ((Integer)newValue).intValue();
	}
	/**
	 * { cmsWoBranchedStats 3 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public synchronized int getCmsWoBranchedQueued(SnmpPdu pdu) {
		return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=ProcessMonitor,name=CurrentBranched" , QUEUED_WO_COUNT_ATTR);
	}
	
	public synchronized void setCmsWoBranchedQueuedValue(Object newValue,SnmpPdu pdu) {
		_cmsWoBranchedQueued = ((Integer)newValue).intValue();
	}
	/**
	 * { cmsWoBranchedStats 4 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public synchronized int getCmsWoBranchedCompleted(SnmpPdu pdu) {
		return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=ProcessMonitor,name=CurrentBranched" , COMPLETED_WO_COUNT_ATTR);
	}
	
	public synchronized void setCmsWoBranchedCompletedValue(Object newValue,SnmpPdu pdu) {
		_cmsWoBranchedCompleted = ((Integer)newValue).intValue();
	}
	/**
	 * { cmsWoBranchedStats 5 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public synchronized int getCmsWoBranchedFailed(SnmpPdu pdu) {
		return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=ProcessMonitor,name=CurrentBranched" , FAILED_WO_COUNT_ATTR);
	}
	
	public synchronized void setCmsWoBranchedFailedValue(Object newValue,SnmpPdu pdu) {
		_cmsWoBranchedFailed = ((Integer)newValue).intValue();
	}
	/**
	 * { cmsWoBranchedStats 6 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public synchronized int getCmsWoBranchedBranched(SnmpPdu pdu) {
		// Returns whatever the last setter call stored, or 0 if no set has happened. Unlike its
		// neighbours, it makes no JMX call.
		return _cmsWoBranchedBranched;
	}
	
	/**
	 * This is the only setter in the class whose value shows up in an SNMP read, through the
	 * getter above.
	 */
	public synchronized void setCmsWoBranchedBranchedValue(Object newValue,SnmpPdu pdu) {
		_cmsWoBranchedBranched = ((Integer)newValue).intValue();
	}
	/**
	 * { cmsWoBranchedStats 7 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public synchronized int getCmsWoBranchedCreated(SnmpPdu pdu) {
		// Entry numbers and attribute order are independent: entry 7 reads Created, even though
		// CREATED_WO_COUNT_ATTR is the sixth constant.
		return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=ProcessMonitor,name=CurrentBranched" , CREATED_WO_COUNT_ATTR);
	}
	
	public synchronized void setCmsWoBranchedCreatedValue(Object newValue,SnmpPdu pdu) {
		_cmsWoBranchedCreated = ((Integer)newValue).intValue();
	}
	/**
	 * { cmsWoBranchedStats 8 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public synchronized int getCmsWoBranchedRunning(SnmpPdu pdu) {
		return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=ProcessMonitor,name=CurrentBranched" , RUNNING_WO_COUNT_ATTR);
	}
	
	public synchronized void setCmsWoBranchedRunningValue(Object newValue,SnmpPdu pdu) {
		_cmsWoBranchedRunning = ((Integer)newValue).intValue();
	}
	
}
