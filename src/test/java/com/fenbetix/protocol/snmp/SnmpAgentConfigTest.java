/*
 * Writes agent XML to a temp file and checks what SnmpAgentConfig.reloadConfig reads from it. It
 * then edits the config through its API and loads the same file into a second instance to show
 * that the edits were written out. A MIB tree is set on treeRoot before reloading, so that a
 * property named after a group and node becomes a MIB value. A listener records each change event,
 * and reloading sends a null event.
 */
package com.fenbetix.protocol.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

/**
 * Loading the agent's XML config, editing it through the config API, and reading the saved file
 * back. No communities or users: loading those builds values that run the licence checks.
 */
public class SnmpAgentConfigTest {

    /**
     * The XML sets maxPacketSize below the minimum, gives two view elements the name sys, includes
     * one trapSink with only a hostname, and has a grp.count property for the MIB scalar.
     */
    private static final String XML = "<SnmpAgent>\n"
            + "  <properties version=\"2\" port=\"1161\" maxPacketSize=\"100\" useThreadPool=\"yes\""
            + " maxThreadCount=\"5\" subagentIpAddresses=\"127.0.0.1\" communityViewEnabled=\"yes\" grp.count=\"7\"/>\n"
            + "  <trapSink hostname=\"127.0.0.1\" port=\"1162\" community=\"traps\" version=\"2\"/>\n"
            + "  <trapSink hostname=\"localhost\"/>\n"
            + "  <trapProxy trapForwarderPort=\"1163\"/>\n"
            + "  <view name=\"all\" type=\"included\" subTree=\".1\" mask=\"\"/>\n"
            + "  <view name=\"sys\" type=\"included\" subTree=\".1.3.6.1.2.1.1\" mask=\"\"/>\n"
            + "  <view name=\"sys\" type=\"excluded\" subTree=\".1.3.6.1.2.1.1.5\" mask=\"\"/>\n"
            + "  <group name=\"g\" securityLevel=\"authNoPriv\" contextPrefix=\"ctx\" match=\"prefix\""
            + " readView=\"sys\" writeView=\"all\" notifyView=\"all\"/>\n"
            + "  <communityView community=\"public\" readView=\"sys\" writeView=\"all\"/>\n"
            + "</SnmpAgent>\n";

    private static String write(String xml) throws Exception {
        // The file is removed when the JVM exits. Its path is returned so that a second config can
        // read what the first one saved.
        File f = File.createTempFile("SnmpAgent", ".xml");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write(xml);
        w.close();
        return f.getAbsolutePath();
    }

    /**
     * Pairs a flat key, value, key, value array into a map; an odd length throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map map(String[] kv) {
        Map m = new HashMap();
        for (int i = 0; i < kv.length; i += 2)
            m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static String sinks(DefaultAgentConfig cfg) {
        // The TreeSet sorts the sink strings, so the comparison does not depend on the order in
        // which the config keeps them.
        TreeSet s = new TreeSet();
        TrapSink[] sinks = cfg.getTrapSinks();
        for (int i = 0; i < sinks.length; i++)
            s.add(sinks[i].getHostName() + ":" + sinks[i].getPort() + "/v" + sinks[i].getVersion() + "/" + sinks[i].getCommunity());
        return s.toString();
    }

    /** A group "Grp" with the Integer scalar "Count" .1.3.6.1.4.1.9.1.0, whose value the config holds. */
    private static OIDTreeNode tree() {
        OIDTreeNode root = new OIDTreeNode("");
        OIDTreeNode group = (OIDTreeNode) root.addChild(".1.3.6.1.4.1.9");
        group.setMibNodeName("Grp");
        OIDTreeNode count = (OIDTreeNode) group.addChild(".1.3.6.1.4.1.9.1.0");
        count.setMibNodeName("Count");
        count.setScalarNode(true);
        // The syntax type lets the property string "7" come back from getValue as SnmpInt(7).
        count.setRealSyntaxType((byte) 2);
        return root;
    }

