/*
 * Declares the SNMP-facing contract for a message-offload queue group. It has four int getters,
 * numbered 1 to 4 under cmsQueuesMessageOffload, and each takes the request PDU and returns
 * average delay, max size, current size or total.
 */
package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.SnmpBaseGroupMBean;
import com.fenbetix.protocol.snmp.SnmpPdu;

public interface CmsQueuesMessageOffloadGroupMBean extends SnmpBaseGroupMBean {
	/** 
	 * { cmsQueuesMessageOffload 1 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public int getCmsQueuesMessageOffloadAverageQueueDelay(SnmpPdu pdu);
	/** 
	 * { cmsQueuesMessageOffload 2 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public int getCmsQueuesMessageOffloadMaxSize(SnmpPdu pdu);
	/** 
	 * { cmsQueuesMessageOffload 3 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public int getCmsQueuesMessageOffloadCurrentSize(SnmpPdu pdu);
	/** 
	 * { cmsQueuesMessageOffload 4 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public int getCmsQueuesMessageOffloadTotal(SnmpPdu pdu);
}
