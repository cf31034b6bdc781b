/*
 * Adds an agent of the device picked in the device tree to the open project, or only shows a
 * message when no project is open. The new SnmpDevice gets an address derived from the last
 * agent's, port SnmpDevice.DEFAULT_PORT, the device's name, and config and trap files created for
 * the project file; the project is then saved and the agent handed to the container.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import com.fenbetix.util.Device;
import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.SnmpDevice;

/**
 * Device menu item "Add Agent to Project": a new agent of the device in the open project, on the
 * address after the project's last agent (port 161), saved and started.
 */
class AddAgentAction extends AbstractAction
{
    final TreeContextMenu menu;

    AddAgentAction(TreeContextMenu menu, String name)
    {
        super(SimulatorMain.getString(name));
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent event)
    {
        Device device = (Device) menu.getTreeNode().getUserObject();
        SimulatorContainerPanel container = SimulatorMain.getSimulatorContainerPanel();
        Project project = container.getSimulatorProject();
        if (project == null)
        {
            JOptionPane.showMessageDialog(SimulatorMain.getFrame(), "Open or create a project first.", "Message",
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        String ip = "127.0.0.1";
        if (project.getItems().size() > 0)
        {
            SnmpDevice last = (SnmpDevice) project.getItems().get(project.getItems().size() - 1);
            ip = SimulatorContainerPanel.suggestNextIP(last.getIPAddress());
        }
        SnmpDevice agent = new SnmpDevice(ip, SnmpDevice.DEFAULT_PORT, device.getDeviceName());
        agent.setName(device.toString());
        agent.setConfigFileName(SimulatorMain.createConfigFile(project.getFileName()));
        agent.setTrapFileName(SimulatorMain.createTrapFile(project.getFileName()));
        project.addItem(agent);
        try
        {
            SimulatorMain.saveProject(project);
        }
        catch (Exception e)
        {
            // A failed save is only logged: the agent stays in the project and is still added to
            // the container below.
            ErrorLog.error(e);
        }
        container.addAgent(agent);
    }
}
