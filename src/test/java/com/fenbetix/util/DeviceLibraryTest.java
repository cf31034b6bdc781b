/*
 * Takes the device library through a full cycle in a temporary app home. It loads from a library
 * tree file, adds a device whose data and icon files are copied under devices/, renames one
 * device, and removes a device and a group. It then reloads through a fresh class loader to check
 * what was saved. The library finds its home through a static field on SnmpTypes, which setAppHome
 * sets by reflection; the former value is put back at the end because other tests share it.
 */
package com.fenbetix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Test;

import com.fenbetix.protocol.snmp.SnmpTypes;

public class DeviceLibraryTest {

    /**
     * Takes the class as a parameter so the same helper can set the separate static field of the
     * copy loaded by the second class loader.
     */
    static void setAppHome(Class snmpTypes, String home) throws Exception {
        Field f = snmpTypes.getDeclaredField("appHomeDirectory");
        f.setAccessible(true);
        f.set(null, home);
    }

    /**
     * Creates missing parent folders first, so callers can write deep paths under a fresh home.
     */
    static File write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    /**
     * The library loads from the app home, copies an added device's files under devices/, saves a
     * modified display name, deletes a removed device's files, and a fresh load sees the saved
     * state.
     */
    @Test
    public void addChangeRemoveAndReload() throws Exception {
        File home = Files.createTempDirectory("devhome").toFile();
        String home0 = SnmpTypes.getAppHomeDirectory();
        try {
            // The same string serves as the app home and as the base of expected file names, so
            // both have one form.
            String path = home.getCanonicalPath();
            write(new File(home, "devices/data/r1/r1.xml"), "<data/>");
            new File(home, "devices/images").mkdir();
            // The dataFile attribute is relative to devices/, as the assertion on r1's data path
            // shows.
            write(new File(home, "devices/DeviceLibraryTree.xml"),
                "<DeviceLibraryTree><Group name=\"Routers\">"
                + "<Device name=\"r1\" displayName=\"Router 1\" dataFile=\"/data/r1/r1.xml\" iconFile=\"\"/>"
                + "</Group></DeviceLibraryTree>");
            setAppHome(SnmpTypes.class, path);

            Device r1 = DeviceLibrary.getDeviceByName("r1");
            assertEquals("Router 1", r1.getDisplayName());
            assertEquals(new File(path + "/devices/data/r1/r1.xml").getAbsolutePath(), r1.getDataFiles());
            // Lookup ignores case: "R1" finds r1.
            assertTrue(DeviceLibrary.deviceExists("R1"));

            File src = write(new File(home, "src/sw.xml"), "<sw/>");
            File icon = write(new File(home, "src/sw.png"), "png");
            Device sw = new Device("sw", "Routers");
            sw.setDisplayName("Switch");
            sw.setDataFiles(src.getAbsolutePath());
            sw.setIconFile(icon.getAbsolutePath());
            // Adding copies the data file to devices/data/sw/sw.xml and points sw at the copy; the
            // icon is copied as sw.png and as sw_32.png.
            DeviceLibrary.addDevice(sw);
            File swData = new File(path + "/devices/data/sw/sw.xml");
            assertEquals(swData.getAbsolutePath(), sw.getDataFiles());
            assertEquals("<sw/>", new String(Files.readAllBytes(swData.toPath()), "UTF-8"));
            assertTrue(new File(path + "/devices/images/sw.png").exists());
            assertTrue(new File(path + "/devices/images/sw_32.png").exists());

            Device changed = new Device("r1", "Routers");
            changed.setDisplayName("Core router");
            // modifyDevice takes the new state first and the existing device second.
            DeviceLibrary.modifyDevice(changed, r1);
            assertEquals("Core router", DeviceLibrary.getDeviceByName("r1").getDisplayName());

            DeviceLibrary.removeDevice("sw");
            assertNull(DeviceLibrary.getDeviceByName("sw"));
            // Removing a device deletes its data folder as well as its entry.
            assertFalse(swData.getParentFile().exists());

            DeviceLibrary.addGroup("Printers");
            DeviceLibrary.addDevice(new Device("p1", "Printers"));
            DeviceLibrary.addDevice(new Device("p2", "Printers"));
            // Removing a group removes each of its devices while walking the group's list.
            DeviceLibrary.removeGroup("Printers");
            assertNull(DeviceLibrary.getDeviceByName("p1"));
            assertNull(DeviceLibrary.getDeviceByName("p2"));

            // A fresh copy of the classes loads the saved library file.
            URL[] urls = {
                DeviceLibrary.class.getProtectionDomain().getCodeSource().getLocation(),
                org.dom4j.Document.class.getProtectionDomain().getCodeSource().getLocation(),
                org.apache.log4j.Logger.class.getProtectionDomain().getCodeSource().getLocation()};
            ClassLoader context = Thread.currentThread().getContextClassLoader();
            // The parent is the platform loader, so the library's classes are not shared with this
            // test's copies and its static state must come from the saved file. The URLs are the
            // jars of the library, dom4j and log4j.
            try (URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader())) {
                // dom4j finds its document factory through the context class loader
                Thread.currentThread().setContextClassLoader(loader);
                // This sets the copy's SnmpTypes field, which is separate from the one set above.
                setAppHome(loader.loadClass(SnmpTypes.class.getName()), path);
                Class lib = loader.loadClass(DeviceLibrary.class.getName());
                Object dev = lib.getMethod("getDeviceByName", String.class).invoke(null, "r1");
                assertEquals("Core router", dev.getClass().getMethod("getDisplayName").invoke(dev));
                // Both counts are 1 because sw and the two printers were removed before the
                // reload.
                assertEquals(1, ((java.util.Vector) lib.getMethod("getDevices").invoke(null)).size());
                assertEquals(1, ((java.util.List) lib.getMethod("getDeviceLibrary").invoke(null)).size());
            } finally {
                // The context loader is restored even if an assertion fails, so later tests are
                // unaffected.
                Thread.currentThread().setContextClassLoader(context);
            }
        } finally {
            setAppHome(SnmpTypes.class, home0);
        }
    }
}
