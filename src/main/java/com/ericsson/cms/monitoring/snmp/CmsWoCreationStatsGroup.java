/*
 * Serves the cmsWoCreationStats SNMP group with two readings from the Cumulative process monitor
 * JMX object. One is a per-minute creation rate returned as an int, and the other is a per-second
 * rate returned as text.
 */
package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.OIDTreeNode;
import com.fenbetix.protocol.snmp.SnmpBaseGroup;
import com.fenbetix.protocol.snmp.SnmpPdu;

public class CmsWoCreationStatsGroup extends SnmpBaseGroup implements CmsWoCreationStatsGroupMBean {
	private static final long serialVersionUID = 6348759093334895544L;

	protected int _cmsWoCreationRatePerMin = 0;
	protected String _cmsWoCreationRatePerSec = "";
	
	private static final String CREATE_RATE_ATTR = "CreateRate";
	private static final String CREATE_RATE_MIN_ATTR = "CreateRatePerMinute";
	
	public CmsWoCreationStatsGroup(OIDTreeNode root,String oid,Object[] args) {
		super(root,oid);
		
	}

	/**
	 * { cmsWoCreationStats 1 }
	 *
	 * SYNTAX Integer
	 * 
	 */
	public synchronized int getCmsWoCreationRatePerMin(SnmpPdu pdu) {
		return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=ProcessMonitor,name=Cumulative" , CREATE_RATE_MIN_ATTR);
		
	}
	
	public synchronized void setCmsWoCreationRatePerMinValue(Object newValue,SnmpPdu pdu) {
		_cmsWoCreationRatePerMin = ((Integer)newValue).intValue();
	}
	/**
	 * { cmsWoCreationStats 2 }
	 *
	 * SYNTAX CmsWoCreationStatsGroup_cmsWoCreationRatePerSec_column
	 * 
	 */
	public synchronized String getCmsWoCreationRatePerSec(SnmpPdu pdu) {
		// The per-second rate is fetched as a double and returned as a string, which keeps the
		// fraction that an int entry would lose.
		double createRate = JMXClient.getInstance().getDoubleAttributeVal("com.tandbergtv.watchpoint:type=ProcessMonitor,name=Cumulative" , CREATE_RATE_ATTR);
		
		// Double.toString turns 0.5 into "0.5", 2.0 into "2.0" and 0.0001 into "1.0E-4", so
		// consumers must accept scientific notation.
		return new Double(createRate).toString();
	}
	
	public synchronized void setCmsWoCreationRatePerSecValue(Object newValue,SnmpPdu pdu) {
		_cmsWoCreationRatePerSec = ((String)newValue);
	}
	
	
}
