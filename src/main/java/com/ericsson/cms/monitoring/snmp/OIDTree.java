/*
 * Builds, on first request, an in-memory SNMP object-identifier tree of named nodes, and hands the
 * same root back on every later call. getTree creates the root and walks down the standard
 * iso.org.dod.internet.private.enterprises prefix to one enterprise number. Under that number it
 * hangs the notification, object, conformance and monitoring branches, and calls
 * addCmsResourceGroupTable partway through to insert the one table. Each node is created through
 * addChild on its parent with its full dotted OID, then tagged with a MIB name and flags that mark
 * it as a group, scalar, table or table column. getTree keeps the finished tree in the static
 * _root field, while the helper only adds nodes under the parent it is given.
 */
package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.OIDTreeNode;

/**
 * This class creates the OID tree of the TTV_WATCHPOINT_MIB definition.
 * The tree is built once and cached.
 */
public class OIDTree {
	
	/**
	 * Holds the finished root once getTree has built the whole tree. Null means no build has
	 * finished yet, so the next call builds from scratch.
	 */
	private static OIDTreeNode _root = null;
   /**
    * Returns the root node of the OID tree, building it on first use.
    */
	public static OIDTreeNode getTree() {
		// Every call after the first finished build returns this same node instance. All callers
		// therefore share one tree, and a setter call one caller makes on any node is seen by all
		// the others.
		if (_root != null) return _root;
		
		// The root takes an empty OID string and only a MIB name. Every node below gets its OID
		// from the addChild call on its parent, written out in full with a leading dot rather than
		// as a single arc relative to the parent.
		OIDTreeNode node_TTV_WATCHPOINT_MIB = new OIDTreeNode("");
		node_TTV_WATCHPOINT_MIB.setMibNodeName("TTV_WATCHPOINT_MIB");
		
		// Each addChild result is cast back to OIDTreeNode so the name and flag setters can be
		// called on it. The first six nodes spell out the standard prefix one arc at a time, e.g.
		// Dod at .1.3.6 is the child of Org at .1.3, and none of them is flagged as a group node.
		OIDTreeNode node_iso = (OIDTreeNode)node_TTV_WATCHPOINT_MIB.addChild(".1");
		node_iso.setMibNodeName("Iso");
		
		OIDTreeNode node_org = (OIDTreeNode)node_iso.addChild(".1.3");
		node_org.setMibNodeName("Org");
		
		OIDTreeNode node_dod = (OIDTreeNode)node_org.addChild(".1.3.6");
		node_dod.setMibNodeName("Dod");
		
		OIDTreeNode node_internet = (OIDTreeNode)node_dod.addChild(".1.3.6.1");
		node_internet.setMibNodeName("Internet");
		
		OIDTreeNode node_private = (OIDTreeNode)node_internet.addChild(".1.3.6.1.4");
		node_private.setMibNodeName("Private");
		
		OIDTreeNode node_enterprises = (OIDTreeNode)node_private.addChild(".1.3.6.1.4.1");
		node_enterprises.setMibNodeName("Enterprises");
		
		// The enterprise node at .1.3.6.1.4.1.11021 is the first node flagged as a group node.
		// From here down, every structural node in getTree carries that flag, and so does every
		// leaf.
		OIDTreeNode node_tandbergtv = (OIDTreeNode)node_enterprises.addChild(".1.3.6.1.4.1.11021");
		node_tandbergtv.setMibNodeName("Tandbergtv");
		node_tandbergtv.setGroupNode(true);
		
		// Wfs at .20 is the branch point for four children, added in this order: notifications
		// (.0), objects (.1), conformance (.2) and monitoring (.3).
		OIDTreeNode node_wfs = (OIDTreeNode)node_tandbergtv.addChild(".1.3.6.1.4.1.11021.20");
		node_wfs.setMibNodeName("Wfs");
		node_wfs.setGroupNode(true);
		
		// The fourteen notification nodes below take sub-identifiers 1 through 14 with no trailing
		// .0. Unlike the value leaves further down, they get no scalar flag, syntax type, object
		// name or access setting, only a name and the group flag.
		OIDTreeNode node_wfsNotifications = (OIDTreeNode)node_wfs.addChild(".1.3.6.1.4.1.11021.20.0");
		node_wfsNotifications.setMibNodeName("WfsNotifications");
		node_wfsNotifications.setGroupNode(true);
		
		OIDTreeNode node_databaseOperationFailed = (OIDTreeNode)node_wfsNotifications.addChild(".1.3.6.1.4.1.11021.20.0.1");
		node_databaseOperationFailed.setMibNodeName("DatabaseOperationFailed");
		node_databaseOperationFailed.setGroupNode(true);
		
		OIDTreeNode node_duplicateParameters = (OIDTreeNode)node_wfsNotifications.addChild(".1.3.6.1.4.1.11021.20.0.2");
		node_duplicateParameters.setMibNodeName("DuplicateParameters");
		node_duplicateParameters.setGroupNode(true);
		
		OIDTreeNode node_duplicateRequest = (OIDTreeNode)node_wfsNotifications.addChild(".1.3.6.1.4.1.11021.20.0.3");
		node_duplicateRequest.setMibNodeName("DuplicateRequest");
		node_duplicateRequest.setGroupNode(true);
		
		OIDTreeNode node_failedLoginAttempt = (OIDTreeNode)node_wfsNotifications.addChild(".1.3.6.1.4.1.11021.20.0.4");
		node_failedLoginAttempt.setMibNodeName("FailedLoginAttempt");
		node_failedLoginAttempt.setGroupNode(true);
		
		OIDTreeNode node_protectionKeyMismatch = (OIDTreeNode)node_wfsNotifications.addChild(".1.3.6.1.4.1.11021.20.0.5");
		node_protectionKeyMismatch.setMibNodeName("ProtectionKeyMismatch");
		node_protectionKeyMismatch.setGroupNode(true);
		
		OIDTreeNode node_resourceFailed = (OIDTreeNode)node_wfsNotifications.addChild(".1.3.6.1.4.1.11021.20.0.6");
		node_resourceFailed.setMibNodeName("ResourceFailed");
		node_resourceFailed.setGroupNode(true);
		
		// The MIB name is registered with the spelling written here, so anything that looks nodes
		// up by MIB name must use this exact string.
		OIDTreeNode node_resourceIntializationFailed = (OIDTreeNode)node_wfsNotifications.addChild(".1.3.6.1.4.1.11021.20.0.7");
		node_resourceIntializationFailed.setMibNodeName("ResourceIntializationFailed");
		node_resourceIntializationFailed.setGroupNode(true);
		
		OIDTreeNode node_saveWorkorderFailed = (OIDTreeNode)node_wfsNotifications.addChild(".1.3.6.1.4.1.11021.20.0.8");
		node_saveWorkorderFailed.setMibNodeName("SaveWorkorderFailed");
		node_saveWorkorderFailed.setGroupNode(true);
		
		OIDTreeNode node_createWorkorderFailed = (OIDTreeNode)node_wfsNotifications.addChild(".1.3.6.1.4.1.11021.20.0.9");
		node_createWorkorderFailed.setMibNodeName("CreateWorkorderFailed");
		node_createWorkorderFailed.setGroupNode(true);
		
		// From here on the last arc has two digits (.10 to .14). The OIDs are still added in
		// ascending numeric order, right after .9.
		OIDTreeNode node_workorderFailed = (OIDTreeNode)node_wfsNotifications.addChild(".1.3.6.1.4.1.11021.20.0.10");
		node_workorderFailed.setMibNodeName("WorkorderFailed");
		node_workorderFailed.setGroupNode(true);
		
		OIDTreeNode node_invalidTemplateLicense = (OIDTreeNode)node_wfsNotifications.addChild(".1.3.6.1.4.1.11021.20.0.11");
		node_invalidTemplateLicense.setMibNodeName("InvalidTemplateLicense");
		node_invalidTemplateLicense.setGroupNode(true);
		
		OIDTreeNode node_templateIngestFailed = (OIDTreeNode)node_wfsNotifications.addChild(".1.3.6.1.4.1.11021.20.0.12");
		node_templateIngestFailed.setMibNodeName("TemplateIngestFailed");
		node_templateIngestFailed.setGroupNode(true);
		
		OIDTreeNode node_pitchScheduleNotification = (OIDTreeNode)node_wfsNotifications.addChild(".1.3.6.1.4.1.11021.20.0.13");
		node_pitchScheduleNotification.setMibNodeName("PitchScheduleNotification");
		node_pitchScheduleNotification.setGroupNode(true);
		
		// PlannerNotification at .0.14 is the last notification. A new one would take .0.15 under
		// the same parent and needs the same two setter calls to match its siblings.
		OIDTreeNode node_plannerNotification = (OIDTreeNode)node_wfsNotifications.addChild(".1.3.6.1.4.1.11021.20.0.14");
		node_plannerNotification.setMibNodeName("PlannerNotification");
		node_plannerNotification.setGroupNode(true);
		
		// WfsObjects holds a single scalar leaf, the trap message, and itself carries only a name
		// and the group flag.
		OIDTreeNode node_wfsObjects = (OIDTreeNode)node_wfs.addChild(".1.3.6.1.4.1.11021.20.1");
		node_wfsObjects.setMibNodeName("WfsObjects");
		node_wfsObjects.setGroupNode(true);
		
		// A scalar leaf is registered by its instance OID, not by an object node. Here .20.1.1.0
		// is the parent .20.1 plus object arc 1 plus instance arc 0, and no separate node exists
		// for .20.1.1 in between. Every scalar leaf below follows this same layout.
		OIDTreeNode node_trapMessage = (OIDTreeNode)node_wfsObjects.addChild(".1.3.6.1.4.1.11021.20.1.1.0");
		node_trapMessage.setMibNodeName("TrapMessage");
		node_trapMessage.setGroupNode(true);
		// A scalar leaf gets both the group flag and the scalar flag. It also gets a syntax type,
		// an object name and an access value, set in that order.
		node_trapMessage.setScalarNode(true);
		// Syntax type 1 is used here, for CmsWoCreationRatePerSec and for the CmsResourceGroupName
		// column. Every other value-bearing node in this tree uses 2.
		node_trapMessage.setRealSyntaxType((byte) 1);
		// The object name ties a leaf to a named group. All leaves in one group use the same
		// string, for example all eight CmsWoStats leaves use "fenbeTix:name=CmsWoStatsGroup". A
		// new leaf in a group must use that group's exact string.
		node_trapMessage.setObjectName("fenbeTix:name=WfsObjectsGroup");
		// Access 1 appears only on this leaf. The other scalars and two of the table columns use
		// 2, and the table index column uses 0.
		node_trapMessage.setAccess(1);
		
		// The conformance branch at .20.2 and the six nodes under it are structure only: group
		// nodes with names and no leaves. No value in this tree is reached through .20.2.
		OIDTreeNode node_wfsConformance = (OIDTreeNode)node_wfs.addChild(".1.3.6.1.4.1.11021.20.2");
		node_wfsConformance.setMibNodeName("WfsConformance");
		node_wfsConformance.setGroupNode(true);
		
		OIDTreeNode node_wfsCompliances = (OIDTreeNode)node_wfsConformance.addChild(".1.3.6.1.4.1.11021.20.2.1");
		node_wfsCompliances.setMibNodeName("WfsCompliances");
		node_wfsCompliances.setGroupNode(true);
		
		OIDTreeNode node_wfsFullCompliance = (OIDTreeNode)node_wfsCompliances.addChild(".1.3.6.1.4.1.11021.20.2.1.1");
		node_wfsFullCompliance.setMibNodeName("WfsFullCompliance");
		node_wfsFullCompliance.setGroupNode(true);
		
		// WfsGroups is a sibling of WfsCompliances under conformance, so its three children sit at
		// .20.2.2.1 to .20.2.2.3.
		OIDTreeNode node_wfsGroups = (OIDTreeNode)node_wfsConformance.addChild(".1.3.6.1.4.1.11021.20.2.2");
		node_wfsGroups.setMibNodeName("WfsGroups");
		node_wfsGroups.setGroupNode(true);
		
		OIDTreeNode node_wfsTraps = (OIDTreeNode)node_wfsGroups.addChild(".1.3.6.1.4.1.11021.20.2.2.1");
		node_wfsTraps.setMibNodeName("WfsTraps");
		node_wfsTraps.setGroupNode(true);
		
		OIDTreeNode node_wfsTrapVariables = (OIDTreeNode)node_wfsGroups.addChild(".1.3.6.1.4.1.11021.20.2.2.2");
		node_wfsTrapVariables.setMibNodeName("WfsTrapVariables");
		node_wfsTrapVariables.setGroupNode(true);
		
		OIDTreeNode node_wfsPerformanceVariables = (OIDTreeNode)node_wfsGroups.addChild(".1.3.6.1.4.1.11021.20.2.2.3");
		node_wfsPerformanceVariables.setMibNodeName("WfsPerformanceVariables");
		node_wfsPerformanceVariables.setGroupNode(true);
		
		// WfsMonitoring gets six children in ascending arc order: the resource group count scalar
		// (.1.0), the resource group table (.2), the caches (.3), the work order counters (.4),
		// the alerts (.5) and the queues (.6).
		OIDTreeNode node_wfsMonitoring = (OIDTreeNode)node_wfs.addChild(".1.3.6.1.4.1.11021.20.3");
		node_wfsMonitoring.setMibNodeName("WfsMonitoring");
		node_wfsMonitoring.setGroupNode(true);
		
		// CmsResourceGroupCount is registered as instance ".20.3.1.0" directly under
		// WfsMonitoring. It uses "fenbeTix:name=WfsMonitoringGroup", which no other leaf here
		// shares.
		OIDTreeNode node_cmsResourceGroupCount = (OIDTreeNode)node_wfsMonitoring.addChild(".1.3.6.1.4.1.11021.20.3.1.0");
		node_cmsResourceGroupCount.setMibNodeName("CmsResourceGroupCount");
		node_cmsResourceGroupCount.setGroupNode(true);
		node_cmsResourceGroupCount.setScalarNode(true);
		node_cmsResourceGroupCount.setRealSyntaxType((byte) 2);
		node_cmsResourceGroupCount.setObjectName("fenbeTix:name=WfsMonitoringGroup");
		node_cmsResourceGroupCount.setAccess(2);
		
		// Inserting the table here, between .3.1.0 and .3.3, keeps the children of WfsMonitoring
		// added in the same ascending OID order used everywhere else in getTree. A new child of
		// WfsMonitoring should be added at the point that keeps this order.
		addCmsResourceGroupTable(node_wfsMonitoring);
		
		// CmsWoCache groups two caches, process and template. Each cache has the same three
		// leaves, numbered 1 size, 2 hits and 3 misses.
		OIDTreeNode node_cmsWoCache = (OIDTreeNode)node_wfsMonitoring.addChild(".1.3.6.1.4.1.11021.20.3.3");
		node_cmsWoCache.setMibNodeName("CmsWoCache");
		node_cmsWoCache.setGroupNode(true);
		
		OIDTreeNode node_cmsWoProcessCache = (OIDTreeNode)node_cmsWoCache.addChild(".1.3.6.1.4.1.11021.20.3.3.1");
		node_cmsWoProcessCache.setMibNodeName("CmsWoProcessCache");
		node_cmsWoProcessCache.setGroupNode(true);
		
		// Each cache leaf sits directly under its cache node, e.g. size at .3.3.1.1.0 under
		// .3.3.1. All three leaves of one cache share that cache's object name string.
		OIDTreeNode node_cmsWoProcessCacheSize = (OIDTreeNode)node_cmsWoProcessCache.addChild(".1.3.6.1.4.1.11021.20.3.3.1.1.0");
		node_cmsWoProcessCacheSize.setMibNodeName("CmsWoProcessCacheSize");
		node_cmsWoProcessCacheSize.setGroupNode(true);
		node_cmsWoProcessCacheSize.setScalarNode(true);
		node_cmsWoProcessCacheSize.setRealSyntaxType((byte) 2);
		node_cmsWoProcessCacheSize.setObjectName("fenbeTix:name=CmsWoProcessCacheGroup");
		node_cmsWoProcessCacheSize.setAccess(2);
		
		OIDTreeNode node_cmsWoProcessCacheHits = (OIDTreeNode)node_cmsWoProcessCache.addChild(".1.3.6.1.4.1.11021.20.3.3.1.2.0");
		node_cmsWoProcessCacheHits.setMibNodeName("CmsWoProcessCacheHits");
		node_cmsWoProcessCacheHits.setGroupNode(true);
		node_cmsWoProcessCacheHits.setScalarNode(true);
		node_cmsWoProcessCacheHits.setRealSyntaxType((byte) 2);
		node_cmsWoProcessCacheHits.setObjectName("fenbeTix:name=CmsWoProcessCacheGroup");
		node_cmsWoProcessCacheHits.setAccess(2);
		
		OIDTreeNode node_cmsWoProcessCacheMisses = (OIDTreeNode)node_cmsWoProcessCache.addChild(".1.3.6.1.4.1.11021.20.3.3.1.3.0");
		node_cmsWoProcessCacheMisses.setMibNodeName("CmsWoProcessCacheMisses");
		node_cmsWoProcessCacheMisses.setGroupNode(true);
		node_cmsWoProcessCacheMisses.setScalarNode(true);
		node_cmsWoProcessCacheMisses.setRealSyntaxType((byte) 2);
		node_cmsWoProcessCacheMisses.setObjectName("fenbeTix:name=CmsWoProcessCacheGroup");
		node_cmsWoProcessCacheMisses.setAccess(2);
		
		// The template cache repeats the process cache layout one arc over, at .3.3.2. The
		// suffixes 1.0, 2.0 and 3.0 again mean size, hits and misses, but with a different object
		// name string.
		OIDTreeNode node_cmsWoTemplateCache = (OIDTreeNode)node_cmsWoCache.addChild(".1.3.6.1.4.1.11021.20.3.3.2");
		node_cmsWoTemplateCache.setMibNodeName("CmsWoTemplateCache");
		node_cmsWoTemplateCache.setGroupNode(true);
		
		OIDTreeNode node_cmsWoTemplateCacheSize = (OIDTreeNode)node_cmsWoTemplateCache.addChild(".1.3.6.1.4.1.11021.20.3.3.2.1.0");
		node_cmsWoTemplateCacheSize.setMibNodeName("CmsWoTemplateCacheSize");
		node_cmsWoTemplateCacheSize.setGroupNode(true);
		node_cmsWoTemplateCacheSize.setScalarNode(true);
		node_cmsWoTemplateCacheSize.setRealSyntaxType((byte) 2);
		node_cmsWoTemplateCacheSize.setObjectName("fenbeTix:name=CmsWoTemplateCacheGroup");
		node_cmsWoTemplateCacheSize.setAccess(2);
		
		OIDTreeNode node_cmsWoTemplateCacheHits = (OIDTreeNode)node_cmsWoTemplateCache.addChild(".1.3.6.1.4.1.11021.20.3.3.2.2.0");
		node_cmsWoTemplateCacheHits.setMibNodeName("CmsWoTemplateCacheHits");
		node_cmsWoTemplateCacheHits.setGroupNode(true);
		node_cmsWoTemplateCacheHits.setScalarNode(true);
		node_cmsWoTemplateCacheHits.setRealSyntaxType((byte) 2);
		node_cmsWoTemplateCacheHits.setObjectName("fenbeTix:name=CmsWoTemplateCacheGroup");
		node_cmsWoTemplateCacheHits.setAccess(2);
		
		OIDTreeNode node_cmsWoTemplateCacheMisses = (OIDTreeNode)node_cmsWoTemplateCache.addChild(".1.3.6.1.4.1.11021.20.3.3.2.3.0");
		node_cmsWoTemplateCacheMisses.setMibNodeName("CmsWoTemplateCacheMisses");
		node_cmsWoTemplateCacheMisses.setGroupNode(true);
		node_cmsWoTemplateCacheMisses.setScalarNode(true);
		node_cmsWoTemplateCacheMisses.setRealSyntaxType((byte) 2);
		node_cmsWoTemplateCacheMisses.setObjectName("fenbeTix:name=CmsWoTemplateCacheGroup");
		node_cmsWoTemplateCacheMisses.setAccess(2);
		
		// CmsWorkOrders has three groups of counters: overall stats (.4.1), branched stats (.4.2)
		// and creation stats (.4.3).
		OIDTreeNode node_cmsWorkOrders = (OIDTreeNode)node_wfsMonitoring.addChild(".1.3.6.1.4.1.11021.20.3.4");
		node_cmsWorkOrders.setMibNodeName("CmsWorkOrders");
		node_cmsWorkOrders.setGroupNode(true);
		
		OIDTreeNode node_cmsWoStats = (OIDTreeNode)node_cmsWorkOrders.addChild(".1.3.6.1.4.1.11021.20.3.4.1");
		node_cmsWoStats.setMibNodeName("CmsWoStats");
		node_cmsWoStats.setGroupNode(true);
		
		// The eight state counters run from .4.1.1.0 to .4.1.8.0 in the order paused, cancelled,
		// queued, completed, failed, branched, created, running.
		OIDTreeNode node_cmsWoPaused = (OIDTreeNode)node_cmsWoStats.addChild(".1.3.6.1.4.1.11021.20.3.4.1.1.0");
		node_cmsWoPaused.setMibNodeName("CmsWoPaused");
		node_cmsWoPaused.setGroupNode(true);
		node_cmsWoPaused.setScalarNode(true);
		node_cmsWoPaused.setRealSyntaxType((byte) 2);
		node_cmsWoPaused.setObjectName("fenbeTix:name=CmsWoStatsGroup");
		node_cmsWoPaused.setAccess(2);
		
		OIDTreeNode node_cmsWoCancelled = (OIDTreeNode)node_cmsWoStats.addChild(".1.3.6.1.4.1.11021.20.3.4.1.2.0");
		node_cmsWoCancelled.setMibNodeName("CmsWoCancelled");
		node_cmsWoCancelled.setGroupNode(true);
		node_cmsWoCancelled.setScalarNode(true);
		node_cmsWoCancelled.setRealSyntaxType((byte) 2);
		node_cmsWoCancelled.setObjectName("fenbeTix:name=CmsWoStatsGroup");
		node_cmsWoCancelled.setAccess(2);
		
		OIDTreeNode node_cmsWoQueued = (OIDTreeNode)node_cmsWoStats.addChild(".1.3.6.1.4.1.11021.20.3.4.1.3.0");
		node_cmsWoQueued.setMibNodeName("CmsWoQueued");
		node_cmsWoQueued.setGroupNode(true);
		node_cmsWoQueued.setScalarNode(true);
		node_cmsWoQueued.setRealSyntaxType((byte) 2);
		node_cmsWoQueued.setObjectName("fenbeTix:name=CmsWoStatsGroup");
		node_cmsWoQueued.setAccess(2);
		
		OIDTreeNode node_cmsWoCompleted = (OIDTreeNode)node_cmsWoStats.addChild(".1.3.6.1.4.1.11021.20.3.4.1.4.0");
		node_cmsWoCompleted.setMibNodeName("CmsWoCompleted");
		node_cmsWoCompleted.setGroupNode(true);
		node_cmsWoCompleted.setScalarNode(true);
		node_cmsWoCompleted.setRealSyntaxType((byte) 2);
		node_cmsWoCompleted.setObjectName("fenbeTix:name=CmsWoStatsGroup");
		node_cmsWoCompleted.setAccess(2);
		
		OIDTreeNode node_cmsWoFailed = (OIDTreeNode)node_cmsWoStats.addChild(".1.3.6.1.4.1.11021.20.3.4.1.5.0");
		node_cmsWoFailed.setMibNodeName("CmsWoFailed");
		node_cmsWoFailed.setGroupNode(true);
		node_cmsWoFailed.setScalarNode(true);
		node_cmsWoFailed.setRealSyntaxType((byte) 2);
		node_cmsWoFailed.setObjectName("fenbeTix:name=CmsWoStatsGroup");
		node_cmsWoFailed.setAccess(2);
		
		OIDTreeNode node_cmsWoBranched = (OIDTreeNode)node_cmsWoStats.addChild(".1.3.6.1.4.1.11021.20.3.4.1.6.0");
		node_cmsWoBranched.setMibNodeName("CmsWoBranched");
		node_cmsWoBranched.setGroupNode(true);
		node_cmsWoBranched.setScalarNode(true);
		node_cmsWoBranched.setRealSyntaxType((byte) 2);
		node_cmsWoBranched.setObjectName("fenbeTix:name=CmsWoStatsGroup");
		node_cmsWoBranched.setAccess(2);
		
		OIDTreeNode node_cmsWoCreated = (OIDTreeNode)node_cmsWoStats.addChild(".1.3.6.1.4.1.11021.20.3.4.1.7.0");
		node_cmsWoCreated.setMibNodeName("CmsWoCreated");
		node_cmsWoCreated.setGroupNode(true);
		node_cmsWoCreated.setScalarNode(true);
		node_cmsWoCreated.setRealSyntaxType((byte) 2);
		node_cmsWoCreated.setObjectName("fenbeTix:name=CmsWoStatsGroup");
		node_cmsWoCreated.setAccess(2);
		
		OIDTreeNode node_cmsWoRunning = (OIDTreeNode)node_cmsWoStats.addChild(".1.3.6.1.4.1.11021.20.3.4.1.8.0");
		node_cmsWoRunning.setMibNodeName("CmsWoRunning");
		node_cmsWoRunning.setGroupNode(true);
		node_cmsWoRunning.setScalarNode(true);
		node_cmsWoRunning.setRealSyntaxType((byte) 2);
		node_cmsWoRunning.setObjectName("fenbeTix:name=CmsWoStatsGroup");
		node_cmsWoRunning.setAccess(2);
		
		// Branched stats use the same eight states in the same arc order as CmsWoStats, so arc n
		// means the same state in both groups, e.g. .4.1.5.0 and .4.2.5.0 are both Failed. Only
		// the parent and the object name string differ.
		OIDTreeNode node_cmsWoBranchedStats = (OIDTreeNode)node_cmsWorkOrders.addChild(".1.3.6.1.4.1.11021.20.3.4.2");
		node_cmsWoBranchedStats.setMibNodeName("CmsWoBranchedStats");
		node_cmsWoBranchedStats.setGroupNode(true);
		
		OIDTreeNode node_cmsWoBranchedPaused = (OIDTreeNode)node_cmsWoBranchedStats.addChild(".1.3.6.1.4.1.11021.20.3.4.2.1.0");
		node_cmsWoBranchedPaused.setMibNodeName("CmsWoBranchedPaused");
		node_cmsWoBranchedPaused.setGroupNode(true);
		node_cmsWoBranchedPaused.setScalarNode(true);
		node_cmsWoBranchedPaused.setRealSyntaxType((byte) 2);
		node_cmsWoBranchedPaused.setObjectName("fenbeTix:name=CmsWoBranchedStatsGroup");
		node_cmsWoBranchedPaused.setAccess(2);
		
		OIDTreeNode node_cmsWoBranchedCancelled = (OIDTreeNode)node_cmsWoBranchedStats.addChild(".1.3.6.1.4.1.11021.20.3.4.2.2.0");
		node_cmsWoBranchedCancelled.setMibNodeName("CmsWoBranchedCancelled");
		node_cmsWoBranchedCancelled.setGroupNode(true);
		node_cmsWoBranchedCancelled.setScalarNode(true);
		node_cmsWoBranchedCancelled.setRealSyntaxType((byte) 2);
		node_cmsWoBranchedCancelled.setObjectName("fenbeTix:name=CmsWoBranchedStatsGroup");
		node_cmsWoBranchedCancelled.setAccess(2);
		
		OIDTreeNode node_cmsWoBranchedQueued = (OIDTreeNode)node_cmsWoBranchedStats.addChild(".1.3.6.1.4.1.11021.20.3.4.2.3.0");
		node_cmsWoBranchedQueued.setMibNodeName("CmsWoBranchedQueued");
		node_cmsWoBranchedQueued.setGroupNode(true);
		node_cmsWoBranchedQueued.setScalarNode(true);
		node_cmsWoBranchedQueued.setRealSyntaxType((byte) 2);
		node_cmsWoBranchedQueued.setObjectName("fenbeTix:name=CmsWoBranchedStatsGroup");
		node_cmsWoBranchedQueued.setAccess(2);
		
		OIDTreeNode node_cmsWoBranchedCompleted = (OIDTreeNode)node_cmsWoBranchedStats.addChild(".1.3.6.1.4.1.11021.20.3.4.2.4.0");
		node_cmsWoBranchedCompleted.setMibNodeName("CmsWoBranchedCompleted");
		node_cmsWoBranchedCompleted.setGroupNode(true);
		node_cmsWoBranchedCompleted.setScalarNode(true);
		node_cmsWoBranchedCompleted.setRealSyntaxType((byte) 2);
		node_cmsWoBranchedCompleted.setObjectName("fenbeTix:name=CmsWoBranchedStatsGroup");
		node_cmsWoBranchedCompleted.setAccess(2);
		
		OIDTreeNode node_cmsWoBranchedFailed = (OIDTreeNode)node_cmsWoBranchedStats.addChild(".1.3.6.1.4.1.11021.20.3.4.2.5.0");
		node_cmsWoBranchedFailed.setMibNodeName("CmsWoBranchedFailed");
		node_cmsWoBranchedFailed.setGroupNode(true);
		node_cmsWoBranchedFailed.setScalarNode(true);
		node_cmsWoBranchedFailed.setRealSyntaxType((byte) 2);
		node_cmsWoBranchedFailed.setObjectName("fenbeTix:name=CmsWoBranchedStatsGroup");
		node_cmsWoBranchedFailed.setAccess(2);
		
		OIDTreeNode node_cmsWoBranchedBranched = (OIDTreeNode)node_cmsWoBranchedStats.addChild(".1.3.6.1.4.1.11021.20.3.4.2.6.0");
		node_cmsWoBranchedBranched.setMibNodeName("CmsWoBranchedBranched");
		node_cmsWoBranchedBranched.setGroupNode(true);
		node_cmsWoBranchedBranched.setScalarNode(true);
		node_cmsWoBranchedBranched.setRealSyntaxType((byte) 2);
		node_cmsWoBranchedBranched.setObjectName("fenbeTix:name=CmsWoBranchedStatsGroup");
		node_cmsWoBranchedBranched.setAccess(2);
		
		OIDTreeNode node_cmsWoBranchedCreated = (OIDTreeNode)node_cmsWoBranchedStats.addChild(".1.3.6.1.4.1.11021.20.3.4.2.7.0");
		node_cmsWoBranchedCreated.setMibNodeName("CmsWoBranchedCreated");
		node_cmsWoBranchedCreated.setGroupNode(true);
		node_cmsWoBranchedCreated.setScalarNode(true);
		node_cmsWoBranchedCreated.setRealSyntaxType((byte) 2);
		node_cmsWoBranchedCreated.setObjectName("fenbeTix:name=CmsWoBranchedStatsGroup");
		node_cmsWoBranchedCreated.setAccess(2);
		
		OIDTreeNode node_cmsWoBranchedRunning = (OIDTreeNode)node_cmsWoBranchedStats.addChild(".1.3.6.1.4.1.11021.20.3.4.2.8.0");
		node_cmsWoBranchedRunning.setMibNodeName("CmsWoBranchedRunning");
		node_cmsWoBranchedRunning.setGroupNode(true);
		node_cmsWoBranchedRunning.setScalarNode(true);
		node_cmsWoBranchedRunning.setRealSyntaxType((byte) 2);
		node_cmsWoBranchedRunning.setObjectName("fenbeTix:name=CmsWoBranchedStatsGroup");
		node_cmsWoBranchedRunning.setAccess(2);
		
		// The two creation-rate leaves share one object name string but not one syntax type: the
		// per-minute leaf uses 2 and the per-second leaf uses 1.
		OIDTreeNode node_cmsWoCreationStats = (OIDTreeNode)node_cmsWorkOrders.addChild(".1.3.6.1.4.1.11021.20.3.4.3");
		node_cmsWoCreationStats.setMibNodeName("CmsWoCreationStats");
		node_cmsWoCreationStats.setGroupNode(true);
		
		OIDTreeNode node_cmsWoCreationRatePerMin = (OIDTreeNode)node_cmsWoCreationStats.addChild(".1.3.6.1.4.1.11021.20.3.4.3.1.0");
		node_cmsWoCreationRatePerMin.setMibNodeName("CmsWoCreationRatePerMin");
		node_cmsWoCreationRatePerMin.setGroupNode(true);
		node_cmsWoCreationRatePerMin.setScalarNode(true);
		node_cmsWoCreationRatePerMin.setRealSyntaxType((byte) 2);
		node_cmsWoCreationRatePerMin.setObjectName("fenbeTix:name=CmsWoCreationStatsGroup");
		node_cmsWoCreationRatePerMin.setAccess(2);
		
		OIDTreeNode node_cmsWoCreationRatePerSec = (OIDTreeNode)node_cmsWoCreationStats.addChild(".1.3.6.1.4.1.11021.20.3.4.3.2.0");
		node_cmsWoCreationRatePerSec.setMibNodeName("CmsWoCreationRatePerSec");
		node_cmsWoCreationRatePerSec.setGroupNode(true);
		node_cmsWoCreationRatePerSec.setScalarNode(true);
		node_cmsWoCreationRatePerSec.setRealSyntaxType((byte) 1);
		node_cmsWoCreationRatePerSec.setObjectName("fenbeTix:name=CmsWoCreationStatsGroup");
		node_cmsWoCreationRatePerSec.setAccess(2);
		
		// CmsTraffickingAlerts holds a single scalar, .3.5.1.0, with an object name string of its
		// own.
		OIDTreeNode node_cmsTraffickingAlerts = (OIDTreeNode)node_wfsMonitoring.addChild(".1.3.6.1.4.1.11021.20.3.5");
		node_cmsTraffickingAlerts.setMibNodeName("CmsTraffickingAlerts");
		node_cmsTraffickingAlerts.setGroupNode(true);
		
		OIDTreeNode node_cmsTraffickingAlertsUnresolved = (OIDTreeNode)node_cmsTraffickingAlerts.addChild(".1.3.6.1.4.1.11021.20.3.5.1.0");
		node_cmsTraffickingAlertsUnresolved.setMibNodeName("CmsTraffickingAlertsUnresolved");
		node_cmsTraffickingAlertsUnresolved.setGroupNode(true);
		node_cmsTraffickingAlertsUnresolved.setScalarNode(true);
		node_cmsTraffickingAlertsUnresolved.setRealSyntaxType((byte) 2);
		node_cmsTraffickingAlertsUnresolved.setObjectName("fenbeTix:name=CmsTraffickingAlertsGroup");
		node_cmsTraffickingAlertsUnresolved.setAccess(2);
		
		// CmsQueues has three queue groups: resource log (.6.1), process log (.6.2) and message
		// offload (.6.3). Each has four leaves in the same order: 1 average queue delay, 2 max
		// size, 3 current size, 4 total.
		OIDTreeNode node_cmsQueues = (OIDTreeNode)node_wfsMonitoring.addChild(".1.3.6.1.4.1.11021.20.3.6");
		node_cmsQueues.setMibNodeName("CmsQueues");
		node_cmsQueues.setGroupNode(true);
		
		OIDTreeNode node_cmsQueuesResourceLog = (OIDTreeNode)node_cmsQueues.addChild(".1.3.6.1.4.1.11021.20.3.6.1");
		node_cmsQueuesResourceLog.setMibNodeName("CmsQueuesResourceLog");
		node_cmsQueuesResourceLog.setGroupNode(true);
		
		// Resource log leaves run from .6.1.1.0 to .6.1.4.0 under .6.1, all with syntax type 2,
		// access 2 and one shared object name string.
		OIDTreeNode node_cmsQueuesResourceLogAverageQueueDelay = (OIDTreeNode)node_cmsQueuesResourceLog.addChild(".1.3.6.1.4.1.11021.20.3.6.1.1.0");
		node_cmsQueuesResourceLogAverageQueueDelay.setMibNodeName("CmsQueuesResourceLogAverageQueueDelay");
		node_cmsQueuesResourceLogAverageQueueDelay.setGroupNode(true);
		node_cmsQueuesResourceLogAverageQueueDelay.setScalarNode(true);
		node_cmsQueuesResourceLogAverageQueueDelay.setRealSyntaxType((byte) 2);
		node_cmsQueuesResourceLogAverageQueueDelay.setObjectName("fenbeTix:name=CmsQueuesResourceLogGroup");
		node_cmsQueuesResourceLogAverageQueueDelay.setAccess(2);
		
		OIDTreeNode node_cmsQueuesResourceLogMaxSize = (OIDTreeNode)node_cmsQueuesResourceLog.addChild(".1.3.6.1.4.1.11021.20.3.6.1.2.0");
		node_cmsQueuesResourceLogMaxSize.setMibNodeName("CmsQueuesResourceLogMaxSize");
		node_cmsQueuesResourceLogMaxSize.setGroupNode(true);
		node_cmsQueuesResourceLogMaxSize.setScalarNode(true);
		node_cmsQueuesResourceLogMaxSize.setRealSyntaxType((byte) 2);
		node_cmsQueuesResourceLogMaxSize.setObjectName("fenbeTix:name=CmsQueuesResourceLogGroup");
		node_cmsQueuesResourceLogMaxSize.setAccess(2);
		
		OIDTreeNode node_cmsQueuesResourceLogCurrentSize = (OIDTreeNode)node_cmsQueuesResourceLog.addChild(".1.3.6.1.4.1.11021.20.3.6.1.3.0");
		node_cmsQueuesResourceLogCurrentSize.setMibNodeName("CmsQueuesResourceLogCurrentSize");
		node_cmsQueuesResourceLogCurrentSize.setGroupNode(true);
		node_cmsQueuesResourceLogCurrentSize.setScalarNode(true);
		node_cmsQueuesResourceLogCurrentSize.setRealSyntaxType((byte) 2);
		node_cmsQueuesResourceLogCurrentSize.setObjectName("fenbeTix:name=CmsQueuesResourceLogGroup");
		node_cmsQueuesResourceLogCurrentSize.setAccess(2);
		
		OIDTreeNode node_cmsQueuesResourceLogTotal = (OIDTreeNode)node_cmsQueuesResourceLog.addChild(".1.3.6.1.4.1.11021.20.3.6.1.4.0");
		node_cmsQueuesResourceLogTotal.setMibNodeName("CmsQueuesResourceLogTotal");
		node_cmsQueuesResourceLogTotal.setGroupNode(true);
		node_cmsQueuesResourceLogTotal.setScalarNode(true);
		node_cmsQueuesResourceLogTotal.setRealSyntaxType((byte) 2);
		node_cmsQueuesResourceLogTotal.setObjectName("fenbeTix:name=CmsQueuesResourceLogGroup");
		node_cmsQueuesResourceLogTotal.setAccess(2);
		
		// Process log mirrors resource log arc for arc. Only the parent OID and the object name
		// string change, e.g. current size moves from .6.1.3.0 to .6.2.3.0.
		OIDTreeNode node_cmsQueuesProcessLog = (OIDTreeNode)node_cmsQueues.addChild(".1.3.6.1.4.1.11021.20.3.6.2");
		node_cmsQueuesProcessLog.setMibNodeName("CmsQueuesProcessLog");
		node_cmsQueuesProcessLog.setGroupNode(true);
		
		OIDTreeNode node_cmsQueuesProcessLogAverageQueueDelay = (OIDTreeNode)node_cmsQueuesProcessLog.addChild(".1.3.6.1.4.1.11021.20.3.6.2.1.0");
		node_cmsQueuesProcessLogAverageQueueDelay.setMibNodeName("CmsQueuesProcessLogAverageQueueDelay");
		node_cmsQueuesProcessLogAverageQueueDelay.setGroupNode(true);
		node_cmsQueuesProcessLogAverageQueueDelay.setScalarNode(true);
		node_cmsQueuesProcessLogAverageQueueDelay.setRealSyntaxType((byte) 2);
		node_cmsQueuesProcessLogAverageQueueDelay.setObjectName("fenbeTix:name=CmsQueuesProcessLogGroup");
		node_cmsQueuesProcessLogAverageQueueDelay.setAccess(2);
		
		OIDTreeNode node_cmsQueuesProcessLogMaxSize = (OIDTreeNode)node_cmsQueuesProcessLog.addChild(".1.3.6.1.4.1.11021.20.3.6.2.2.0");
		node_cmsQueuesProcessLogMaxSize.setMibNodeName("CmsQueuesProcessLogMaxSize");
		node_cmsQueuesProcessLogMaxSize.setGroupNode(true);
		node_cmsQueuesProcessLogMaxSize.setScalarNode(true);
		node_cmsQueuesProcessLogMaxSize.setRealSyntaxType((byte) 2);
		node_cmsQueuesProcessLogMaxSize.setObjectName("fenbeTix:name=CmsQueuesProcessLogGroup");
		node_cmsQueuesProcessLogMaxSize.setAccess(2);
		
		OIDTreeNode node_cmsQueuesProcessLogCurrentSize = (OIDTreeNode)node_cmsQueuesProcessLog.addChild(".1.3.6.1.4.1.11021.20.3.6.2.3.0");
		node_cmsQueuesProcessLogCurrentSize.setMibNodeName("CmsQueuesProcessLogCurrentSize");
		node_cmsQueuesProcessLogCurrentSize.setGroupNode(true);
		node_cmsQueuesProcessLogCurrentSize.setScalarNode(true);
		node_cmsQueuesProcessLogCurrentSize.setRealSyntaxType((byte) 2);
		node_cmsQueuesProcessLogCurrentSize.setObjectName("fenbeTix:name=CmsQueuesProcessLogGroup");
		node_cmsQueuesProcessLogCurrentSize.setAccess(2);
		
		OIDTreeNode node_cmsQueuesProcessLogTotal = (OIDTreeNode)node_cmsQueuesProcessLog.addChild(".1.3.6.1.4.1.11021.20.3.6.2.4.0");
		node_cmsQueuesProcessLogTotal.setMibNodeName("CmsQueuesProcessLogTotal");
		node_cmsQueuesProcessLogTotal.setGroupNode(true);
		node_cmsQueuesProcessLogTotal.setScalarNode(true);
		node_cmsQueuesProcessLogTotal.setRealSyntaxType((byte) 2);
		node_cmsQueuesProcessLogTotal.setObjectName("fenbeTix:name=CmsQueuesProcessLogGroup");
		node_cmsQueuesProcessLogTotal.setAccess(2);
		
		// Message offload is the last queue group and the last branch built before the root is
		// cached. A new branch belongs above the assignment to _root.
		OIDTreeNode node_cmsQueuesMessageOffload = (OIDTreeNode)node_cmsQueues.addChild(".1.3.6.1.4.1.11021.20.3.6.3");
		node_cmsQueuesMessageOffload.setMibNodeName("CmsQueuesMessageOffload");
		node_cmsQueuesMessageOffload.setGroupNode(true);
		
		OIDTreeNode node_cmsQueuesMessageOffloadAverageQueueDelay = (OIDTreeNode)node_cmsQueuesMessageOffload.addChild(".1.3.6.1.4.1.11021.20.3.6.3.1.0");
		node_cmsQueuesMessageOffloadAverageQueueDelay.setMibNodeName("CmsQueuesMessageOffloadAverageQueueDelay");
		node_cmsQueuesMessageOffloadAverageQueueDelay.setGroupNode(true);
		node_cmsQueuesMessageOffloadAverageQueueDelay.setScalarNode(true);
		node_cmsQueuesMessageOffloadAverageQueueDelay.setRealSyntaxType((byte) 2);
		node_cmsQueuesMessageOffloadAverageQueueDelay.setObjectName("fenbeTix:name=CmsQueuesMessageOffloadGroup");
		node_cmsQueuesMessageOffloadAverageQueueDelay.setAccess(2);
		
		OIDTreeNode node_cmsQueuesMessageOffloadMaxSize = (OIDTreeNode)node_cmsQueuesMessageOffload.addChild(".1.3.6.1.4.1.11021.20.3.6.3.2.0");
		node_cmsQueuesMessageOffloadMaxSize.setMibNodeName("CmsQueuesMessageOffloadMaxSize");
		node_cmsQueuesMessageOffloadMaxSize.setGroupNode(true);
		node_cmsQueuesMessageOffloadMaxSize.setScalarNode(true);
		node_cmsQueuesMessageOffloadMaxSize.setRealSyntaxType((byte) 2);
		node_cmsQueuesMessageOffloadMaxSize.setObjectName("fenbeTix:name=CmsQueuesMessageOffloadGroup");
		node_cmsQueuesMessageOffloadMaxSize.setAccess(2);
		
		OIDTreeNode node_cmsQueuesMessageOffloadCurrentSize = (OIDTreeNode)node_cmsQueuesMessageOffload.addChild(".1.3.6.1.4.1.11021.20.3.6.3.3.0");
		node_cmsQueuesMessageOffloadCurrentSize.setMibNodeName("CmsQueuesMessageOffloadCurrentSize");
		node_cmsQueuesMessageOffloadCurrentSize.setGroupNode(true);
		node_cmsQueuesMessageOffloadCurrentSize.setScalarNode(true);
		node_cmsQueuesMessageOffloadCurrentSize.setRealSyntaxType((byte) 2);
		node_cmsQueuesMessageOffloadCurrentSize.setObjectName("fenbeTix:name=CmsQueuesMessageOffloadGroup");
		node_cmsQueuesMessageOffloadCurrentSize.setAccess(2);
		
		OIDTreeNode node_cmsQueuesMessageOffloadTotal = (OIDTreeNode)node_cmsQueuesMessageOffload.addChild(".1.3.6.1.4.1.11021.20.3.6.3.4.0");
		node_cmsQueuesMessageOffloadTotal.setMibNodeName("CmsQueuesMessageOffloadTotal");
		node_cmsQueuesMessageOffloadTotal.setGroupNode(true);
		node_cmsQueuesMessageOffloadTotal.setScalarNode(true);
		node_cmsQueuesMessageOffloadTotal.setRealSyntaxType((byte) 2);
		node_cmsQueuesMessageOffloadTotal.setObjectName("fenbeTix:name=CmsQueuesMessageOffloadGroup");
		node_cmsQueuesMessageOffloadTotal.setAccess(2);
		
		// _root is set only after every node has been added. A build that throws part way leaves
		// it null, so the next call starts over with a new root rather than returning a partial
		// tree.
		_root = node_TTV_WATCHPOINT_MIB;
		// Returns the local root, which is the same object now held in _root.
		return node_TTV_WATCHPOINT_MIB;
	}
	
