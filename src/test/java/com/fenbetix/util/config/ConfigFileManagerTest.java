/*
 * Creates an agent on a temporary config file, then works only through the platform MBeanServer.
 * Properties are read with ConfigFileManager, a listener is added for the file, and setConfigFile
 * is invoked over JMX. The listener must receive exactly one notification, and the properties must
 * show the new content.
 */
package com.fenbetix.util.config;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationListener;

import org.junit.Test;

import com.fenbetix.protocol.snmp.SnmpBaseAgent;

public class ConfigFileManagerTest {

    /**
     * An agent registers the config-file MBean; a config file changed through it is written,
     * read afresh and announced to the listeners of that file.
     */
    @Test
    public void agentRegistersTheMBean() throws Exception {
        File f = File.createTempFile("SnmpAgent", ".xml");
        // The file is removed when the JVM exits, since this test has no finally block.
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write("<SnmpAgent><properties version=\"2\" port=\"1161\"/></SnmpAgent>");
        w.close();
        // The agent object is not kept; everything after this line goes through the MBean server.
        new SnmpBaseAgent(f.getPath()) {
        };
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        assertEquals("1161", ConfigFileManager.getProperties(mbs, f.getPath()).getProperty("port"));

        final List changed = new ArrayList();
        ConfigFileManager.add(mbs, f.getPath(), new NotificationListener() {
            public void handleNotification(Notification n, Object handback) {
                changed.add(n.getType());
            }
        });
        // invoke needs the parameter type names to select the two-String setConfigFile operation.
        mbs.invoke(ConfigFileManager.OBJECT_NAME, "setConfigFile",
                new Object[] {f.getPath(), "<SnmpAgent><properties port=\"1162\"/></SnmpAgent>"},
                new String[] {String.class.getName(), String.class.getName()});
        // Exactly one notification arrives, and its type is the file's path.
        assertEquals("[" + f.getPath() + "]", changed.toString());
        // The new content sets port 1162 and has no version attribute, and the port is read back
        // from the rewritten file.
        assertEquals("1162", ConfigFileManager.getProperties(mbs, f.getPath()).getProperty("port"));
    }
}
