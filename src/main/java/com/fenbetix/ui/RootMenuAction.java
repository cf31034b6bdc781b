/*
 * Adds a named group to the device library and rebuilds the tree.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import javax.swing.JOptionPane;

import com.fenbetix.util.DeviceLibrary;

/**
 * Device tree menu item "Add Group".
 */
class RootMenuAction extends AbstractAction
{
    final ProjectTree tree;

    RootMenuAction(ProjectTree tree)
    {
        super(SimulatorMain.getString("Add Group"));
        this.tree = tree;
    }

    public void actionPerformed(ActionEvent event)
    {
        String name = JOptionPane.showInputDialog(tree, "Group Name:", "Add Group", JOptionPane.QUESTION_MESSAGE);
        if (name == null || name.trim().length() == 0) return;
        // The duplicate check and the add both use the trimmed name, so surrounding spaces cannot
        // create a second group.
        if (DeviceLibrary.groupExists(name.trim()))
        {
            JOptionPane.showMessageDialog(tree, "Group " + name.trim() + " already exists.", "Message",
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        DeviceLibrary.addGroup(name.trim());
        // reload rebuilds the model from the library, so the new group appears expanded.
        tree.reload();
    }
}
