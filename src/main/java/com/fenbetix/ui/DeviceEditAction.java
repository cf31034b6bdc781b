/*
 * Opens the device selected in the project tree for editing through JointDatabaseUI.editDevice.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.fenbetix.util.Device;

/**
 * Device tree menu item "Edit Device".
 */
class DeviceEditAction extends AbstractAction
{
    final ProjectTree tree;

    DeviceEditAction(ProjectTree tree)
    {
        super(SimulatorMain.getString("Edit Device"));
        this.tree = tree;
    }

    public void actionPerformed(ActionEvent event)
    {
        Device device = tree.getSelectedDevice();
        // Does nothing when no device is selected.
        if (device == null) return;
        JointDatabaseUI.editDevice(tree, device);
    }
}
