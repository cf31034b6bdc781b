/*
 * Serves the cmsQueuesResourceLog SNMP group in the same way as the process-log group, but against
 * the resource-logger queue's JMX object. Each getter makes a fresh JMXClient read while holding
 * the group's monitor, so requests to this group are serialized. The protected fields are written
 * only by the setters and are read by no getter in this class.
 */
package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.OIDTreeNode;
import com.fenbetix.protocol.snmp.SnmpBaseGroup;
import com.fenbetix.protocol.snmp.SnmpPdu;

public class CmsQueuesResourceLogGroup extends SnmpBaseGroup implements CmsQueuesResourceLogGroupMBean {
	private static final long serialVersionUID = -8833406244728237377L;

	/**
	 * A place to store the current member variable values.
	 */
	protected int _cmsQueuesResourceLogAverageQueueDelay = 0;
	protected int _cmsQueuesResourceLogMaxSize = 0;
	protected int _cmsQueuesResourceLogCurrentSize = 0;
	protected int _cmsQueuesResourceLogTotal = 0;
	
	/**
	 * These are JMX attribute names. Size backs the CurrentSize entry and Total backs Total, so
	 * for entry 3 the SNMP name differs from the attribute name.
	 */
	private static final String SIZE_ATTR = "Size";
	private static final String TOTAL_ATTR = "Total";
	private static final String MAX_SIZE_ATTR = "MaxSize";
	private static final String AVERAGE_DELAY_ATTR = "AverageDelay";
	
	public CmsQueuesResourceLogGroup(OIDTreeNode root,String oid,Object[] args) {
		super(root,oid);
	}
	
	/**
	 * { cmsQueuesResourceLog 1 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public synchronized int getCmsQueuesResourceLogAverageQueueDelay(SnmpPdu pdu) {
		long avgDelay = JMXClient.getInstance()
			.getLongAttributeVal("com.tandbergtv.watchpoint:type=Queue,category=Logger,name=resource-logger[0]" , AVERAGE_DELAY_ATTR);
		
		// Narrowing to int keeps the low 32 bits. A value up to Integer.MAX_VALUE passes
		// unchanged, while 2147483648 becomes -2147483648.
		return new Long(avgDelay).intValue();
	}
	
	/**
	 * Unboxes newValue after an Integer cast. A Long or String argument throws ClassCastException,
	 * null throws NullPointerException, and the field changes only when the cast and unboxing
	 * succeed.
	 */
	public synchronized void setCmsQueuesResourceLogAverageQueueDelayValue(Object newValue,SnmpPdu pdu) {
		_cmsQueuesResourceLogAverageQueueDelay = ((Integer)newValue).intValue();
	}
	/**
	 * { cmsQueuesResourceLog 2 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public synchronized int getCmsQueuesResourceLogMaxSize(SnmpPdu pdu) {
		// Every getter in this class passes the same object name, so pointing the group at another
		// queue instance means editing all four strings.
		return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=Queue,category=Logger,name=resource-logger[0]" , MAX_SIZE_ATTR);
	}
	
	public synchronized void setCmsQueuesResourceLogMaxSizeValue(Object newValue,SnmpPdu pdu) {
		_cmsQueuesResourceLogMaxSize = ((Integer)newValue).intValue();
	}
	/**
	 * { cmsQueuesResourceLog 3 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public synchronized int getCmsQueuesResourceLogCurrentSize(SnmpPdu pdu) {
		return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=Queue,category=Logger,name=resource-logger[0]" , SIZE_ATTR);
	}
	
	public synchronized void setCmsQueuesResourceLogCurrentSizeValue(Object newValue,SnmpPdu pdu) {
		_cmsQueuesResourceLogCurrentSize = ((Integer)newValue).intValue();
	}
	/**
	 * { cmsQueuesResourceLog 4 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public synchronized int getCmsQueuesResourceLogTotal(SnmpPdu pdu) {
		return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=Queue,category=Logger,name=resource-logger[0]" , TOTAL_ATTR);
	}
	
	public synchronized void setCmsQueuesResourceLogTotalValue(Object newValue,SnmpPdu pdu) {
		_cmsQueuesResourceLogTotal = ((Integer)newValue).intValue();
	}
	
}