    @Test
    public void loadsPropertiesSinksViewsAndGroups() throws Exception {
        SnmpAgentConfig cfg = new SnmpAgentConfig(write(XML));
        cfg.reloadConfig();

        assertEquals(2, cfg.getVersion());
        assertEquals(1161, cfg.getPort());
        // 100 is below 484, so the loader raises it to 484.
        assertEquals("raised to the SNMP minimum", 484, cfg.getMaxPacketSize());
        assertTrue(cfg.isUseThreadPool());
        assertEquals(5, cfg.getMaxThreadCount());
        assertEquals("127.0.0.1", cfg.getSubagentIpAddresses()[0]);
        assertEquals(1163, cfg.getTrapForwarderPort());
        assertEquals("a bare trapSink is v1 to port 162 with community public",
                "[127.0.0.1:1162/v2/traps, localhost:162/v1/public]", sinks(cfg));

        ViewEntry sys = (ViewEntry) cfg.views.get("sys");
        // The included sys subtree .1.3.6.1.2.1.1 and its excluded branch .5 make up one view, so
        // .1.0 is allowed and .5.0 is not.
        assertTrue("both sys elements make one view", sys.isOIDAllowed(new SnmpOID(".1.3.6.1.2.1.1.1.0")));
        assertFalse(sys.isOIDAllowed(new SnmpOID(".1.3.6.1.2.1.1.5.0")));

        GroupEntry g = (GroupEntry) cfg.groups.get("g");
        assertEquals(UsmUser.AUTH_NO_PRIV, g.getVacmAccessSecurityLevel());
        // Prefix matching with contextPrefix ctx accepts ctx2.
        assertTrue(g.isContextMatched("ctx2"));
        assertEquals(sys, g.getVacmAccessReadView());
        assertEquals(sys, cfg.communityReadViews.get("public"));
    }

    @Test
    public void editsAreSavedAndReadBack() throws Exception {
        String file = write(XML);
        SnmpAgentConfig cfg = new SnmpAgentConfig(file);
        final List events = new ArrayList();
        cfg.addPropertyChangeListener(new PropertyListener() {
            public void propertyChange(ConfigChangeEvent e) {
                events.add(e == null ? "reload" : e.getPropertyName());
            }
        });
        // The tree has to be in place before reloadConfig so that grp.count can bind to the Count
        // scalar; the lowercase property still matches Grp and Count.
        cfg.treeRoot = tree();
        cfg.reloadConfig();
        SnmpOID count = new SnmpOID(".1.3.6.1.4.1.9.1.0");
        assertEquals("PARENT.NODE properties give MIB values", new SnmpInt(7), cfg.getValue(count));

        cfg.addTrapSink(map(new String[] {"hostname", "127.0.0.2", "port", "2162", "community", "c2", "version", "2"}));
        // Removal matches host, port and version, so a second call finds nothing and returns
        // false.
        assertTrue(cfg.removeTrapSink("127.0.0.1", 1162, 2));
        assertFalse("already removed", cfg.removeTrapSink("127.0.0.1", 1162, 2));
        assertTrue(cfg.addView(map(new String[] {"name", "extra", "type", "excluded", "subTree", ".1.3.6.1.6", "mask", ""})));
        assertTrue(cfg.addGroup(map(new String[] {"name", "g2", "securityLevel", "noAuthNoPriv", "contextPrefix", "",
                "match", "exact", "readView", "extra", "writeView", "extra", "notifyView", "extra"})));
        // Group g reads sys, so it is dropped along with the view. g2 uses only extra and stays.
        assertTrue(cfg.removeView("sys"));
        assertNull("a group reading a removed view goes with it", cfg.groups.get("g"));
        cfg.setPort(1170);
        assertEquals(1170, cfg.getPort());
        cfg.setValue(count, new SnmpInt(9));
        // The first event comes from the reloadConfig call above, which reaches the listener as
        // null.
        assertEquals("reload", events.get(0));
        assertTrue(events.contains("Add View") && events.contains("Remove Group") && events.contains("port"));

        // A fresh instance on the same file reads every edit back, so each edit was saved without
        // a separate save call.
        SnmpAgentConfig again = new SnmpAgentConfig(file);
        again.treeRoot = tree();
        again.reloadConfig();
        assertEquals(1170, again.getPort());
        assertEquals(new SnmpInt(9), again.getValue(count));
        assertEquals("[127.0.0.2:2162/v2/c2, localhost:162/v1/public]", sinks(again));
        assertEquals(new TreeSet(java.util.Arrays.asList(new String[] {"all", "extra"})), new TreeSet(again.views.keySet()));
        assertEquals(new TreeSet(java.util.Arrays.asList(new String[] {"g2"})), new TreeSet(again.groups.keySet()));
        // extra excludes .1.3.6.1.6, so .1.3.6.1.6.3.1 under it is refused.
        assertFalse(((ViewEntry) again.views.get("extra")).isOIDAllowed(new SnmpOID(".1.3.6.1.6.3.1")));
    }

    @Test
    public void setPortWithoutPropertiesElement() throws Exception {
        // The file has no properties element, yet setPort still takes effect and getPort returns
        // the new port.
        SnmpAgentConfig cfg = new SnmpAgentConfig(write("<SnmpAgent/>\n"));
        cfg.reloadConfig();
        cfg.setPort(1170);
        assertEquals(1170, cfg.getPort());
    }
}
