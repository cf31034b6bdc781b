/*
 * Checks how the configuration directory is resolved from the product dir property and that the
 * SNMPProperties singleton loads agent.properties from it. Each case clears the private static
 * _instance by reflection so that getInstance reads the files again. After each case the property
 * is restored, so cases do not affect each other or later tests.
 */
package com.ericsson.cms.monitoring.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/**
 * The config dir follows the product dir property; agent.properties is read from it.
 */
public class SNMPPropertiesTest {

    private static final String PRODUCT_DIR = "com.tandbergtv.cms.product.dir";
    /**
     * Captured when each test instance is created, before a case changes the property, so
     * restore() can put back either the old value or its absence.
     */
    private final String saved = System.getProperty(PRODUCT_DIR);

    /** A fresh singleton for each case. */
    private static SNMPProperties load() throws Exception {
        Field f = SNMPProperties.class.getDeclaredField("_instance");
        f.setAccessible(true);
        // The field is static, so the target object passed to set is null.
        f.set(null, null);
        return SNMPProperties.getInstance();
    }

    @After
    public void restore() throws Exception {
        if (saved == null)
            System.clearProperty(PRODUCT_DIR);
        else
            System.setProperty(PRODUCT_DIR, saved);
        Field f = SNMPProperties.class.getDeclaredField("_instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void readsAgentPropertiesFromTheProductDir() throws Exception {
        File product = Files.createTempDirectory("cms").toFile();
        File conf = new File(product, "conf/monitoring");
        conf.mkdirs();
        FileWriter w = new FileWriter(new File(conf, "agent.properties"));
        w.write("agent.port=1705\nmonitoring.OID=.1.3.6.1.4.1.11021.20\n");
        w.close();

        System.clearProperty(PRODUCT_DIR);
        // With the property unset, the directory falls back to conf/monitoring under the working
        // directory.
        assertEquals(new File("conf/monitoring").getAbsolutePath(), ConfigurationHelper.getConfigDir());
        System.setProperty(PRODUCT_DIR, product.getPath());
        assertEquals(conf.getAbsolutePath(), ConfigurationHelper.getConfigDir());

        SNMPProperties p = load();
        assertEquals("1705", p.getProperty("agent.port"));
        assertEquals(".1.3.6.1.4.1.11021.20", p.getProperty("monitoring.OID"));
        // A key missing from the file yields the given default.
        assertEquals("localhost", p.getProperty("agent.host", "localhost"));
    }

    @Test
    public void failsWithoutAFileAndWithoutAClasspathCopy() throws Exception {
        System.setProperty(PRODUCT_DIR, Files.createTempDirectory("cms-empty").toString());
        try {
            load();
            // Reached only if loading succeeds. With an empty config dir, getInstance is expected
            // to end in a NullPointerException instead.
            fail();
        }
        catch (NullPointerException expected) {
        }
    }
}
