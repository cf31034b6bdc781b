package com.fenbetix.util.config;

import com.fenbetix.util.XmlElement;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.management.NotificationListener;

/**
 * MBean interface for managing configuration files and notifying
 * registered listeners when a configuration file changes.
 */
public interface ConfigFileManagerMBean
{
    /**
     * Clears the cached copy and notifies the listeners registered for this file name.
     */
    public void configFileChanged(String fileName);
    
    /**
     * Writes the file to disk and then triggers configFileChanged.
     */
    public void setConfigFile(String fileName, String xmlString) throws IOException;

    public String getConfigFile(String fileName) throws FileNotFoundException;

    /**
     * Listeners registered here receive notifications whose type is the file name.
     */
    public void add(String fileName, NotificationListener listener) throws FileNotFoundException;
    
    public String getSimpleNodeValue(String fileName, String elementName) throws FileNotFoundException;

    public XmlElement[] getNodes(String fileName, String elementName) throws FileNotFoundException;
    
    public Properties getProperties(String fileName) throws FileNotFoundException;

    /**
     * Set that the file is no longer current and must be reloaded from the disk.
     * @param systemId name of the file
     */
    public void setFileStale(String systemId) throws FileNotFoundException;
}
