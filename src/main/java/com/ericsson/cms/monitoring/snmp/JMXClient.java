package com.ericsson.cms.monitoring.snmp;

import java.lang.management.ManagementFactory;
import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * A utility class that retrieves metrics from JMX beans
 *
 */
public class JMXClient
 {
  private static JMXClient _jmxClient = null;    
  private static Logger logger = Logger.getLogger(JMXClient.class);
  private MBeanServer server = null;
  
  private JMXClient()
   {
    server = ManagementFactory.getPlatformMBeanServer();
   }
  
  /**
   * 
   * @return a singleton instance of JMXClient
   */
  public static JMXClient getInstance()
   {
    // Lazily created without synchronization, so concurrent first calls may each build an
    // instance; all instances wrap the same platform MBean server.
    if (_jmxClient == null)
     {
      _jmxClient = new JMXClient();
     }
    return _jmxClient;
   }
  
  /**
   * Gets a integer attribute value of an mbean.
   * Returns 0 if either the attribute was null or it couldn't be located.
   */
  public int getIntAttributeVal(String mbeanName, String attribute)
   {
    // Only an exact Integer match is returned; a Long or other numeric attribute also yields 0, so
    // callers cannot tell zero from a failed read.
    Object obj = this.getMbeanAttribute(mbeanName, attribute);
    if (obj instanceof java.lang.Integer)
     {
      return (Integer)obj;      
     }    
     return 0;
   }
  
  /**
   * Gets a long attribute value of an mbean.
   * Returns 0 if either the attribute was null or it couldn't be located.
   */  
  public long getLongAttributeVal(String mbeanName, String attribute)
   {
    Object obj = this.getMbeanAttribute(mbeanName, attribute);
    if (obj instanceof java.lang.Long)
     {
      return (Long)obj;      
     }    
     return 0; 
   }
  
  /**
   * Gets a double attribute value of an mbean.
   * Returns 0 if either the attribute was null or it couldn't be located.
   */  
  public double getDoubleAttributeVal(String mbeanName, String attribute)
   {
    Object obj = this.getMbeanAttribute(mbeanName, attribute);
    if (obj instanceof java.lang.Double)
     {
      return (Double)obj;      
     }    
     return 0;  
   }
  
  /**
   * Gets an MBean attribute value given an MBean object name and the attribute name.
   */
  private Object getMbeanAttribute(String mbeanName, String attribute)
   {
    try
     {
      ObjectName name = new ObjectName(mbeanName);
      // The attribute is fetched twice, once for the null test and once to return, so a changing
      // value may differ between the two reads.
      if (name != null && server != null && 
          server.getAttribute(name, attribute) != null)
       {
        return server.getAttribute(name, attribute);
       }
     } catch (Exception ex)
      {      
        logger.warn("[Monitoring Error] Unable to retrieve attribute: " + attribute + " for MBean:" + mbeanName, ex);
      }   
    return null;
   }
  
  /**
   * Gets an MBean attribute value given an MBean ObjectName and the attribute name.
   */
  public Object getMbeanAttribute(ObjectName mbean, String attribute)
   {
    try
     {           
      // A null ObjectName is what getMbeanByPattern returns when nothing matches, so this check
      // turns that case into null without logging.
      if (mbean == null)
       {
        return null;
       }
      return server.getAttribute(mbean, attribute);
     } catch (Exception ex)
      {      
        logger.warn("[Monitoring Error] Unable to retrieve attribute: " + attribute + " for MBean:" + mbean.getCanonicalName(), ex);
      }   
    return null;
   }  
  
  /**
   * @return the instance of MBeanserver
   */
  public MBeanServer getMBeanServer()
   {
    return server;
   }
  
  
  /**
   * Searches the platform MBeanServer for MBeans matching the pattern and
   * returns the first one found, or null if none matches.
   */
  public ObjectName getMbeanByPattern(String pattern)
   {
    MBeanServer server = JMXClient.getInstance().getMBeanServer();
    try
     {
      // A null query name with a pattern object name returns every registered name that matches
      // the pattern.
      Set<ObjectName> objects = server.queryNames(null, new ObjectName(pattern));
      if (objects == null || objects.size() == 0)
       {
        return null;
       }
      Iterator<ObjectName> i = objects.iterator();    
      // Set order is unspecified, so when several MBeans match, which one is returned is not
      // fixed.
      ObjectName obj = i.next();
      logger.debug("Located MBean:" + obj.getCanonicalName());
      return obj;
     } catch (Exception ex)
      {      
        logger.warn("[Monitoring Error] Unable to locate MBean " + pattern, ex);        
      } 
    return null;
   }
 }