	/**
	 * Adds the resource group table under the node passed in and returns the table node. The
	 * parent must be WfsMonitoring, because the child OIDs are written out in full as .20.3.2 and
	 * below. Passing another parent would hang them under a node whose OID they do not extend.
	 */
	private static OIDTreeNode addCmsResourceGroupTable(OIDTreeNode parentNode)
	{
		
		  // The table node gets an object name and the table flag, but not the group flag. Its
		  // object name string is its own and is not shared with any scalar group.
		  OIDTreeNode node_cmsResourceGroupTable = (OIDTreeNode)parentNode.addChild(".1.3.6.1.4.1.11021.20.3.2");
		  node_cmsResourceGroupTable.setMibNodeName("CmsResourceGroupTable");
		  node_cmsResourceGroupTable.setObjectName("fenbeTix:name=CmsResourceGroupTable");
		  node_cmsResourceGroupTable.setTableNode(true);

		  // The entry node at .3.2.1 carries only a name. The three columns below hang from it,
		  // not from the table node.
		  OIDTreeNode node_cmsResourceGroupEntry = (OIDTreeNode)node_cmsResourceGroupTable.addChild(".1.3.6.1.4.1.11021.20.3.2.1");
		  node_cmsResourceGroupEntry.setMibNodeName("CmsResourceGroupEntry");

		  // Column nodes stop at the column OID with no trailing .0, because under SNMP table
		  // rules a cell's instance OID is the column OID followed by the row index. Columns get
		  // the column flag, a syntax type and an access value, but no object name.
		  OIDTreeNode node_cmsResourceGroupIndex = (OIDTreeNode)node_cmsResourceGroupEntry.addChild(".1.3.6.1.4.1.11021.20.3.2.1.1");
		  node_cmsResourceGroupIndex.setMibNodeName("CmsResourceGroupIndex");
		  node_cmsResourceGroupIndex.setTableColumnNode(true);
		  node_cmsResourceGroupIndex.setRealSyntaxType((byte) 2);
		  // The index column is the only node in the tree given access 0.
		  node_cmsResourceGroupIndex.setAccess(0);

		  OIDTreeNode node_cmsResourceGroupName = (OIDTreeNode)node_cmsResourceGroupEntry.addChild(".1.3.6.1.4.1.11021.20.3.2.1.2");
		  node_cmsResourceGroupName.setMibNodeName("CmsResourceGroupName");
		  node_cmsResourceGroupName.setTableColumnNode(true);
		  // The name column uses syntax type 1, while the index and queue size columns use 2.
		  node_cmsResourceGroupName.setRealSyntaxType((byte) 1);
		  node_cmsResourceGroupName.setAccess(2);

		  OIDTreeNode node_cmsResourceGroupQueueSize = (OIDTreeNode)node_cmsResourceGroupEntry.addChild(".1.3.6.1.4.1.11021.20.3.2.1.3");
		  node_cmsResourceGroupQueueSize.setMibNodeName("CmsResourceGroupQueueSize");
		  node_cmsResourceGroupQueueSize.setTableColumnNode(true);
		  node_cmsResourceGroupQueueSize.setRealSyntaxType((byte) 2);
		  node_cmsResourceGroupQueueSize.setAccess(2);

		  // The returned table node holds the entry and its three columns as descendants.
		  return node_cmsResourceGroupTable;
	  }
	
}
