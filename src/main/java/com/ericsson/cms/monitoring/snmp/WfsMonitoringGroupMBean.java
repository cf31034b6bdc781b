package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.SnmpBaseGroupMBean;
import com.fenbetix.protocol.snmp.SnmpPdu;

/**
 * This interface and it's corresponding implementation maps the resource group queue count to SNMP OIDs.
 * 
 */
public interface WfsMonitoringGroupMBean extends SnmpBaseGroupMBean
 {
  /**
   * Getter method for cmsResourceGroupCount property
   * 
   * @param pdu
   *          request PDU, sent by the SNMP agent.
   * 
   * @return value for the cmsResourceGroupCount property
   */
  int getCmsResourceGroupCount(SnmpPdu pdu);
 }
