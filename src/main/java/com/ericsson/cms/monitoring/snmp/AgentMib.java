/*
 * Holds one lazily created instance of each of twelve SNMP group classes, each bound to a fixed
 * OID under a shared tree root, and registers or unregisters them with an MBean server.
 * registerMBeans must run first, because it stores the server and root that every register,
 * unregister and getter path reads. Each register helper creates its group only if absent and
 * registers it only if its name is free, so repeating a call changes nothing. Getters run the
 * helper when their field is null. Failures in the bulk calls are logged and rethrown as
 * SnmpException.
 */
package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.OIDTreeNode;
import com.fenbetix.protocol.snmp.SnmpException;
import com.fenbetix.util.ErrorLog;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Keeps one static instance of each MIB group and registers it under a fixed
 * "fenbeTix:name=<Class>" ObjectName.
 */
public class AgentMib {
  /**
   * Null until registerMBeans runs, so earlier helper calls fail; the getters catch and log that
   * failure.
   */
  private static MBeanServer  _server;
  /**
   * Passed to every group constructor as the tree the group attaches to.
   */
  private static OIDTreeNode  _root;
  
  /**
   * Package-visible, created by the register helpers and never cleared by unregistering, so a
   * later registration reuses the same instance.
   */
  static CmsQueuesMessageOffloadGroup  _cmsQueuesMessageOffloadGroup;
  static CmsWoTemplateCacheGroup  _cmsWoTemplateCacheGroup;
  static CmsWoCreationStatsGroup  _cmsWoCreationStatsGroup;
  static CmsQueuesProcessLogGroup  _cmsQueuesProcessLogGroup;
  static CmsWoStatsGroup  _cmsWoStatsGroup;
  static CmsWoProcessCacheGroup  _cmsWoProcessCacheGroup;
  static WfsMonitoringGroup  _wfsMonitoringGroup;
  static CmsTraffickingAlertsGroup  _cmsTraffickingAlertsGroup;
  static WfsObjectsGroup  _wfsObjectsGroup;
  static CmsWoBranchedStatsGroup  _cmsWoBranchedStatsGroup;
  static CmsQueuesResourceLogGroup  _cmsQueuesResourceLogGroup;
  static CmsResourceGroupTable  _cmsResourceGroupTable;
  
  /**
   * Registers in a fixed order, and the first failure stops the rest. Groups before it stay
   * registered, while later ones are neither created nor registered. SnmpException carries only
   * the cause's toString text and must be unchecked, since no throws clause is declared.
   */
  public static void registerMBeans (MBeanServer server, OIDTreeNode root) {
    _server = server;
    _root = root;
    
    try {
      registerCmsQueuesMessageOffloadGroup();
      registerCmsWoTemplateCacheGroup();
      registerCmsWoCreationStatsGroup();
      registerCmsQueuesProcessLogGroup();
      registerCmsWoStatsGroup();
      registerCmsWoProcessCacheGroup();
      registerWfsMonitoringGroup();
      registerCmsTraffickingAlertsGroup();
      registerWfsObjectsGroup();
      registerCmsWoBranchedStatsGroup();
      registerCmsQueuesResourceLogGroup();
      registerCmsResourceGroupTable();      
    } catch (Exception e) {
      ErrorLog.error(e);
      throw new SnmpException(e.toString());
    }
  }
  
  /**
   * Unregisters in the same order. The MBean server throws InstanceNotFoundException for a name
   * that is not registered, so one missing group stops all groups after it from being
   * unregistered.
   */
  public static void unregisterMBeans () {
    try {
      unregisterCmsQueuesMessageOffloadGroup();
      unregisterCmsWoTemplateCacheGroup();
      unregisterCmsWoCreationStatsGroup();
      unregisterCmsQueuesProcessLogGroup();
      unregisterCmsWoStatsGroup();
      unregisterCmsWoProcessCacheGroup();
      unregisterWfsMonitoringGroup();
      unregisterCmsTraffickingAlertsGroup();
      unregisterWfsObjectsGroup();
      unregisterCmsWoBranchedStatsGroup();
      unregisterCmsQueuesResourceLogGroup();
      unregisterCmsResourceGroupTable();      
    } catch (Exception e) {
      ErrorLog.error(e);
      throw new SnmpException(e.toString());
    }
  }
  
