package com.fenbetix.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Device tree menu item "Add Device" of the device menu: a new device in the same group.
 */
class DeviceAddAction extends AbstractAction
{
    final ProjectTree tree;

    DeviceAddAction(ProjectTree tree)
    {
        super(SimulatorMain.getString("Add Device"));
        this.tree = tree;
    }

    public void actionPerformed(ActionEvent event)
    {
        JointDatabaseUI.addDevice(tree, tree.getSelectedGroupName());
    }
}
