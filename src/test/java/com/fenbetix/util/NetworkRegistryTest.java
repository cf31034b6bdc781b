package com.fenbetix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.dom4j.Element;
import org.junit.Test;

import com.fenbetix.protocol.snmp.SnmpTypes;
import com.fenbetix.ui.Project;

public class NetworkRegistryTest {

    /**
     * Ids count up and only the last one is handed back; the first project under a name wins, a
     * project counts as existing only while its file does, and the saved file lists the networks.
     */
    @Test
    public void idsAndFiles() throws Exception {
        File home = Files.createTempDirectory("nethome").toFile();
        String home0 = SnmpTypes.getAppHomeDirectory();
        try {
            new File(home, "projects").mkdir();
            DeviceLibraryTest.setAppHome(SnmpTypes.class, home.getCanonicalPath());
            File cfg = new File(home, "projects/networks/networks_config.xml");

            assertEquals(1, NetworkRegistry.nextID());
            assertTrue(cfg.exists());
            assertEquals(2, NetworkRegistry.nextID());
            NetworkRegistry.updateID(1);
            assertEquals(2, NetworkRegistry.lastID());
            NetworkRegistry.updateID(2);
            assertEquals(1, NetworkRegistry.lastID());

            File prj = new File(home, "projects/net1.prj");
            prj.createNewFile();
            Project p = new Project(prj.getPath());
            p.setNetworkName("net1");
            NetworkRegistry.addSimulatorProject(p);
            Project other = new Project(new File(home, "other.prj").getPath());
            other.setNetworkName("net1");
            NetworkRegistry.addSimulatorProject(other);
            assertEquals(prj.getPath(), NetworkRegistry.getProjectFile("net1"));
            assertNull(NetworkRegistry.getProjectFile("none"));
            assertTrue(NetworkRegistry.exists("net1"));

            NetworkRegistry.saveNetworksConfig();
            Element root = XmlUtil.read(cfg.getPath()).getRootElement();
            assertEquals("1", root.attributeValue("lastID"));
            Element net = root.element("Network");
            assertEquals("net1", net.attributeValue("name"));
            assertEquals(prj.getPath(), net.element("Path").attributeValue("name"));

            prj.delete();
            assertFalse(NetworkRegistry.exists("net1"));
            NetworkRegistry.removeSimulatorProject("net1");
            assertNull(NetworkRegistry.getProjectFile("net1"));
        } finally {
            DeviceLibraryTest.setAppHome(SnmpTypes.class, home0);
        }
    }
}
