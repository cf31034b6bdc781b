package com.fenbetix.util.config;

import com.fenbetix.core.jmx.JmxUtil;
import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.XmlElement;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.management.MBeanNotificationInfo;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilterSupport;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
* This class is an MBean that manages configuration files and notifies
* registered listeners when a configuration file changes.
*/
public class ConfigFileManager extends NotificationBroadcasterSupport implements ConfigFileManagerMBean
{
    /**
     * The MBean is registered under this name, and the static JMX helpers below use it to find the
     * MBean.
     */
    public static final String OBJECT_NAME_STR = "fenbeTix:name=ConfigFileManager";

    /*
     * default object name for the MBean server to identify the ConfigFileManager.
     */
    public static ObjectName OBJECT_NAME = null;
    
    /**
     * The ObjectName constructor declares a checked exception, so it is built here. If parsing
     * fails, OBJECT_NAME stays null.
     */
    static
    {
        try
        {
            OBJECT_NAME = new ObjectName(OBJECT_NAME_STR);
        }
        catch (Exception e)
        {
            //should never happen
        }
    }

    /**
     * This is the same directory as ConfigFileManagerBase.CONFIG_DIR, exposed so callers of the
     * MBean can use it.
     */
    public static final String CONFIG_DIR = ConfigFileManagerBase.CONFIG_DIR;

    /** Creates new public ConfigFileManager */
    public ConfigFileManager()
    {
    }

    /**
    *
    * Add new configuration file and listener to the map of listeners
    */
    public void add(String fileName, NotificationListener listener)
            throws FileNotFoundException
    {
        // The file is parsed and cached first, so a missing or unparsable file throws before any
        // listener is registered.
        ConfigFileManagerBase.add(fileName);

        if (listener != null)
        {
	        // The filter passes only notifications whose type equals this file name, so the
	        // listener hears about changes to this file alone.
	        NotificationFilterSupport filter = new NotificationFilterSupport();
    	    filter.enableType(fileName);
    		this.addNotificationListener(listener, filter, null);
        }
    }

    /**
    * Change the contents of the configuration file
    *
    * @param fileName contains the name of the configuration file.
    */
    public void setConfigFile(String fileName, String xmlString) throws IOException
    {
        ErrorLog.info("setConfigFile, file name : " + fileName);
        // Write to disk first, then clear the cache and notify, so listeners that reload on
        // notification read the new content.
        ConfigFileManagerBase.setConfigFile(fileName, xmlString);
        configFileChanged(fileName);
    }

    /**
    * Return the contents of the configuration file
    *
    * @param fileName contains the name of the configuration file.
    */
    public String getConfigFile(String fileName) throws FileNotFoundException
    {
        return ConfigFileManagerBase.getConfigFile(fileName);
    }

    /**
    * Remove configuration file from the cache. The next time the code reads the file
    * it will be read from the file system. After that it will be stored in memory.
    * For the logger config file the logger configuration is updated, otherwise
    * a notification is sent to all registered listeners.
    *
    * @param fileName contains the name of the configuration file.
    */
    public void configFileChanged(String fileName)
    {
        ErrorLog.info("configFileChanged : " + fileName);
        // The cached copy is removed before notifying, so listeners that re-read the file get it
        // from disk.
        ConfigFileManagerBase.remove(fileName);

        // In mode 0 the logger config file is applied by reloading the logger, and its listeners
        // get no notification.
        if (XmlConfig.mode == 0 && fileName.equalsIgnoreCase(ErrorLog.LOGGER_CONFIG_FILE)) {
            ErrorLog.updateLoggerConfig();
            return;
        }

	    // The notification type is the file name, which is what the filters set up in add match
	    // on. The sequence number is always 0.
	    sendNotification(new Notification(fileName,this,0));
    }

