/*
 * Popup action that opens the add-device dialog for the tree's selected group. A null group makes
 * addDevice return without showing anything.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Device tree menu item "Add Device".
 */
class GroupMenuAction extends AbstractAction
{
    final ProjectTree tree;

    GroupMenuAction(ProjectTree tree)
    {
        super(SimulatorMain.getString("Add Device"));
        this.tree = tree;
    }

    public void actionPerformed(ActionEvent event)
    {
        JointDatabaseUI.addDevice(tree, tree.getSelectedGroupName());
    }
}
