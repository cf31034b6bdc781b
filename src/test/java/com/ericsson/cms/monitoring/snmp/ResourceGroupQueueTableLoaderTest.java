package com.ericsson.cms.monitoring.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tandbergtv.watchpoint.standin.StandInMBean;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

/**
 * One table row per Resource Group queue MBean, built when the table is made and rebuilt by update().
 */
public class ResourceGroupQueueTableLoaderTest {

    private static final String TABLE = ".1.3.6.1.4.1.11021.20.3.2";

    /**
     * Maps each row's group name to its queue size and adds each row's index to the caller's set.
     * The TreeMap sorts by name, so toString gives a fixed order whatever the row order is. It
     * also checks that each suffix is "." plus the index; for example, index 1 must give ".1".
     */
    private static Map<String, Integer> rows(CmsResourceGroupTable table, Set<Integer> indexes) {
        Map<String, Integer> m = new TreeMap<String, Integer>();
        for (Object o : table.getRows()) {
            CmsResourceGroupEntry e = (CmsResourceGroupEntry) o;
            m.put(e._cmsResourceGroupName, e._cmsResourceGroupQueueSize);
            assertEquals("." + e._cmsResourceGroupIndex, e.getIndexSuffix());
            indexes.add(e._cmsResourceGroupIndex);
        }
        return m;
    }

    @Test
    public void buildsRowsFromResourceGroupQueuesAndRebuildsOnUpdate() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        List<ObjectName> names = new ArrayList<ObjectName>();
        String q = "com.tandbergtv.watchpoint:type=Queue,name=";
        Object[][] beans = {
            {q + "Resource Group A", new StandInMBean("Size", 4)},
            {q + "Resource Group B", new StandInMBean("Size", 9)},
            // no Size: skipped, its index stays unused
            {q + "Resource Group C", new StandInMBean("Total", 1)},
            // not a resource group
            {q + "mq", new StandInMBean("Size", 99)},
        };
        for (Object[] b : beans) {
            ObjectName n = new ObjectName((String) b[0]);
            server.registerMBean(b[1], n);
            names.add(n);
        }
        CmsResourceGroupTable table = null;
        try {
            table = new CmsResourceGroupTable(OIDTree.getTree(), TABLE, null);
            Set<Integer> indexes = new HashSet<Integer>();
            // Four beans give only two rows: C is dropped for having no Size attribute, and mq is
            // dropped for its name.
            assertEquals("{Resource Group A=4, Resource Group B=9}", rows(table, indexes).toString());
            assertEquals(2, indexes.size());
            // The indexes are only bounded to 0..2, not required to be consecutive, because C may
            // take a slot that no row uses.
            for (int i : indexes)
                assertTrue(i >= 0 && i <= 2);

            // A's Size goes from 4 to 5, so the next assertion shows that update() reads the
            // attribute again rather than keeping the value read when the table was built.
            server.setAttribute(names.get(0), new Attribute("Size", 5));
            table.update();
            assertEquals("{Resource Group A=5, Resource Group B=9}", rows(table, new HashSet<Integer>()).toString());
        }
        finally {
            // The table is still null if the constructor threw, and then only the MBeans need
            // removing.
            if (table != null)
                table.deleteAllRows();
            for (ObjectName n : names)
                server.unregisterMBean(n);
        }
    }
}
