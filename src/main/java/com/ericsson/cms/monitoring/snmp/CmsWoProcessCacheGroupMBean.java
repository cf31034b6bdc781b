package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.SnmpBaseGroupMBean;
import com.fenbetix.protocol.snmp.SnmpPdu;

/**
 * This interface and it's corresponding implementation maps the process cache statistics to SNMP OIDs.
 * 
 */
public interface CmsWoProcessCacheGroupMBean extends SnmpBaseGroupMBean
 {
  /**
   * Getter method for cmsWoProcessCacheSize property
   * 
   * @param pdu
   *          request PDU, sent by the SNMP agent.
   * 
   * @return value for the cmsWoProcessCacheSize property
   */
  int getCmsWoProcessCacheSize(SnmpPdu pdu);

  /**
   * Getter method for cmsWoProcessCacheHits property
   * 
   * @param pdu
   *          request PDU, sent by the SNMP agent.
   * 
   * @return value for the cmsWoProcessCacheHits property
   */
  int getCmsWoProcessCacheHits(SnmpPdu pdu);

  /**
   * Getter method for cmsWoProcessCacheMisses property.
   * 
   * @param pdu
   *          request PDU, sent by the SNMP agent.
   * 
   * @return value for the cmsWoProcessCacheMisses property
   */
  int getCmsWoProcessCacheMisses(SnmpPdu pdu); 
 }