    /**
    * Send notifications - MBeans API implementation
    *
    * @return MBeanNotificationInfo, that represents notifications sent by the ConfigFileManager
    */
    public MBeanNotificationInfo[] getNotificationInfo()
    {
        // A single descriptor covers every notification this MBean sends.
        return new MBeanNotificationInfo[] {
                new MBeanNotificationInfo(new String[]
			    {"Notification.ConfigFileChangeNotification"},
			    Notification.class.getName(),
				"Notifications sent by the ConfigFileManager") };
    }
    
    /**
    * Return a list of Nodes found in the config file that match the element name.
    *
    * @param fileName is the configuration file name.
    * @param elementName is the name of the element at the XmlElement object.
    */
    public XmlElement[] getNodes(String fileName, String elementName) throws FileNotFoundException
    {
		return ConfigFileManagerBase.getNodes(fileName,elementName);
	}

    /**
    * Returns value of the first simply node in the configuration file.
    * A simply node is the node of the following format:
    *             <element name="value" value="one single value"/>
    *
    * @param fileName is the configuration file name.
    * @param elementName is the name of the element at the XmlElement object.
    */
    public String getSimpleNodeValue(String fileName, String elementName) throws FileNotFoundException
    {
		return ConfigFileManagerBase.getSimpleNodeValue(fileName,elementName);
	}
    
    /**
    * Returns properties object for the <properties> node in the configuration file 
    *
    * @param fileName is the configuration file name.
    */
    public Properties getProperties(String fileName) throws FileNotFoundException
    {
		return ConfigFileManagerBase.getProperties(fileName);
    }
        
    /**
     * Set that the file is no longer current and must be reloaded from the disk.
     * @param systemId name of the file
     */
    public void setFileStale(String systemId) throws FileNotFoundException {
        ConfigFileManagerBase.setFileStale(systemId);
    }
    
	/**
	* JMX Utils - delegate all calls to the MBeanServer.
	* 
    * @param mbs MBeanServer
    * @param fileName is the configuration file name.
	*	@param listener The listener which will handle notification
	* @return false if the invocation failed
	*/
	public static boolean add(MBeanServer mbs, String fileName, NotificationListener listener) 
	{
		try
		{
			// These signature strings must match add(String, NotificationListener) exactly, or the
			// MBean server will not find the operation. Any failure is logged and reported as
			// false rather than thrown.
			mbs.invoke(OBJECT_NAME,"add",new Object[] {fileName, listener}, new String[]{String.class.getName(), NotificationListener.class.getName()});
			return true;
		} catch(Exception e)
		{
			ErrorLog.error(e);
			return false;
		}
	}
	
	/**
	* JMX Utils - delegate all calls to the MBeanServer.
	*/
	public static void configFileChanged(MBeanServer mbs, String fileName)
	{
		// Nothing is returned, so the caller cannot tell whether the invocation succeeded.
		JmxUtil.invoke(mbs, OBJECT_NAME,"configFileChanged",fileName);
	}

	/**
	* JMX Utils - delegate all calls to the MBeanServer.
	*/
	public static Properties getProperties(MBeanServer mbs, String fileName)
	{
		// The cast assumes the remote getProperties returned a Properties object or null.
		return (Properties) JmxUtil.invoke(mbs, OBJECT_NAME,"getProperties",fileName);
	}
	
	/**
	* JMX Utils - delegate all calls to the MBeanServer.
	*/
    public static XmlElement[] getNodes(MBeanServer mbs, String fileName, String elementName)
    {
		// The cast assumes the remote operation returned an XmlElement array or null.
		return (XmlElement[]) JmxUtil.invoke(mbs, OBJECT_NAME,"getNodes",fileName,elementName);
	}
	
	/**
	* JMX Utils - delegate all calls to the MBeanServer.
	*/
    public static String getSimpleNodeValue(MBeanServer mbs, String fileName, String elementName)
    {
		return (String) JmxUtil.invoke(mbs, OBJECT_NAME,"getSimpleNodeValue",fileName,elementName);
	}	

	/**
	* JMX Utils - delegate all calls to the MBeanServer.
	*/
    public static void setFileStale(MBeanServer mbs, String systemId)
    {
        JmxUtil.invoke(mbs, OBJECT_NAME,"setFileStale",systemId);
    }
}
