/*
 * Declares the cmsQueuesProcessLog SNMP group contract that CmsQueuesProcessLogGroup implements.
 * It has four int getters, entries 1 to 4, and each receives the request PDU and returns average
 * delay, max size, current size or total.
 */
package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.SnmpBaseGroupMBean;
import com.fenbetix.protocol.snmp.SnmpPdu;

public interface CmsQueuesProcessLogGroupMBean extends SnmpBaseGroupMBean {
	/** 
	 * { cmsQueuesProcessLog 1 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public int getCmsQueuesProcessLogAverageQueueDelay(SnmpPdu pdu);
	/** 
	 * { cmsQueuesProcessLog 2 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public int getCmsQueuesProcessLogMaxSize(SnmpPdu pdu);
	/** 
	 * { cmsQueuesProcessLog 3 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public int getCmsQueuesProcessLogCurrentSize(SnmpPdu pdu);
	/** 
	 * { cmsQueuesProcessLog 4 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public int getCmsQueuesProcessLogTotal(SnmpPdu pdu);
}
