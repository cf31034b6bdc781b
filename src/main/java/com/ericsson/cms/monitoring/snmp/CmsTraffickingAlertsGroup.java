/*
 * Serves the single cmsTraffickingAlerts SNMP entry. The unresolved count is the sum of two
 * attributes read from the same schedule monitor JMX object.
 */
package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.OIDTreeNode;
import com.fenbetix.protocol.snmp.SnmpBaseGroup;
import com.fenbetix.protocol.snmp.SnmpPdu;

public class CmsTraffickingAlertsGroup extends SnmpBaseGroup implements CmsTraffickingAlertsGroupMBean {
	private static final long serialVersionUID = 5203208548689965088L;

	protected int _cmsTraffickingAlertsUnresolved = 0;
	
	private static final String PLANNER_ATTR = "Planner";
	private static final String PITCH_ATTR = "PitchSchedule";
	
	public CmsTraffickingAlertsGroup(OIDTreeNode root,String oid,Object[] args) {
		super(root,oid);
	}

	/**
	 * { cmsTraffickingAlerts 1 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public synchronized int getCmsTraffickingAlertsUnresolved(SnmpPdu pdu) {
		// The two reads are separate JMX calls, so the sum is not a single snapshot. For example,
		// Planner 3 and PitchSchedule 4 give 7, and an int overflow would wrap.
		return JMXClient.getInstance()
		.getIntAttributeVal("com.tandbergtv.watchpoint:type=ScheduleMonitor", PLANNER_ATTR) 
		+ JMXClient.getInstance()
		.getIntAttributeVal("com.tandbergtv.watchpoint:type=ScheduleMonitor", PITCH_ATTR);
		
	}
	
	public synchronized void setCmsTraffickingAlertsUnresolvedValue(Object newValue,SnmpPdu pdu) {
		 _cmsTraffickingAlertsUnresolved = ((Integer)newValue).intValue();
	}

}
