package com.fenbetix.protocol.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import com.fenbetix.util.config.XmlConfig;

public class SnmpConfigFileTest {

    /**
     * The port in the file, or null while the file is being written.
     */
    private static String port(File f) {
        try {
            return new XmlConfig(f.getPath()).getElementByName("properties").getValue("port");
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * The simulator's config file is read into the agent settings; changes apply at once and
     * reach the file in one write after the save delay.
     */
    @Test
    public void readChangeAndDelayedSave() throws Exception {
        File f = File.createTempFile("SnmpSimulator", ".xml");
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        out.write(("<SnmpAgent><properties version=\"2\" port=\"1161\" readCommunity=\"public,pub2\"/>"
                + "<trapSink hostname=\"127.0.0.1\" port=\"162\" community=\"public\" version=\"2\"/>"
                + "<trapSink hostname=\"127.0.0.2\" port=\"162\" community=\"public\" version=\"1\"/></SnmpAgent>")
                .getBytes("UTF-8"));
        out.close();

        SnmpConfigFile config = new SnmpConfigFile(f.getPath());
        config.reloadConfig();
        assertEquals(1161, config.getPort());
        assertEquals(2, config.getReadCommunities().length);
        assertEquals(2, config.getTrapSinks().length);

        config.setSaveDelayTime(300);
        assertTrue(config.removeTrapSink("127.0.0.2", 162, 1));
        config.setProperty("port", "1162");
        assertEquals(1162, config.getPort());
        assertEquals(1, config.getTrapSinks().length);
        assertEquals("1161", port(f));

        long end = System.currentTimeMillis() + 5000;
        while (!"1162".equals(port(f)) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("1162", port(f));
        assertEquals(1, new XmlConfig(f.getPath()).getElementsByName("trapSink").length);
    }
}
