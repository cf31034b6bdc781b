/*
 * Checks the tree OIDTree builds, then reads its objects through the MBeans that AgentMib
 * registers, calling each getter the way the agent's GET does. The second case registers
 * watchPoint first, and compares readable scalars and table rows as sorted text. Its finally block
 * clears the table and unregisters both sets of MBeans.
 */
package com.ericsson.cms.monitoring.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenbetix.protocol.snmp.OIDTreeNode;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpTableEntry;
import com.fenbetix.util.TreeNode;
import com.tandbergtv.watchpoint.standin.WatchPointStandIn;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

/**
 * The TTV_WATCHPOINT_MIB tree, and its readable objects answered through the group MBeans from
 * the JMX statistics, as the agent's GET does up to the PDU.
 */
public class OIDTreeTest {

    private static final String WFS = ".1.3.6.1.4.1.11021.20";

    /**
     * Depth-first walk over first-child and next-sibling links that collects only OIDTreeNode
     * instances, in tree order.
     */
    private static void collect(TreeNode node, List<OIDTreeNode> out) {
        if (node instanceof OIDTreeNode) // row instances are plain BasicOIDTreeNodes
            out.add((OIDTreeNode) node);
        for (TreeNode c = node.getFirstChild(); c != null; c = c.getNextSibling())
            collect(c, out);
    }

    /**
     * The cast throws ClassCastException if the OID finds a node of another type, while a null
     * result passes it.
     */
    private static OIDTreeNode node(String oid) {
        return (OIDTreeNode) OIDTree.getTree().search(new SnmpOID(oid));
    }

    @Test
    public void buildsGroupsScalarsAndTableColumns() {
        OIDTreeNode root = OIDTree.getTree();
        // getTree returns the same root on each call, so both cases share one tree.
        assertSame(root, OIDTree.getTree());
        List<OIDTreeNode> all = new ArrayList<OIDTreeNode>();
        collect(root, all);
        int scalars = 0;
        for (OIDTreeNode n : all) {
            if (n.isScalarNode()) {
                scalars++;
                // Each scalar instance OID ends in .0 and names an MBean in the same fixed domain.
                assertTrue(n.getName().toString(), n.getName().toString().endsWith(".0"));
                assertTrue(n.getObjectName().startsWith("fenbeTix:name="));
            }
        }
        // Counts scalars across all groups, so adding or removing a scalar in the tree changes the
        // expected 39.
        assertEquals(39, scalars);
        assertTrue(node(WFS).isGroupNode());
        assertTrue(node(WFS + ".0.14").isGroupNode());
        assertEquals("CmsWoPaused", node(WFS + ".3.4.1.1.0").getMibNodeName());
        assertEquals(1, node(WFS + ".1.1.0").getAccess());
        assertEquals(1, node(WFS + ".3.4.3.2.0").getRealSyntaxType());

        // The table entry sits at .3.2.1 and its columns are numbered from 1 under it.
        OIDTreeNode table = node(WFS + ".3.2");
        assertTrue(table.isTableNode());
        String[] columns = {"CmsResourceGroupIndex", "CmsResourceGroupName", "CmsResourceGroupQueueSize"};
        int[] access = {0, 2, 2};
        int[] syntax = {2, 1, 2};
        for (int i = 0; i < 3; i++) {
            OIDTreeNode c = node(WFS + ".3.2.1." + (i + 1));
            assertTrue(c.isTableColumnNode());
            assertEquals(columns[i], c.getMibNodeName());
            assertEquals(access[i], c.getAccess());
            assertEquals(syntax[i], c.getRealSyntaxType());
        }
    }

