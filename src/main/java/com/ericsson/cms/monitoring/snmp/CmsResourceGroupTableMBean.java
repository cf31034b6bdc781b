/*
 * Publishes two column getters, name and queue size, through the table's MBean; the index getter
 * and every setter stay outside this interface.
 */
package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpTableEntry;
import com.fenbetix.protocol.snmp.SnmpTableMBean;

public interface CmsResourceGroupTableMBean extends SnmpTableMBean {
	public String getCmsResourceGroupName(SnmpTableEntry cmsResourceGroupEntry,SnmpPdu pdu);
	public int getCmsResourceGroupQueueSize(SnmpTableEntry cmsResourceGroupEntry,SnmpPdu pdu);
}
