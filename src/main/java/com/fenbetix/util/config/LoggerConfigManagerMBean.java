package com.fenbetix.util.config;

/**
 * MBean interface for changing the logging level and the per-level output streams.
 */
public interface LoggerConfigManagerMBean
{
    /**
     * setLevel and getLevel together form the Level attribute under the standard MBean naming
     * rules.
     */
    public void setLevel(String level);

    public String getLevel();

    public void setOutputStream(String level, String outputStream);

    public String getOutputStream(String level);
}
