package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.SnmpBaseGroupMBean;
import com.fenbetix.protocol.snmp.SnmpPdu;

/**
 * This interface and it's corresponding implementation maps the work order counts to SNMP OIDs.
 * 
 */
public interface CmsWoStatsGroupMBean extends SnmpBaseGroupMBean
 {
  /**
   * Getter method for cmsWoPaused property
   * 
   * @param pdu
   *          request PDU, sent by the SNMP agent.
   * 
   * @return value for the cmsWoPaused property
   */
  int getCmsWoPaused(SnmpPdu pdu);

  /**
   * Getter method for cmsWoCancelled property
   * 
   * @param pdu
   *          request PDU, sent by the SNMP agent.
   * 
   * @return value for the cmsWoCancelled property
   */
  int getCmsWoCancelled(SnmpPdu pdu);

  /**
   * Getter method for cmsWoQueued property
   * 
   * @param pdu
   *          request PDU, sent by the SNMP agent.
   * 
   * @return value for the cmsWoQueued property
   */
  int getCmsWoQueued(SnmpPdu pdu);

  /**
   * Getter method for cmsWoCompleted property
   * 
   * @param pdu
   *          request PDU, sent by the SNMP agent.
   * 
   * @return value for the cmsWoCompleted property
   */
  int getCmsWoCompleted(SnmpPdu pdu);

  /**
   * Getter method for cmsWoFailed property
   * 
   * @param pdu
   *          request PDU, sent by the SNMP agent.
   * 
   * @return value for the cmsWoFailed property
   */
  int getCmsWoFailed(SnmpPdu pdu);

  /**
   * Getter method for cmsWoBranched property
   * 
   * @param pdu
   *          request PDU, sent by the SNMP agent.
   * 
   * @return value for the cmsWoBranched property
   */  
  int getCmsWoBranched(SnmpPdu pdu); 

  /**
   * Getter method for cmsWoCreated property
   * 
   * @param pdu
   *          request PDU, sent by the SNMP agent.
   * 
   * @return value for the cmsWoCreated property
   */  
  int getCmsWoCreated(SnmpPdu pdu); 

  /**
   * Getter method for cmsWoRunning property
   * 
   * @param pdu
   *          request PDU, sent by the SNMP agent.
   * 
   * @return value for the cmsWoRunning property
   */  
  int getCmsWoRunning(SnmpPdu pdu); 
 }