  /**
   * Creates the group only once, then registers it only if the name is free. A second call, from a
   * getter or a repeated registerMBeans, therefore does nothing.
   */
  public static void registerCmsQueuesMessageOffloadGroup() throws Exception {
    if (_cmsQueuesMessageOffloadGroup == null)
      _cmsQueuesMessageOffloadGroup = new CmsQueuesMessageOffloadGroup(_root, ".1.3.6.1.4.1.11021.20.3.6.3", null);
    ObjectName objName = new ObjectName("fenbeTix:name=CmsQueuesMessageOffloadGroup");
    if (!_server.isRegistered(objName))
      _server.registerMBean(_cmsQueuesMessageOffloadGroup, objName);
  }
  
  /**
   * Removes only the MBean registration; the instance stays in its field for the next register
   * call to reuse.
   */
  public static void unregisterCmsQueuesMessageOffloadGroup() throws Exception {
    _server.unregisterMBean(new ObjectName("fenbeTix:name=CmsQueuesMessageOffloadGroup"));
  }
  
  public static void registerCmsWoTemplateCacheGroup() throws Exception {
    if (_cmsWoTemplateCacheGroup == null)
      _cmsWoTemplateCacheGroup = new CmsWoTemplateCacheGroup(_root, ".1.3.6.1.4.1.11021.20.3.3.2", null);
    ObjectName objName = new ObjectName("fenbeTix:name=CmsWoTemplateCacheGroup");
    if (!_server.isRegistered(objName))
      _server.registerMBean(_cmsWoTemplateCacheGroup, objName);
  }
  
  public static void unregisterCmsWoTemplateCacheGroup() throws Exception {
    _server.unregisterMBean(new ObjectName("fenbeTix:name=CmsWoTemplateCacheGroup"));
  }
  
  public static void registerCmsWoCreationStatsGroup() throws Exception {
    if (_cmsWoCreationStatsGroup == null)
      _cmsWoCreationStatsGroup = new CmsWoCreationStatsGroup(_root, ".1.3.6.1.4.1.11021.20.3.4.3", null);
    ObjectName objName = new ObjectName("fenbeTix:name=CmsWoCreationStatsGroup");
    if (!_server.isRegistered(objName))
      _server.registerMBean(_cmsWoCreationStatsGroup, objName);
  }
  
  public static void unregisterCmsWoCreationStatsGroup() throws Exception {
    _server.unregisterMBean(new ObjectName("fenbeTix:name=CmsWoCreationStatsGroup"));
  }
  
  /**
   * Same pattern; its OID sits beside CmsQueuesResourceLogGroup's and
   * CmsQueuesMessageOffloadGroup's, differing only in the last digit.
   */
  public static void registerCmsQueuesProcessLogGroup() throws Exception {
    if (_cmsQueuesProcessLogGroup == null)
      _cmsQueuesProcessLogGroup = new CmsQueuesProcessLogGroup(_root, ".1.3.6.1.4.1.11021.20.3.6.2", null);
    ObjectName objName = new ObjectName("fenbeTix:name=CmsQueuesProcessLogGroup");
    if (!_server.isRegistered(objName))
      _server.registerMBean(_cmsQueuesProcessLogGroup, objName);
  }
  
  public static void unregisterCmsQueuesProcessLogGroup() throws Exception {
    _server.unregisterMBean(new ObjectName("fenbeTix:name=CmsQueuesProcessLogGroup"));
  }
  
  public static void registerCmsWoStatsGroup() throws Exception {
    if (_cmsWoStatsGroup == null)
      _cmsWoStatsGroup = new CmsWoStatsGroup(_root, ".1.3.6.1.4.1.11021.20.3.4.1", null);
    ObjectName objName = new ObjectName("fenbeTix:name=CmsWoStatsGroup");
    if (!_server.isRegistered(objName))
      _server.registerMBean(_cmsWoStatsGroup, objName);
  }
  
  public static void unregisterCmsWoStatsGroup() throws Exception {
    _server.unregisterMBean(new ObjectName("fenbeTix:name=CmsWoStatsGroup"));
  }
  
  public static void registerCmsWoProcessCacheGroup() throws Exception {
    if (_cmsWoProcessCacheGroup == null)
      _cmsWoProcessCacheGroup = new CmsWoProcessCacheGroup(_root, ".1.3.6.1.4.1.11021.20.3.3.1", null);
    ObjectName objName = new ObjectName("fenbeTix:name=CmsWoProcessCacheGroup");
    if (!_server.isRegistered(objName))
      _server.registerMBean(_cmsWoProcessCacheGroup, objName);
  }
  
  public static void unregisterCmsWoProcessCacheGroup() throws Exception {
    _server.unregisterMBean(new ObjectName("fenbeTix:name=CmsWoProcessCacheGroup"));
  }
  
