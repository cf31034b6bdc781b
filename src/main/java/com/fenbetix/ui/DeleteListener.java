/*
 * Deletes an agent node: removes it from its tree, removes the node's menuRegistry from the open
 * project and saves the project, logging an IOException from the save.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.io.IOException;

import com.fenbetix.util.ErrorLog;

class DeleteListener
    implements ActionListener
{
    final SimulatorDeviceNode owner;

    DeleteListener(SimulatorDeviceNode owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        // The node leaves its tree and the agent its project, which is saved.
        owner.removeFromParent();
        Project project = SimulatorMain.getSimulatorContainerPanel().getSimulatorProject();
        // With no project open, only the tree node is removed.
        if (project == null) return;
        project.removeItem(owner.menuRegistry);
        try
        {
            SimulatorMain.saveProject(project);
        }
        catch (IOException e)
        {
            ErrorLog.error(e);
        }
    }
}
