package com.fenbetix.util.config;

import com.fenbetix.util.ErrorLog;

import javax.management.ObjectName;

/**
 * This class manages configuration of the logger. See ErrorLog
 * 
 */
public class LoggerConfigManager implements LoggerConfigManagerMBean
{
    /**
     * The MBean is registered and looked up under this name.
     */
    public static final String OBJECT_NAME_STR = "fenbeTix:name=LoggerConfigManager";

    /**
    * default object name for the MBean server to identify the LoggerConfigManager.
    */
    public static ObjectName OBJECT_NAME = null;

    /**
     * The ObjectName constructor declares a checked exception. If parsing fails, OBJECT_NAME stays
     * null.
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

    /** Creates new LoggerConfigManager */
    public LoggerConfigManager()
    {
    }

    /**
    * Change current logging level
    * @param level New logging level
    */
    public void setLevel(String level)
    {
        // The change is logged before it is applied, and the level string is passed to ErrorLog
        // unchanged.
        ErrorLog.info("Set new logging level: " + level);
        ErrorLog.setLevel(level);
    }
    
    /**
    * Get current logging level
    * @return String value of current logging level
    */
    public String getLevel()
    {
        return ErrorLog.getLevel();
    }
    
    
    /**
     * Set output stream for the specified logging level.
     */
    public void setOutputStream(String level, String outputStream)
    {
        // The change is logged before the stream is replaced.
        ErrorLog.info("setOutputStream for logging level : " + level+", stream : "+outputStream);
        ErrorLog.setOutputStream(level, outputStream);
    }
    
    /**
     * Get output stream for the specified logging level
     */
    public String getOutputStream(String level)
    {    	
    	// The stream is returned in string form so a JMX client can read it as a plain attribute.
    	return ErrorLog.getOutputStreamAsString(level);
    }
}