  /**
   * This OID is a prefix of the OIDs of every other group here except WfsObjectsGroup. Each group
   * is still created separately against the same root, not nested under this one.
   */
  public static void registerWfsMonitoringGroup() throws Exception {
    if (_wfsMonitoringGroup == null)
      _wfsMonitoringGroup = new WfsMonitoringGroup(_root, ".1.3.6.1.4.1.11021.20.3", null);
    ObjectName objName = new ObjectName("fenbeTix:name=WfsMonitoringGroup");
    if (!_server.isRegistered(objName))
      _server.registerMBean(_wfsMonitoringGroup, objName);
  }
  
  public static void unregisterWfsMonitoringGroup() throws Exception {
    _server.unregisterMBean(new ObjectName("fenbeTix:name=WfsMonitoringGroup"));
  }
  
  public static void registerCmsTraffickingAlertsGroup() throws Exception {
    if (_cmsTraffickingAlertsGroup == null)
      _cmsTraffickingAlertsGroup = new CmsTraffickingAlertsGroup(_root, ".1.3.6.1.4.1.11021.20.3.5", null);
    ObjectName objName = new ObjectName("fenbeTix:name=CmsTraffickingAlertsGroup");
    if (!_server.isRegistered(objName))
      _server.registerMBean(_cmsTraffickingAlertsGroup, objName);
  }
  
  public static void unregisterCmsTraffickingAlertsGroup() throws Exception {
    _server.unregisterMBean(new ObjectName("fenbeTix:name=CmsTraffickingAlertsGroup"));
  }
  
  /**
   * The only group whose OID does not start with this file's .20.3 prefix.
   */
  public static void registerWfsObjectsGroup() throws Exception {
    if (_wfsObjectsGroup == null)
      _wfsObjectsGroup = new WfsObjectsGroup(_root, ".1.3.6.1.4.1.11021.20.1", null);
    ObjectName objName = new ObjectName("fenbeTix:name=WfsObjectsGroup");
    if (!_server.isRegistered(objName))
      _server.registerMBean(_wfsObjectsGroup, objName);
  }
  
  public static void unregisterWfsObjectsGroup() throws Exception {
    _server.unregisterMBean(new ObjectName("fenbeTix:name=WfsObjectsGroup"));
  }
  
  public static void registerCmsWoBranchedStatsGroup() throws Exception {
    if (_cmsWoBranchedStatsGroup == null)
      _cmsWoBranchedStatsGroup = new CmsWoBranchedStatsGroup(_root, ".1.3.6.1.4.1.11021.20.3.4.2", null);
    ObjectName objName = new ObjectName("fenbeTix:name=CmsWoBranchedStatsGroup");
    if (!_server.isRegistered(objName))
      _server.registerMBean(_cmsWoBranchedStatsGroup, objName);
  }
  
  public static void unregisterCmsWoBranchedStatsGroup() throws Exception {
    _server.unregisterMBean(new ObjectName("fenbeTix:name=CmsWoBranchedStatsGroup"));
  }
  
  public static void registerCmsQueuesResourceLogGroup() throws Exception {
    if (_cmsQueuesResourceLogGroup == null)
      _cmsQueuesResourceLogGroup = new CmsQueuesResourceLogGroup(_root, ".1.3.6.1.4.1.11021.20.3.6.1", null);
    ObjectName objName = new ObjectName("fenbeTix:name=CmsQueuesResourceLogGroup");
    if (!_server.isRegistered(objName))
      _server.registerMBean(_cmsQueuesResourceLogGroup, objName);
  }
  
  public static void unregisterCmsQueuesResourceLogGroup() throws Exception {
    _server.unregisterMBean(new ObjectName("fenbeTix:name=CmsQueuesResourceLogGroup"));
  }
  
  /**
   * Same create-once, register-if-free pattern as the groups, even though this one is a table.
   */
  public static void registerCmsResourceGroupTable() throws Exception {
    if (_cmsResourceGroupTable == null)
      _cmsResourceGroupTable = new CmsResourceGroupTable(_root, ".1.3.6.1.4.1.11021.20.3.2", null);
    ObjectName objName = new ObjectName("fenbeTix:name=CmsResourceGroupTable");
    if (!_server.isRegistered(objName))
      _server.registerMBean(_cmsResourceGroupTable, objName);
  }
  
  public static void unregisterCmsResourceGroupTable() throws Exception {
    _server.unregisterMBean(new ObjectName("fenbeTix:name=CmsResourceGroupTable"));
  }
  
