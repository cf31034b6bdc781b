/*
 * Declares the trafficking alerts group's single int getter, entry 1, which receives the request
 * PDU.
 */
package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.SnmpBaseGroupMBean;
import com.fenbetix.protocol.snmp.SnmpPdu;

public interface CmsTraffickingAlertsGroupMBean extends SnmpBaseGroupMBean {
	/** 
	 * { cmsTraffickingAlerts 1 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public int getCmsTraffickingAlertsUnresolved(SnmpPdu pdu);

}
