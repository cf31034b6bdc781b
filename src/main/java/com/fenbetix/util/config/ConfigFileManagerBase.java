package com.fenbetix.util.config;

import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.XmlElement;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Reads, caches and writes configuration files. This class is used by ConfigFileManager.
 */
public class ConfigFileManagerBase
{
    /**
     * Relative names not found in the working directory are looked up as CONFIG_DIR + name by
     * plain concatenation, so this value must end with a separator.
     */
    public static final String CONFIG_DIR = ErrorLog.CONFIG_DIR;

    // keep config file in memory. the value is the XmlConfig file
    private static Hashtable cache = new Hashtable();

    /**
     * This class has only static members and cannot be instantiated.
     */
    private ConfigFileManagerBase()
    {
    }

    /**
    * Add new configuration file to the caching table.
    *
    * @param systemId is the configuration file name or InputStream. Throws FileNotFoundException if the file is not found.
    */
    public static synchronized void add(Object systemId) throws FileNotFoundException
    {
		// This parses the file into the cache; the parsed result is not used here.
		readFile(systemId);
	}

    /**
    *
    * Change the contents of the configuration file
    *
    * @param fileName contains the name of the configuration file.
    */
    public static synchronized void setConfigFile(String fileName, String xmlString) throws IOException
    {
        // The whole file is overwritten. The cached parsed copy is left alone;
        // ConfigFileManager.setConfigFile clears it afterwards.
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(getFullPath(fileName)));
        // getBytes with no argument encodes with the platform default charset.
        out.write(xmlString.getBytes());
        out.close(); 
	}

    /**
    * Return string containing the contents of the configuration file
    *
    * @param fileName contains the name of the configuration file.
    */
    public static synchronized String getConfigFile(String fileName) throws FileNotFoundException
    {
        // This reads from disk through FileUtil, bypassing both the cache and getFullPath, so the
        // name is used exactly as given.
        return FileUtil.readFile(fileName);
	}

    /**
    * Remove configuration file from the cache. The next time the code reads the file
    * it will be read from the file system. After that it will be stored in memory.
    *
    * @param systemID contains the name of the configuration file.
    */
    public synchronized static void remove(Object systemID)
    {
        // Cache keys are the exact object passed to readFile, so a file must be removed with the
        // same name string it was read with. The null guard is needed because Hashtable rejects
        // null keys.
        if(XmlConfig.mode == 0) {
            if (systemID==null)
                return;

            cache.remove(systemID);
        }
    }
                
    /**
    * Return a list of Nodes found in the config file that match the element name.
    *
    * @param configObject is the configuration file name or InputStream.
    * @param elementName is the name of the element at the XmlElement object.
    */
    public static synchronized XmlElement[] getNodes(Object configObject, String elementName) throws FileNotFoundException
    {
        return readFile(configObject).getElementsByName(elementName);
    }

    /**
    * Returns value of the first simply node in the configuration file.
    * A simply node is the node of the following format:
    *             <element name="value" value="one single value"/>
    *
    * @param configObject is the configuration file name or InputStream.
    * @param elementName is the name of the element at the XmlElement object.
    */
    public static synchronized String getSimpleNodeValue(Object configObject, String elementName)
            throws FileNotFoundException
    {
        XmlElement node = readFile(configObject).getElementByName(elementName);

        // In mode 0 a missing element yields null instead of failing on node.getValue.
        if(XmlConfig.mode == 0)
            if(node == null)
                return null;
        
        return node.getValue("value");
    }

    /**
    * Returns properties object for the <properties> node in the configuration file 
    *
    * @param configObject is the configuration file name or InputStream. Returns null if the node is not found.
    */
    public static synchronized Properties getProperties(Object configObject) throws FileNotFoundException
    {
        // Only the first properties element is used.
        XmlElement node = readFile(configObject).getElementByName("properties");

        if(XmlConfig.mode == 0)
            if(node == null)
                return null;
        
        // add all properties
        Map map = node.getAttributes();
        Properties p = new Properties();
        // Each attribute becomes one property. For example, <properties a="1" b="2"/> gives a=1
        // and b=2.
        for(Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry)iter.next();
            p.put((String)entry.getKey(), entry.getValue());
        }
        
        return p;
    }
    
    /**
     * Returns full path for the file specified. The file name may be relative to the
     * current directory, relative to CONFIG_DIR or a complete path.
     *
     * @param configFileName name of config file to get full path for
     * @return full file path, may be null if failed to find.
     */
    public static String getFullPath(String configFileName) {
        // Lookup order is the name as given (absolute, or relative to the working directory), then
        // CONFIG_DIR + name. For example, "app.xml" missing from the working directory becomes
        // CONFIG_DIR + "app.xml".
        File file = new File(configFileName);

        // first try - full path was specified?
        if(XmlConfig.mode == 0) {
            if (!file.exists()) {
                // check config path
                String fullPathStr = CONFIG_DIR + configFileName;
                File fullPath = new File(fullPathStr);
                if(XmlConfig.mode == 0) {
                    if (!fullPath.exists())
                        // file not found
                        return null;

                    file = fullPath;
                }
            }            
        }

        // Outside mode 0 the name is made absolute without checking that the file exists.
        return file.getAbsolutePath();
    }

    /**
     * Set that the file is no longer current and must be reloaded from the disk.
     * @param source name or InputStream of the file
     */
    public static synchronized void setFileStale(Object source) {
        if(XmlConfig.mode == 0) {
            // The key is either the InputStream object or the file name string, matching whichever
            // was used when the file was read.
            if (source instanceof InputStream)
                cache.remove((InputStream)source);
            else
                cache.remove((String)source);
        }
    }

    public static synchronized XmlConfig readFile(Object systemId) throws FileNotFoundException {
        // Null and InputStream arguments are dispatched here only in mode 0.
        if(XmlConfig.mode == 0) {
            if(systemId == null)
                return null;

            if (systemId instanceof InputStream)
                return readFile((InputStream)systemId);
        }
        return readFile((String)systemId);
    }
    
    /**
     * Read and put file into cache.
     * 
     * @param systemId systemId of file to get
     * @return XmlConfig parsed config file
     */
    public static synchronized XmlConfig readFile(InputStream systemId) throws FileNotFoundException {
        if(XmlConfig.mode == 0) {
            if(systemId == null)
                return null;

            // InputStream does not override equals, so streams are cached by identity. The same
            // stream object is parsed once, and each new stream object is parsed again.
            XmlConfig xml = (XmlConfig)cache.get(systemId);

            if (xml == null) {
                String message = "\nConfig file is corrupt or not found. " +
                                 "Config file should be located at ./config or you need to give config " +
                                 "file a fully qualified file name.\n";
    
                try
                {
                    // Parse failures are logged and rethrown as FileNotFoundException, so callers
                    // only have to handle one exception type.
                    xml = new XmlConfig(systemId);
                } catch (Exception io) // config could not be parsed
                {
                    ErrorLog.error(io);
                    throw new FileNotFoundException(message + io.toString());
                }

                cache.put(systemId, xml);                    
            }

            return xml;
        } else
            return null;
    }

    /**
     * Resolves the full path of the file, parses it and puts it into the cache.
     *
     * @param systemId systemId of file to get
     * @return XmlConfig parsed config file
     */
    public static synchronized XmlConfig readFile(String systemId) throws FileNotFoundException {
        if(XmlConfig.mode == 0) {
            if(systemId == null)
                return null;

            // The cache key is the name as passed, not the resolved path, so "a.xml" and its full
            // path are cached as separate entries.
            XmlConfig xml = (XmlConfig)cache.get(systemId);

            if (xml == null) {
                String message = "\nConfig file is corrupt or not found. " +
                                 "Config file should be located at ./config or you need to give config " +
                                 "file a fully qualified file name.\n";
    
                // If the name exists relative to the working directory, the file was found and any
                // failure must come from parsing, so the message is changed to say so.
                if (new File(systemId).exists()) {
                    message = "Config XML is corrupted.\n";
                }
    
                try
                {
                    // A null result means the file is in neither the working directory nor
                    // CONFIG_DIR.
                    String fullPath = ConfigFileManagerBase.getFullPath(systemId);

                    if (fullPath != null) {
                        xml = new XmlConfig(fullPath);
                    } else {
                        ErrorLog.error(message);
                        throw new FileNotFoundException(message);
                    }
                } catch(Exception e) { // config file not found or could not be parsed
                    // Every failure, including the not-found case just above, is logged and
                    // rethrown as FileNotFoundException.
                    ErrorLog.error(message + e.toString());
                    throw new FileNotFoundException(message + e.toString());
                }

                // Only successful parses are cached, so a file that failed is tried again on the
                // next call.
                cache.put(systemId, xml);                    
            }

            return xml;
        } else
            return null;
    }
}