  /**
   * Returns the shared group and registers it on first use. A failure is only logged, so callers
   * can get null back. If construction succeeded but the MBean step failed, they instead get an
   * instance that is not registered, and a later call will not retry.
   */
  public static CmsQueuesMessageOffloadGroup getCmsQueuesMessageOffloadGroup () {
    if (_cmsQueuesMessageOffloadGroup == null) {
      try {
        registerCmsQueuesMessageOffloadGroup();
      } catch (Exception e) {
        ErrorLog.error(e);
      }
    }
    return _cmsQueuesMessageOffloadGroup;
  }
  
  /**
   * Same lazy pattern; callers must handle a null return.
   */
  public static CmsWoTemplateCacheGroup getCmsWoTemplateCacheGroup () {
    if (_cmsWoTemplateCacheGroup == null) {
      try {
        registerCmsWoTemplateCacheGroup();
      } catch (Exception e) {
        ErrorLog.error(e);
      }
    }
    return _cmsWoTemplateCacheGroup;
  }
  
  public static CmsWoCreationStatsGroup getCmsWoCreationStatsGroup () {
    if (_cmsWoCreationStatsGroup == null) {
      try {
        registerCmsWoCreationStatsGroup();
      } catch (Exception e) {
        ErrorLog.error(e);
      }
    }
    return _cmsWoCreationStatsGroup;
  }
  
  public static CmsQueuesProcessLogGroup getCmsQueuesProcessLogGroup () {
    if (_cmsQueuesProcessLogGroup == null) {
      try {
        registerCmsQueuesProcessLogGroup();
      } catch (Exception e) {
        ErrorLog.error(e);
      }
    }
    return _cmsQueuesProcessLogGroup;
  }
  
  public static CmsWoStatsGroup getCmsWoStatsGroup () {
    if (_cmsWoStatsGroup == null) {
      try {
        registerCmsWoStatsGroup();
      } catch (Exception e) {
        ErrorLog.error(e);
      }
    }
    return _cmsWoStatsGroup;
  }
  
  public static CmsWoProcessCacheGroup getCmsWoProcessCacheGroup () {
    if (_cmsWoProcessCacheGroup == null) {
      try {
        registerCmsWoProcessCacheGroup();
      } catch (Exception e) {
        ErrorLog.error(e);
      }
    }
    return _cmsWoProcessCacheGroup;
  }
  
  public static WfsMonitoringGroup getWfsMonitoringGroup () {
    if (_wfsMonitoringGroup == null) {
      try {
        registerWfsMonitoringGroup();
      } catch (Exception e) {
        ErrorLog.error(e);
      }
    }
    return _wfsMonitoringGroup;
  }
  
  public static CmsTraffickingAlertsGroup getCmsTraffickingAlertsGroup () {
    if (_cmsTraffickingAlertsGroup == null) {
      try {
        registerCmsTraffickingAlertsGroup();
      } catch (Exception e) {
        ErrorLog.error(e);
      }
    }
    return _cmsTraffickingAlertsGroup;
  }
  
  public static WfsObjectsGroup getWfsObjectsGroup () {
    if (_wfsObjectsGroup == null) {
      try {
        registerWfsObjectsGroup();
      } catch (Exception e) {
        ErrorLog.error(e);
      }
    }
    return _wfsObjectsGroup;
  }
  
  public static CmsWoBranchedStatsGroup getCmsWoBranchedStatsGroup () {
    if (_cmsWoBranchedStatsGroup == null) {
      try {
        registerCmsWoBranchedStatsGroup();
      } catch (Exception e) {
        ErrorLog.error(e);
      }
    }
    return _cmsWoBranchedStatsGroup;
  }
  
  public static CmsQueuesResourceLogGroup getCmsQueuesResourceLogGroup () {
    if (_cmsQueuesResourceLogGroup == null) {
      try {
        registerCmsQueuesResourceLogGroup();
      } catch (Exception e) {
        ErrorLog.error(e);
      }
    }
    return _cmsQueuesResourceLogGroup;
  }
  
  /**
   * Last of the twelve getters, with the same null and partial-registration outcomes as the first.
   */
  public static CmsResourceGroupTable getCmsResourceGroupTable () {
    if (_cmsResourceGroupTable == null) {
      try {
        registerCmsResourceGroupTable();
      } catch (Exception e) {
        ErrorLog.error(e);
      }
    }
    return _cmsResourceGroupTable;
  }
}
