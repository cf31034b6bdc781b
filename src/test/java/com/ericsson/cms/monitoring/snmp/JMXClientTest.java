/*
 * Registers an MBean on the platform MBeanServer and checks JMXClient against it. The typed
 * getters should read attributes at call time and return 0 on a type mismatch, a missing
 * attribute, a missing MBean or a malformed name. Pattern lookup should return the matching name
 * or null.
 */
package com.ericsson.cms.monitoring.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tandbergtv.watchpoint.standin.StandInMBean;

import java.lang.management.ManagementFactory;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

/**
 * JMXClient reads typed attributes live from the platform MBeanServer.
 */
public class JMXClientTest {

    @Test
    public void readsOnlyTheExactTypeLiveAndZeroOtherwise() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName("cms.test:type=Stats,name=a");
        server.registerMBean(new StandInMBean("I", 7, "L", 8L, "D", 2.5d), name);
        try {
            JMXClient c = JMXClient.getInstance();
            assertEquals(7, c.getIntAttributeVal("cms.test:type=Stats,name=a", "I"));
            assertEquals(8L, c.getLongAttributeVal("cms.test:type=Stats,name=a", "L"));
            assertEquals(2.5d, c.getDoubleAttributeVal("cms.test:type=Stats,name=a", "D"), 0d);
            // another type, a missing attribute or MBean, or a bad name all read as 0
            assertEquals(0, c.getIntAttributeVal("cms.test:type=Stats,name=a", "L"));
            assertEquals(0L, c.getLongAttributeVal("cms.test:type=Stats,name=a", "I"));
            assertEquals(0, c.getIntAttributeVal("cms.test:type=Stats,name=a", "Missing"));
            assertEquals(0, c.getIntAttributeVal("cms.test:type=Stats,name=b", "I"));
            assertEquals(0, c.getIntAttributeVal("not a name", "I"));

            // Changing the value on the server and reading 9 afterwards shows that the client does
            // not keep the earlier 7.
            server.setAttribute(name, new Attribute("I", 9));
            assertEquals(9, c.getIntAttributeVal("cms.test:type=Stats,name=a", "I"));

            assertEquals(name, c.getMbeanByPattern("cms.test:type=Stats,name=a*"));
            assertNull(c.getMbeanByPattern("cms.test:type=Stats,name=z*"));
            assertEquals(8L, c.getMbeanAttribute(name, "L"));
            // A null ObjectName yields null instead of an exception.
            assertNull(c.getMbeanAttribute((ObjectName) null, "L"));
        }
        finally {
            // Unregistering in finally frees the name for later tests in the same JVM, since
            // registering an existing name again fails.
            server.unregisterMBean(name);
        }
    }
}
