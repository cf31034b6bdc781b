/*
 * Serves the cmsQueuesProcessLog SNMP group by reading four attributes of the process-logger
 * queue's JMX object on each request, through JMXClient.getInstance(). Every getter and setter is
 * synchronized on the group instance, so concurrent SNMP requests against it run one at a time,
 * including the JMX call. The setters write only the protected fields, and no getter reads those
 * fields, so every returned value comes from JMX rather than from a prior set.
 */
package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.OIDTreeNode;
import com.fenbetix.protocol.snmp.SnmpBaseGroup;
import com.fenbetix.protocol.snmp.SnmpPdu;

public class CmsQueuesProcessLogGroup extends SnmpBaseGroup implements CmsQueuesProcessLogGroupMBean {
	private static final long serialVersionUID = 4004545239065073374L;

	/**
	 * A place to store the current member variable values.
	 */
	protected int _cmsQueuesProcessLogAverageQueueDelay = 0;
	protected int _cmsQueuesProcessLogMaxSize = 0;
	protected int _cmsQueuesProcessLogCurrentSize = 0;
	protected int _cmsQueuesProcessLogTotal = 0;
	
	/**
	 * These are the attribute names passed to JMXClient, and they must match the attribute names
	 * of the queue's JMX object. CmsQueuesResourceLogGroup uses the same spellings for its own
	 * queue.
	 */
	private static final String SIZE_ATTR = "Size";
	private static final String TOTAL_ATTR = "Total";
	private static final String MAX_SIZE_ATTR = "MaxSize";
	private static final String AVERAGE_DELAY_ATTR = "AverageDelay";
	
	public CmsQueuesProcessLogGroup(OIDTreeNode root,String oid,Object[] args) {
		super(root,oid);
	}
	
	/**
	 * { cmsQueuesProcessLog 1 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public synchronized int getCmsQueuesProcessLogAverageQueueDelay(SnmpPdu pdu) {
		long avgDelay = JMXClient.getInstance().getLongAttributeVal("com.tandbergtv.watchpoint:type=Queue,category=Logger,name=process-logger[0]" , AVERAGE_DELAY_ATTR);
		// Narrowing the long to int keeps only the low 32 bits, so a delay above Integer.MAX_VALUE
		// wraps; for example, 4294967297 becomes 1.
		return new Long(avgDelay).intValue();
	}
	
	/**
	 * The cast unboxes newValue. A non-Integer argument throws ClassCastException and null throws
	 * NullPointerException; in both cases the field keeps its old value.
	 */
	public synchronized void setCmsQueuesProcessLogAverageQueueDelayValue(Object newValue,SnmpPdu pdu) {
		_cmsQueuesProcessLogAverageQueueDelay = ((Integer)newValue).intValue();
	}
	/**
	 * { cmsQueuesProcessLog 2 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public synchronized int getCmsQueuesProcessLogMaxSize(SnmpPdu pdu) {
		return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=Queue,category=Logger,name=process-logger[0]" , MAX_SIZE_ATTR);
	}
	
	public synchronized void setCmsQueuesProcessLogMaxSizeValue(Object newValue,SnmpPdu pdu) {
		_cmsQueuesProcessLogMaxSize = ((Integer)newValue).intValue();
	}
	/**
	 * { cmsQueuesProcessLog 3 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public synchronized int getCmsQueuesProcessLogCurrentSize(SnmpPdu pdu) {
		return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=Queue,category=Logger,name=process-logger[0]" , SIZE_ATTR);
		
	}
	
	public synchronized void setCmsQueuesProcessLogCurrentSizeValue(Object newValue,SnmpPdu pdu) {
		_cmsQueuesProcessLogCurrentSize = ((Integer)newValue).intValue();
	}
	/**
	 * { cmsQueuesProcessLog 4 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public synchronized int getCmsQueuesProcessLogTotal(SnmpPdu pdu) {
		return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=Queue,category=Logger,name=process-logger[0]" , TOTAL_ATTR);
	}
	
	public synchronized void setCmsQueuesProcessLogTotalValue(Object newValue,SnmpPdu pdu) {
		_cmsQueuesProcessLogTotal = ((Integer)newValue).intValue();
	}
	
}
