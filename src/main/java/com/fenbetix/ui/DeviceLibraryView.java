package com.fenbetix.ui;

import javax.swing.Icon;
import javax.swing.JComponent;

import com.selnorel.DeviceLibraryPanel;

/**
 * The "Device Library" dock on the left of the main window.
 */
class DeviceLibraryView extends DeviceLibraryPanel
{
    /**
     * Adds nothing to DeviceLibraryPanel. All four arguments are passed on unchanged.
     */
    DeviceLibraryView(JComponent content, String title, Icon icon, boolean active)
    {
        super(content, title, icon, active);
    }
}
