/*
 * Loads agent.properties into one shared Properties instance, created on the first getInstance
 * call and reused afterwards. The copy in the monitoring configuration directory is tried first.
 * If opening or reading it fails, the same file name is loaded from the classpath instead. Every
 * loaded key and value is then logged at debug level.
 */
package com.ericsson.cms.monitoring.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SNMPProperties extends Properties {

    private static final long serialVersionUID = 3246548553139268548L;
    private static final String PROPERTY_FILE_NAME = "agent.properties";
    private static SNMPProperties _instance = null;
    private static Logger logger = Logger.getLogger(SNMPProperties.class);

    private SNMPProperties() throws FileNotFoundException, IOException {
        loadProperties();
    }

    /**
     * If loading throws, _instance stays null and the IOException reaches the caller, so the next
     * call tries the whole load again.
     */
    public static SNMPProperties getInstance() throws IOException {
        if (_instance == null) {
            _instance = new SNMPProperties();
        }
        return _instance;
    }

    private void loadProperties() throws IOException {

        // Try to load properties file from disk path.
        // If it fails, get it from classpath (from jar, most probably)
        try {
            load(new FileInputStream(new File(ConfigurationHelper.getConfigDir(), PROPERTY_FILE_NAME)));
        } catch(Exception ex) {
            // Any exception from the disk attempt, a missing file included, falls through to here.
            // If the classpath has no such resource, the stream is null and Properties.load fails
            // with an exception that propagates.
            InputStream is = getClass().getClassLoader().getResourceAsStream(PROPERTY_FILE_NAME);
            load(is);
        }

        for (Iterator<Object> it = keySet().iterator(); it.hasNext();) {
            // The cast holds because load only stores String keys.
            String name = (String) it.next();
            logger.debug("Property Name = " + name);
            logger.debug("Property Value = " + getProperty(name));
        }
    }

}
