/*
 * Publishes eight work order counts (paused, cancelled, queued, completed, failed, branched,
 * created, running) as SNMP integers. Each count is read live from one attribute of the same
 * process monitor MBean through JMXClient.getIntAttributeVal. Every getter is synchronized on the
 * group instance, so concurrent SNMP requests to this group are served one at a time. A missing
 * MBean, a failed read or an attribute that is not an Integer all come back as 0, so 0 can mean
 * either no work orders or no data.
 */
package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.OIDTreeNode;
import com.fenbetix.protocol.snmp.SnmpBaseGroup;
import com.fenbetix.protocol.snmp.SnmpPdu;

import org.apache.log4j.Logger;

/**
 * Maps the work order counts of the process monitor JMX bean to SNMP OIDs.
 * 
 */

public class CmsWoStatsGroup extends SnmpBaseGroup implements CmsWoStatsGroupMBean
 {
  private static final long serialVersionUID = 1L;
  /**
   * Each field holds the last value passed to its matching setter and starts at 0.
   */
  protected int _cmsWoPaused = 0;
  protected int _cmsWoCancelled = 0;
  protected int _cmsWoQueued = 0;
  protected int _cmsWoCompleted = 0;
  protected int _cmsWoFailed = 0;
  protected int _cmsWoBranched = 0;
  protected int _cmsWoCreated = 0;   
  protected int _cmsWoRunning = 0;   
  /**
   * Attribute names on the process monitor MBean; each getter pairs one of them with the same
   * fixed object name.
   */
  private static final String CANCELLED_WO_COUNT_ATTR = "Cancelled";
  private static final String PAUSED_WO_COUNT_ATTR = "Paused";
  private static final String QUEUED_WO_COUNT_ATTR = "Queued";
  private static final String COMPLETED_WO_COUNT_ATTR = "Completed";
  private static final String FAILED_WO_COUNT_ATTR = "Failed";
  private static final String BRANCHED_WO_COUNT_ATTR = "Branched";
  private static final String CREATED_WO_COUNT_ATTR = "Created";
  private static final String RUNNING_WO_COUNT_ATTR = "Running";
  
  private static Logger logger = Logger.getLogger(CmsWoStatsGroup.class);
  
  public CmsWoStatsGroup(OIDTreeNode root, String oid, Object[] args)
   {
    super(root, oid);
   }

  public synchronized int getCmsWoPaused(SnmpPdu pdu) 
   {
    // The object name is a literal, not a pattern, so the read succeeds only if an MBean is
    // registered under exactly this name.
    return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=ProcessMonitor,name=Current", PAUSED_WO_COUNT_ATTR);
   }

  public synchronized void setCmsWoPausedValue(Object newValue, SnmpPdu pdu)
   {
    // The setters require an Integer; another type throws ClassCastException and null throws
    // NullPointerException.
    _cmsWoPaused = ((Integer) newValue).intValue();
   }

  public synchronized int getCmsWoCancelled(SnmpPdu pdu)
   {
    // Logged at debug level on each cancelled-count request; the other getters log nothing
    // themselves.
    logger.debug("Connecting to JMXBean");
    return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=ProcessMonitor,name=Current", CANCELLED_WO_COUNT_ATTR);    
   }

  public synchronized void setCmsWoCancelledValue(Object newValue, SnmpPdu pdu)
   {
    _cmsWoCancelled = ((Integer) newValue).intValue();
   }

  public synchronized int getCmsWoQueued(SnmpPdu pdu)
   {
    return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=ProcessMonitor,name=Current", QUEUED_WO_COUNT_ATTR);    
   }

  public synchronized void setCmsWoQueuedValue(Object newValue, SnmpPdu pdu)
   {
    _cmsWoQueued = ((Integer) newValue).intValue();
   }

  public synchronized int getCmsWoCompleted(SnmpPdu pdu)
   {
    return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=ProcessMonitor,name=Current", COMPLETED_WO_COUNT_ATTR);    
   }

  public synchronized void setCmsWoCompletedValue(Object newValue, SnmpPdu pdu)
   {
    _cmsWoCompleted = ((Integer) newValue).intValue();
   }

  public synchronized int getCmsWoFailed(SnmpPdu pdu)
   {
    return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=ProcessMonitor,name=Current", FAILED_WO_COUNT_ATTR);    
   }

  public synchronized void setCmsWoFailedValue(Object newValue, SnmpPdu pdu)
   {
    _cmsWoFailed = ((Integer) newValue).intValue();
   }

  public synchronized int getCmsWoBranched(SnmpPdu pdu)
   {
    return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=ProcessMonitor,name=Current", BRANCHED_WO_COUNT_ATTR);    
   }

  public synchronized void setCmsWoBranchedValue(Object newValue, SnmpPdu pdu)
   {
    _cmsWoBranched = ((Integer) newValue).intValue();
   }
   
  public synchronized int getCmsWoCreated(SnmpPdu pdu)
   {
    return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=ProcessMonitor,name=Current", CREATED_WO_COUNT_ATTR);    
   }

  public synchronized void setCmsWoCreatedValue(Object newValue, SnmpPdu pdu)
   {
    _cmsWoCreated = ((Integer) newValue).intValue();
   }   

  public synchronized int getCmsWoRunning(SnmpPdu pdu)
   {
    // Read the same way as the other counts: a Long attribute would still yield 0, because only
    // Integer values pass through getIntAttributeVal.
    return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=ProcessMonitor,name=Current", RUNNING_WO_COUNT_ATTR);
   }

  public synchronized void setCmsWoRunningValue(Object newValue, SnmpPdu pdu)
   {
    _cmsWoRunning = ((Integer) newValue).intValue();
   }     
 }
