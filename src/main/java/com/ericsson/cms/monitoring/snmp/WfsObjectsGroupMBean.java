package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.SnmpBaseGroupMBean;

/**
 * This interface and it's corresponding implementation maps the WFS objects group to SNMP OIDs.
 * 
 */
public interface WfsObjectsGroupMBean extends SnmpBaseGroupMBean
 { 
 }
