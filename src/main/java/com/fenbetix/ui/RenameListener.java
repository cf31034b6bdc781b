/*
 * A node menu action that renames an agent.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class RenameListener
    implements ActionListener
{
    final SimulatorDeviceNode owner;

    RenameListener(SimulatorDeviceNode owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        String name = JOptionPane.showInputDialog(SimulatorMain.getFrame(), "New name:", owner.menuRegistry.getName());
        // A cancel returns null and blank input is rejected, so neither changes anything.
        if (name == null || name.trim().length() == 0) return;
        owner.menuRegistry.setName(name.trim());
        // The trimmed name is applied to both the registry and the tree node's user object, which
        // the tree displays.
        owner.setUserObject(name.trim());
    }
}
