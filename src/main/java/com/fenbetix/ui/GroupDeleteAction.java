/*
 * Popup action that removes the tree's selected device group from DeviceLibrary after a yes/no
 * confirmation, then reloads the tree.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import javax.swing.JOptionPane;

import com.fenbetix.util.DeviceLibrary;

/**
 * Device tree menu item "Delete Group".
 */
class GroupDeleteAction extends AbstractAction
{
    final ProjectTree tree;

    GroupDeleteAction(ProjectTree tree)
    {
        super(SimulatorMain.getString("Delete Group"));
        this.tree = tree;
    }

    public void actionPerformed(ActionEvent event)
    {
        String group = tree.getSelectedGroupName();
        // With no group selected nothing happens. Choosing No or closing the confirmation also
        // leaves the library untouched.
        if (group == null) return;
        if (JOptionPane.showConfirmDialog(tree, "Delete group " + group + " and all its devices?", "Delete Group",
                                          JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
        DeviceLibrary.removeGroup(group);
        tree.reload();
    }
}
