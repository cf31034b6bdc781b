package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.SnmpBaseGroupMBean;
import com.fenbetix.protocol.snmp.SnmpPdu;

/**
 * This interface and it's corresponding implementation maps the JMX API for WO Creation Statistics SNMP OIDs.
 * 
 */
public interface CmsWoCreationStatsGroupMBean extends SnmpBaseGroupMBean
 { 
  /**
   * Getter method for cmsWoCreationRatePerMin property
   * 
   * @param pdu
   *          request PDU, sent by the SNMP agent.
   * 
   * @return value for the cmsWoCreationRatePerMin property
   */
  int getCmsWoCreationRatePerMin(SnmpPdu pdu);
  
  /**
   * Getter method for cmsWoCreationRatePerSec property
   * 
   * @param pdu
   *          request PDU, sent by the SNMP agent.
   * 
   * @return value for the cmsWoCreationRatePerSec property
   */
  String getCmsWoCreationRatePerSec(SnmpPdu pdu);
 
 }
