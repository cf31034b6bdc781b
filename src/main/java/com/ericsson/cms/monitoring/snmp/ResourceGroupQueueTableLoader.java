/*
 * Fills the resource group SNMP table with one row per queue MBean whose name key starts with the
 * resource group prefix. Each row gets its position index, the queue's name key and its Size
 * attribute. populateResourceGroupTable drives the scan and prepareResourceGroupEntry builds each
 * row.
 */
package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.SnmpTableEntry;

import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

public class ResourceGroupQueueTableLoader
 {
  private static final String RESOURCE_GROUP_MBEAN_PREFIX = "com.tandbergtv.watchpoint:type=Queue,name=Resource Group";
  private static final String RESOURCE_GROUP_SIZE_ATTR = "Size";
  private static final Logger logger = Logger.getLogger(ResourceGroupQueueTableLoader.class);
  private CmsResourceGroupTable table = null;
  
  public ResourceGroupQueueTableLoader(CmsResourceGroupTable table)
   {
    this.table = table;
   }
  
  /**
   * Populates resource group information into the snmp table.
   *
   */
  public void populateResourceGroupTable()
   {
    MBeanServer server = JMXClient.getInstance().getMBeanServer();
    try
     {
      // The trailing * makes this a pattern on the name value, so every queue whose name begins
      // with the prefix matches; the set's iteration order decides the row indexes.
      Set<ObjectName> objects = server.queryNames(null, new ObjectName(RESOURCE_GROUP_MBEAN_PREFIX + "*"));
      Iterator<ObjectName> i = objects.iterator();
      int index = 0; 
      while(i.hasNext())
       {
        ObjectName mbean = i.next();
        logger.debug("processing -" + mbean);
        SnmpTableEntry entry = this.prepareResourceGroupEntry(index,  mbean);
        if (entry != null)
         {
          table.addRow(entry);
         }        
        // The index advances even when a row is skipped, so with three queues where the second has
        // no Size the rows get indexes 0 and 2.
        index++;
       }
      logger.debug("Resource group count = " + index);
     } catch (Exception ex)
      {
        // A failure part-way, such as a Size that is not an Integer, ends the scan; rows added
        // before it stay in the table.
        logger.error("Error populating resource group queue table", ex);        
      }
   }
  
  /**
   * Creates and populates an entry in the resource group queue table.
   * Returns null if the queue size couldn't be read.
   */
  private SnmpTableEntry prepareResourceGroupEntry(int index, ObjectName mbean)
   {    
    Object groupSize = JMXClient.getInstance().getMbeanAttribute(mbean,RESOURCE_GROUP_SIZE_ATTR);
    logger.debug("Queue name = " + mbean.getKeyProperty("name"));
    if (groupSize != null)
     {      
      int size = (Integer)groupSize;
      CmsResourceGroupEntry entry = new CmsResourceGroupEntry(this.table, index,
          mbean.getKeyProperty("name"), size);
      return entry;      
     }
    return null;
   }
 }
