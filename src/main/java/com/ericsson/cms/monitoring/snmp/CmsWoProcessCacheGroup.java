/*
 * Exposes the ehcache statistics of the cache named Process Cache as three SNMP integers: object
 * count, hits and misses. Each getter resolves the statistics MBean on the platform server through
 * JMXClient and reads one attribute afresh on every request.
 */
package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.OIDTreeNode;
import com.fenbetix.protocol.snmp.SnmpBaseGroup;
import com.fenbetix.protocol.snmp.SnmpPdu;

import javax.management.ObjectName;

/**
 * Maps the process cache statistics JMX attributes to SNMP OIDs.
 * 
 */

public class CmsWoProcessCacheGroup extends SnmpBaseGroup implements CmsWoProcessCacheGroupMBean
 {
  private static final long serialVersionUID = -4319220189760844372L;
  protected int _cmsWoProcessCacheSize = 0;
  protected int _cmsWoProcessCacheHits = 0;
  protected int _cmsWoProcessCacheMisses = 0;

  public CmsWoProcessCacheGroup(OIDTreeNode root, String oid, Object[] args)
   {
    super(root, oid);
   }

  public synchronized int getCmsWoProcessCacheSize(SnmpPdu pdu) 
   {
     return this.getAttrValue("ObjectCount");      
   }

  /**
   * The setters require an Integer; any other type throws ClassCastException and null throws
   * NullPointerException.
   */
  public synchronized void setCmsWoProcessCacheSizeValue(Object newValue, SnmpPdu pdu)
   {
    _cmsWoProcessCacheSize = ((Integer) newValue).intValue();
   }

  public synchronized int getCmsWoProcessCacheHits(SnmpPdu pdu)
   {
    return this.getAttrValue("CacheHits");    
   }

  public synchronized void setCmsWoProcessCacheHitsValue(Object newValue, SnmpPdu pdu)
   {
    _cmsWoProcessCacheHits = ((Integer) newValue).intValue();
   }

  public synchronized int getCmsWoProcessCacheMisses(SnmpPdu pdu)
   {
    return this.getAttrValue("CacheMisses");    
   } 

  public synchronized void setCmsWoProcessCacheMissesValue(Object newValue, SnmpPdu pdu)
   {
    _cmsWoProcessCacheMisses = ((Integer) newValue).intValue();
   }
  
  private ObjectName getProcessCacheMbean()
   {
    // The CacheManager key ends in a wildcard, so the bean is found whatever suffix the manager
    // name carries; if several match, whichever the result set yields first is used.
    return JMXClient.getInstance().getMbeanByPattern("net.sf.ehcache:type=CacheStatistics,CacheManager=net.sf.ehcache.CacheManager*,name=Process Cache");
   }  
  
  /**
   * Returns 0 when no MBean matched, the read failed or the attribute is not a Long; a Long is
   * narrowed with intValue, so 3000000000 becomes -1294967296.
   */
  private int getAttrValue(String attribute)
   {
    ObjectName name = this.getProcessCacheMbean();
    Object attrValObj = JMXClient.getInstance().getMbeanAttribute(name, attribute);
    if (attrValObj != null && attrValObj instanceof Long)
     {
      return ((Long)attrValObj).intValue();      
     }   
    return 0;
   }  
 }
