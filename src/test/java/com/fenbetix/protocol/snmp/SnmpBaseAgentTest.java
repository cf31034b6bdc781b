package com.fenbetix.protocol.snmp;

import static org.junit.Assert.assertEquals;

import com.fenbetix.util.config.LoggerConfigManager;

import java.io.File;
import java.io.FileWriter;
import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;

import org.junit.Test;

/**
 * The agent registers the logger control MBean beside its own MBeans.
 */
public class SnmpBaseAgentTest {

    @Test
    public void loggerControlIsReachableThroughTheAgentsMBeanServer() throws Exception {
        File f = File.createTempFile("agent", ".xml");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write("<SnmpAgent><properties version=\"2\" port=\"0\"/></SnmpAgent>");
        w.close();
        new SnmpAgentX(f.getPath(), true);

        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        String[] sig = {String.class.getName(), String.class.getName()};
        try {
            server.invoke(LoggerConfigManager.OBJECT_NAME, "setOutputStream", new Object[] {"FATAL", "System.out"}, sig);
            assertEquals("System.out", server.invoke(LoggerConfigManager.OBJECT_NAME, "getOutputStream",
                    new Object[] {"FATAL"}, new String[] {String.class.getName()}));
        }
        finally {
            server.invoke(LoggerConfigManager.OBJECT_NAME, "setOutputStream", new Object[] {"FATAL", ""}, sig);
        }
    }
}
