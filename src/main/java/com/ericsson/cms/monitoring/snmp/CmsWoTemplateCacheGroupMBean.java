package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.SnmpBaseGroupMBean;
import com.fenbetix.protocol.snmp.SnmpPdu;

/**
 * This interface and it's corresponding implementation maps the template cache statistics to SNMP OIDs.
 * 
 */
public interface CmsWoTemplateCacheGroupMBean extends SnmpBaseGroupMBean
 {
  /**
   * Getter method for cmsWoTemplateCacheSize property
   * 
   * @param pdu
   *          request PDU, sent by the SNMP agent.
   * 
   * @return value for the cmsWoTemplateCacheSize property
   */
  int getCmsWoTemplateCacheSize(SnmpPdu pdu);

  /**
   * Getter method for cmsWoTemplateCacheHits property
   * 
   * @param pdu
   *          request PDU, sent by the SNMP agent.
   * 
   * @return value for the cmsWoTemplateCacheHits property
   */
  int getCmsWoTemplateCacheHits(SnmpPdu pdu);

  /**
   * Getter method for cmsWoTemplateCacheMisses property.
   * 
   * @param pdu
   *          request PDU, sent by the SNMP agent.
   * 
   * @return value for the cmsWoTemplateCacheMisses property
   */
  int getCmsWoTemplateCacheMisses(SnmpPdu pdu); 
 }
