/*
 * Declares the cmsQueuesResourceLog SNMP group contract that CmsQueuesResourceLogGroup implements.
 * It has four int getters, entries 1 to 4, and each receives the request PDU and returns average
 * delay, max size, current size or total.
 */
package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.SnmpBaseGroupMBean;
import com.fenbetix.protocol.snmp.SnmpPdu;

public interface CmsQueuesResourceLogGroupMBean extends SnmpBaseGroupMBean {
	/** 
	 * { cmsQueuesResourceLog 1 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public int getCmsQueuesResourceLogAverageQueueDelay(SnmpPdu pdu);
	/** 
	 * { cmsQueuesResourceLog 2 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public int getCmsQueuesResourceLogMaxSize(SnmpPdu pdu);
	/** 
	 * { cmsQueuesResourceLog 3 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public int getCmsQueuesResourceLogCurrentSize(SnmpPdu pdu);
	/** 
	 * { cmsQueuesResourceLog 4 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public int getCmsQueuesResourceLogTotal(SnmpPdu pdu);
}