    @Test
    public void everyReadableObjectAnswersFromTheJmxStatistics() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        WatchPointStandIn watchPoint = new WatchPointStandIn();
        watchPoint.register();
        try {
            AgentMib.registerMBeans(server, OIDTree.getTree());
            List<OIDTreeNode> all = new ArrayList<OIDTreeNode>();
            collect(OIDTree.getTree(), all);
            // A TreeMap orders results by node name, so the string comparison does not depend on
            // walk order.
            Map<String, Object> got = new TreeMap<String, Object>();
            for (OIDTreeNode n : all) {
                // Only scalars with access above 1 are read; each getter is named get plus the
                // node name and is called with a null SnmpPdu.
                if (n.isScalarNode() && n.getAccess() > 1)
                    got.put(n.getMibNodeName(), server.invoke(new ObjectName(n.getObjectName()), "get" + n.getMibNodeName(),
                            new Object[] {null}, new String[] {SnmpPdu.class.getName()}));
            }
            // Expected values come from the statistics registered by watchPoint, read back through
            // AgentMib's group MBeans; CmsWoCreationRatePerSec is the only non-integer.
            assertEquals("{CmsQueuesMessageOffloadAverageQueueDelay=35, CmsQueuesMessageOffloadCurrentSize=9, "
                    + "CmsQueuesMessageOffloadMaxSize=500, CmsQueuesMessageOffloadTotal=987, "
                    + "CmsQueuesProcessLogAverageQueueDelay=120, CmsQueuesProcessLogCurrentSize=7, "
                    + "CmsQueuesProcessLogMaxSize=1000, CmsQueuesProcessLogTotal=654, "
                    + "CmsQueuesResourceLogAverageQueueDelay=250, CmsQueuesResourceLogCurrentSize=4, "
                    + "CmsQueuesResourceLogMaxSize=1000, CmsQueuesResourceLogTotal=321, CmsResourceGroupCount=2, "
                    + "CmsTraffickingAlertsUnresolved=5, CmsWoBranched=6, CmsWoBranchedBranched=0, "
                    + "CmsWoBranchedCancelled=12, CmsWoBranchedCompleted=14, CmsWoBranchedCreated=16, "
                    + "CmsWoBranchedFailed=15, CmsWoBranchedPaused=11, CmsWoBranchedQueued=13, "
                    + "CmsWoBranchedRunning=17, CmsWoCancelled=2, CmsWoCompleted=40, CmsWoCreated=57, "
                    + "CmsWoCreationRatePerMin=90, CmsWoCreationRatePerSec=1.5, CmsWoFailed=5, CmsWoPaused=1, "
                    + "CmsWoProcessCacheHits=2000, CmsWoProcessCacheMisses=30, CmsWoProcessCacheSize=100, "
                    + "CmsWoQueued=3, CmsWoRunning=8, CmsWoTemplateCacheHits=400, CmsWoTemplateCacheMisses=3, "
                    + "CmsWoTemplateCacheSize=12}", got.toString());

            // table columns are served by the table's MBean, one call per row
            OIDTreeNode nameColumn = node(WFS + ".3.2.1.2");
            Map<Object, Object> rows = new TreeMap<Object, Object>();
            // Each table entry is passed to both column getters along with a null SnmpPdu.
            for (Object entry : AgentMib._cmsResourceGroupTable.getRows()) {
                String[] sig = {SnmpTableEntry.class.getName(), SnmpPdu.class.getName()};
                // The column node's object name is the table's MBean, which serves every column of
                // a row.
                ObjectName table = new ObjectName(nameColumn.getObjectName());
                rows.put(server.invoke(table, "getCmsResourceGroupName", new Object[] {entry, null}, sig),
                        server.invoke(table, "getCmsResourceGroupQueueSize", new Object[] {entry, null}, sig));
            }
            // Rows are keyed by group name, so the result is sorted, and the two rows agree with
            // CmsResourceGroupCount=2 above.
            assertEquals("{Resource Group Delivery=2, Resource Group Transcode=5}", rows.toString());
        }
        finally {
            // The table field is checked for null before its rows are deleted, so cleanup does not
            // throw when no table was created.
            if (AgentMib._cmsResourceGroupTable != null)
                AgentMib._cmsResourceGroupTable.deleteAllRows();
            AgentMib.unregisterMBeans();
            watchPoint.unregister();
        }
    }
}
