/*
 * Exposes the ehcache statistics of the cache named template-cache as three SNMP integers: object
 * count, hits and misses. Each getter looks up the statistics MBean through JMXClient and reads
 * one attribute on every request.
 */
package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.OIDTreeNode;
import com.fenbetix.protocol.snmp.SnmpBaseGroup;
import com.fenbetix.protocol.snmp.SnmpPdu;

import javax.management.ObjectName;

/**
 * Maps the template cache statistics JMX attributes to SNMP OIDs.
 * 
 */

public class CmsWoTemplateCacheGroup extends SnmpBaseGroup implements CmsWoTemplateCacheGroupMBean
 {
  private static final long serialVersionUID = -1952800709476363292L;
  protected int _cmsWoTemplateCacheSize = 0;
  protected int _cmsWoTemplateCacheHits = 0;
  protected int _cmsWoTemplateCacheMisses = 0;  

  public CmsWoTemplateCacheGroup(OIDTreeNode root, String oid, Object[] args)
   {
    super(root, oid);
   }

  public synchronized int getCmsWoTemplateCacheSize(SnmpPdu pdu) 
   {
     return this.getAttrValue("ObjectCount");      
   }

  /**
   * The setters need an Integer argument; other types throw ClassCastException and null throws
   * NullPointerException.
   */
  public synchronized void setCmsWoTemplateCacheSizeValue(Object newValue, SnmpPdu pdu)
   {
    _cmsWoTemplateCacheSize = ((Integer) newValue).intValue();
   }

  public synchronized int getCmsWoTemplateCacheHits(SnmpPdu pdu)
   {
    return this.getAttrValue("CacheHits");    
   }

  public synchronized void setCmsWoTemplateCacheHitsValue(Object newValue, SnmpPdu pdu)
   {
    _cmsWoTemplateCacheHits = ((Integer) newValue).intValue();
   }

  public synchronized int getCmsWoTemplateCacheMisses(SnmpPdu pdu)
   {
    return this.getAttrValue("CacheMisses");    
   } 

  public synchronized void setCmsWoTemplateCacheMissesValue(Object newValue, SnmpPdu pdu)
   {
    _cmsWoTemplateCacheMisses = ((Integer) newValue).intValue();
   }
  
  private ObjectName getTemplateCacheMbean()
   {
    // The trailing wildcard on the CacheManager key matches any manager name with that prefix;
    // when more than one bean matches, the first one the query set returns is used.
    return JMXClient.getInstance().getMbeanByPattern("net.sf.ehcache:type=CacheStatistics,CacheManager=net.sf.ehcache.CacheManager*,name=template-cache");
   }  
  
  /**
   * Yields 0 if the bean is missing, the read fails or the value is not a Long; a Long above
   * Integer.MAX_VALUE wraps, for example 2147483648 becomes -2147483648.
   */
  private int getAttrValue(String attribute)
   {
    ObjectName name = this.getTemplateCacheMbean();
    Object attrValObj = JMXClient.getInstance().getMbeanAttribute(name, attribute);
    if (attrValObj != null && attrValObj instanceof Long)
     {
      return ((Long)attrValObj).intValue();      
     }   
    return 0;
   }  
 }
