package com.fenbetix.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of devices in the device library.
 */
public class DeviceGroup
{
    private final String groupName;

    private final List<Device> devices = new ArrayList<Device>();

    public DeviceGroup(String groupName)
    {
        this.groupName = groupName;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public void addDevice(Device dev)
    {
        // Duplicates are not checked, so the same device can be added twice.
        devices.add(dev);
    }

    /**
     * @return a copy of the group's devices, so callers may remove devices while walking it
     */
    public List<Device> getDevices()
    {
        return new ArrayList<Device>(devices);
    }

    /**
     * @return the removed device, or null when it was not in the group
     */
    public Device removeDevice(Device dev)
    {
        // Device does not override equals, so only the very object held in the group is removed.
        return devices.remove(dev) ? dev : null;
    }

    public String toString()
    {
        return groupName;
    }
}
