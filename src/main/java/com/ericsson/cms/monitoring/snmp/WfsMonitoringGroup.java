/*
 * Exposes the number of resource group queue MBeans as one SNMP integer. The count is taken afresh
 * on each request by querying the platform MBean server with the resource group name pattern.
 */
package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.OIDTreeNode;
import com.fenbetix.protocol.snmp.SnmpBaseGroup;
import com.fenbetix.protocol.snmp.SnmpPdu;

import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

public class WfsMonitoringGroup extends SnmpBaseGroup implements WfsMonitoringGroupMBean
 {
  private static final long serialVersionUID = 3949425799483226355L;
  protected int _cmsResourceGroupCount = 0;
  private static final String RESOURCE_GROUP_MBEAN_PREFIX = "com.tandbergtv.watchpoint:type=Queue,name=Resource Group";
  private static final Logger logger = Logger.getLogger(WfsMonitoringGroup.class);

  public WfsMonitoringGroup(OIDTreeNode root, String oid, Object[] args)
   {
    super(root, oid);
   }

  public synchronized int getCmsResourceGroupCount(SnmpPdu pdu)
   {
    MBeanServer server = JMXClient.getInstance().getMBeanServer();
    try
     {
      Set<ObjectName> objects = server.queryNames(null, new ObjectName(RESOURCE_GROUP_MBEAN_PREFIX + "*"));
      // Because the count is stored in the field, a later query that throws returns the previous
      // count, the last value set, or 0 if neither happened.
      _cmsResourceGroupCount = objects.size();
     } catch (Exception ex)
      {        
       logger.error("Error reading number of resource group queues", ex);
      }    
    return _cmsResourceGroupCount;
   }

  public synchronized void setCmsResourceGroupCountValue(Object newValue, SnmpPdu pdu)
   {
    _cmsResourceGroupCount = ((Integer) newValue).intValue();
   }
 }
