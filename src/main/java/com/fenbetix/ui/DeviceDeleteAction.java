/*
 * Deletes the device selected in the project tree from the device library after a Yes/No
 * confirmation, then reloads the tree.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import javax.swing.JOptionPane;

import com.fenbetix.util.Device;
import com.fenbetix.util.DeviceLibrary;

/**
 * Device tree menu item "Delete Device".
 */
class DeviceDeleteAction extends AbstractAction
{
    final ProjectTree tree;

    DeviceDeleteAction(ProjectTree tree)
    {
        super(SimulatorMain.getString("Delete Device"));
        this.tree = tree;
    }

    public void actionPerformed(ActionEvent event)
    {
        Device device = tree.getSelectedDevice();
        if (device == null) return;
        // Any answer but Yes, including closing the box, leaves the device in place.
        if (JOptionPane.showConfirmDialog(tree, "Delete device " + device + "?", "Delete Device",
                                          JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
        DeviceLibrary.removeDevice(device);
        // The tree is reloaded so the removed device no longer shows.
        tree.reload();
    }
}
