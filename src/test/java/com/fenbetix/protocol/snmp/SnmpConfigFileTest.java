/*
 * Tests SnmpConfigFile against temporary XML files. One test compares delayed and immediate saving
 * of view edits; the other sets the port when the file has no properties element. Each test writes
 * a minimal file, loads it with reloadConfig and edits it through the API. It then checks the
 * file's raw text, or a second instance loaded from the same path.
 */
package com.fenbetix.protocol.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SnmpConfigFileTest {

    /**
     * Builds the attribute map addView takes: an included family over subTree, with an empty mask.
     */
    private static Map view(String name, String subTree) {
        Map m = new HashMap();
        m.put("name", name);
        m.put("type", "included");
        m.put("subTree", subTree);
        m.put("mask", "");
        return m;
    }

    /**
     * Reads the file from disk at this moment, so the assertions see only what has been saved so
     * far.
     */
    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /**
     * With a save delay, the edits made within it are written together by one ConfigSaver after
     * the delay; with no delay an edit is written at once.
     */
    @Test
    public void delayedSave() throws Exception {
        File f = File.createTempFile("SnmpSimulator", ".xml");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write("<SnmpAgent><properties version=\"2\" port=\"1161\"/></SnmpAgent>");
        w.close();
        SnmpConfigFile cfg = new SnmpConfigFile(f.getPath());
        cfg.reloadConfig();

        // With a 1000 ms delay, the first edit starts a ConfigSaver and keeps it in saveTask.
        cfg.setSaveDelayTime(1000);
        assertTrue(cfg.addView(view("all", ".1")));
        ConfigSaver saver = cfg.saveTask;
        assertTrue(cfg.addView(view("sys", ".1.3.6.1.2.1.1")));
        // A second edit inside the delay reuses the pending saver rather than starting another
        // one.
        assertSame(saver, cfg.saveTask);
        // The saver is still waiting, so neither view has reached the file yet.
        assertFalse(read(f).contains("view"));
        // Waits up to 10 s for the saver thread to finish its single write.
        saver.join(10000);
        // A finished save clears saveTask, so a later delayed edit starts a new saver.
        assertNull(cfg.saveTask);
        // One save wrote both views, including the one added after the saver started.
        assertTrue(read(f).contains("\"all\"") && read(f).contains("\"sys\""));

        // With no delay, the removal is written at once and no saver is created.
        cfg.setSaveDelayTime(0);
        assertTrue(cfg.removeView("all"));
        assertNull(cfg.saveTask);
        // A second instance reading the same file shows the removal reached disk: only "sys" is
        // left, with its subtree.
        SnmpConfigFile again = new SnmpConfigFile(f.getPath());
        again.reloadConfig();
        assertEquals(1, again.getViews().length);
        assertEquals(".1.3.6.1.2.1.1", again.getViewAttributes("sys")[0].get("subTree"));
    }

    /** With no properties element in the file, setting the port still takes effect. */
    @Test
    public void setPortWithoutPropertiesElement() throws Exception {
        File f = File.createTempFile("SnmpSimulator", ".xml");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write("<SnmpAgent/>");
        w.close();
        // The root element has no properties child, so setPort cannot rely on one existing, and
        // getPort must still return the new value.
        SnmpConfigFile cfg = new SnmpConfigFile(f.getPath());
        cfg.reloadConfig();
        cfg.setPort(1170);
        assertEquals(1170, cfg.getPort());
    }
}
