package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.SnmpBaseGroupMBean;
import com.fenbetix.protocol.snmp.SnmpPdu;

/**
 * Management interface for the eight branched work order counters, columns 1 to 8, in MIB order.
 */
public interface CmsWoBranchedStatsGroupMBean extends SnmpBaseGroupMBean {
	/** 
	 * { cmsWoBranchedStats 1 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public int getCmsWoBranchedPaused(SnmpPdu pdu);
	/** 
	 * { cmsWoBranchedStats 2 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public int getCmsWoBranchedCancelled(SnmpPdu pdu);
	/** 
	 * { cmsWoBranchedStats 3 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public int getCmsWoBranchedQueued(SnmpPdu pdu);
	/** 
	 * { cmsWoBranchedStats 4 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public int getCmsWoBranchedCompleted(SnmpPdu pdu);
	/** 
	 * { cmsWoBranchedStats 5 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public int getCmsWoBranchedFailed(SnmpPdu pdu);
	/** 
	 * { cmsWoBranchedStats 6 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public int getCmsWoBranchedBranched(SnmpPdu pdu);
	/** 
	 * { cmsWoBranchedStats 7 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public int getCmsWoBranchedCreated(SnmpPdu pdu);
	/** 
	 * { cmsWoBranchedStats 8 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public int getCmsWoBranchedRunning(SnmpPdu pdu);
}
