package com.fenbetix.util;

/**
 * A device type of the device library: its name, group, display name, data file and icon.
 */
public class Device
{
    private final String deviceName;

    private final String groupName;

    /**
     * Null means no display name, and toString then shows the device name.
     */
    private String displayName;

    private String dataFiles;

    private String iconFile;

    /**
     * The library finds the device's group by this name, so it must match the name of the group it
     * is put in.
     */
    public Device(String deviceName, String groupName)
    {
        this.deviceName = deviceName;
        this.groupName = groupName;
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    /**
     * @return the data file path; "" or null when there is none
     */
    public String getDataFiles()
    {
        return dataFiles;
    }

    public void setDataFiles(String dataFiles)
    {
        this.dataFiles = dataFiles;
    }

    public String getIconFile()
    {
        return iconFile;
    }

    public void setIconFile(String iconFile)
    {
        this.iconFile = iconFile;
    }

    /**
     * The name shown in the device trees.
     */
    public String toString()
    {
        // Falls back to the device name, so a device without a display name still shows a name.
        return displayName != null ? displayName : deviceName;
    }
}
