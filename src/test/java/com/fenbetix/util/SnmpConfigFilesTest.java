/*
 * Round-trips SNMP settings through an XML file: a SnmpV2Config or SnmpV3Config is built in
 * memory, written with SnmpConfigFiles.createSnmpConfigFile, read back with getConfig and compared
 * field by field. The V3 tests also save a config that was itself loaded from the file and read it
 * again, so the file is rewritten from loaded objects. Each test works on a temporary path and
 * deletes the file in finally, whatever the assertions do.
 */
package com.fenbetix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.fenbetix.protocol.snmp.SnmpTarget2;

public class SnmpConfigFilesTest {

    @Test
    public void v2ConfigWrittenThenRead() throws Exception {
        File f = File.createTempFile("snmpv2", ".xml");
        // createTempFile leaves an empty file, so deleting it keeps only a unique path with
        // nothing at it, and the first save creates the file itself.
        f.delete();
        try {
            SnmpV2Config c = new SnmpV2Config();
            c.setReadCommunity("public");
            c.setWriteCommunity("private");
            c.setEngineID(StringUtil.toBytes("engine-1"));
            c.setEngineBoots(4);
            SnmpTarget2 sink = new SnmpTarget2("127.0.0.1", 1162, "traps", 2, true);
            sink.setDescription("lab sink");
            c.setTrapSink(sink);
            // The returned value must be the same path that was passed in.
            assertEquals(f.getPath(), SnmpConfigFiles.createSnmpConfigFile(f.getPath(), c));

            // getConfig is declared with a wider type, and the cast fails unless the file was read
            // back as a V2 config, which must also report version 2.
            SnmpV2Config r = (SnmpV2Config) SnmpConfigFiles.getConfig(f.getPath());
            assertEquals(2, r.getVersion());
            assertEquals("public", r.getReadCommunity());
            assertEquals("private", r.getWriteCommunity());
            // The engine ID is held as bytes, so it is turned back into text to show that
            // "engine-1" survived the write and read.
            assertEquals("engine-1", StringUtil.byteToString(r.getEngineID()));
            assertEquals(4, r.getEngineBoots());
            SnmpTarget2 t = r.getTrapSink();
            assertEquals("127.0.0.1", t.getHostName());
            assertEquals(1162, t.getPort());
            assertEquals("traps", t.getCommunity());
            assertTrue(t.isInform());
            assertEquals("lab sink", t.getDescription());
            // A path with no file behind it gives null rather than an exception.
            assertNull(SnmpConfigFiles.getConfig(f.getPath() + ".missing"));
        } finally {
            f.delete();
        }
    }

    /**
     * The user's privacy password is read back under the name it is written with, both for a new
     * file and when a loaded file is updated.
     */
    @Test
    public void v3ConfigWrittenThenReadAndUpdated() throws Exception {
        File f = File.createTempFile("snmpv3", ".xml");
        f.delete();
        try {
            SnmpV3Config c = new SnmpV3Config();
            c.setEngineID(StringUtil.toBytes("e3"));
            SnmpUser u = new SnmpUser("alice");
            u.setAuth("SHA");
            u.setAuthPassword("authpass1");
            u.setPrivPassword("privpass1");
            u.setGroup("g1");
            c.setUsers(new SnmpUser[] {u});
            SnmpGroup g = new SnmpGroup("g1");
            g.setSecurityLevel("authPriv");
            g.setReadView("all");
            c.setGroups(new SnmpGroup[] {g});
            SnmpView v = new SnmpView("all");
            v.setType("included");
            v.setSubTree("1.3.6.1");
            c.setViews(new SnmpView[] {v});
            SnmpConfigFiles.createSnmpConfigFile(f.getPath(), c);

            SnmpV3Config r = (SnmpV3Config) SnmpConfigFiles.getConfig(f.getPath());
            SnmpUser ru = r.getUsers()[0];
            assertEquals("alice", ru.getName());
            assertEquals("SHA", ru.getAuth());
            assertEquals("authpass1", ru.getAuthPassword());
            assertEquals("privpass1", ru.getPrivPassword());
            assertEquals("g1", ru.getGroup());
            assertEquals("authPriv", r.getGroups()[0].getSecurityLevel());
            assertEquals("all", r.getGroups()[0].getReadView());
            assertEquals("1.3.6.1", r.getViews()[0].getSubTree());
            assertEquals("included", r.getViews()[0].getType());

            // ru is the user held inside r, so changing it here is enough for the next save of r
            // to carry "privpass2".
            ru.setPrivPassword("privpass2");
            SnmpConfigFiles.createSnmpConfigFile(f.getPath(), r);
            SnmpV3Config r2 = (SnmpV3Config) SnmpConfigFiles.getConfig(f.getPath());
            assertEquals("privpass2", r2.getUsers()[0].getPrivPassword());
            // Saving over the existing file still leaves exactly one user, not the old entry plus
            // a new one.
            assertEquals(1, r2.getUsers().length);
        } finally {
            f.delete();
        }
    }

    /**
     * A loaded V3 config saved after a user is removed and a group, the engine boots and the views
     * are changed reads back as saved.
     */
    @Test
    public void v3EditsOfLoadedConfigAreSaved() throws Exception {
        File f = File.createTempFile("snmpv3", ".xml");
        f.delete();
        try {
            SnmpV3Config c = new SnmpV3Config();
            c.setEngineID(StringUtil.toBytes("e3"));
            c.setUsers(new SnmpUser[] {new SnmpUser("alice"), new SnmpUser("bob")});
            SnmpGroup g = new SnmpGroup("g1");
            g.setReadView("all");
            c.setGroups(new SnmpGroup[] {g});
            c.setViews(new SnmpView[] {new SnmpView("all")});
            SnmpConfigFiles.createSnmpConfigFile(f.getPath(), c);

            SnmpV3Config r = (SnmpV3Config) SnmpConfigFiles.getConfig(f.getPath());
            // Keeps only the user at index 1, which is "bob" in the order the users were written.
            r.setUsers(new SnmpUser[] {r.getUsers()[1]});
            r.getGroups()[0].setReadView("none");
            // Setting views to null must come back as null after the save, not as an empty array.
            r.setViews(null);
            r.setEngineBoots(5);
            SnmpConfigFiles.createSnmpConfigFile(f.getPath(), r);

            SnmpV3Config r2 = (SnmpV3Config) SnmpConfigFiles.getConfig(f.getPath());
            assertEquals(1, r2.getUsers().length);
            assertEquals("bob", r2.getUsers()[0].getName());
            assertEquals("none", r2.getGroups()[0].getReadView());
            assertNull(r2.getViews());
            assertEquals(5, r2.getEngineBoots());
        } finally {
            f.delete();
        }
    }
}
