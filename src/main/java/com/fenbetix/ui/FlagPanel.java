/*
 * Sets the initial-state flag on every agent the container currently shows, saves the project, and
 * reports the number of agents changed in the status bar. setFlag then disables the button passed
 * as target and enables the other, so the disabled button marks the state last applied.
 */
package com.fenbetix.ui;

import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.SnmpDevice;

/**
 * Sets whether the agents shown start when the project is opened (their initial state), and
 * saves the project. The button last used is disabled.
 */
class FlagPanel extends JPanel
{
    private JButton downButton = new JButton("Down");
    private JButton upButton = new JButton("Up");

    FlagPanel()
    {
        add(new JLabel("Initial state:"));
        add(downButton);
        add(upButton);
        downButton.addActionListener(new ClearFlagListener(this));
        upButton.addActionListener(new SetFlagListener(this));
    }

    static void setFlag(FlagPanel panel, JButton target, boolean up)
    {
        SimulatorContainerPanel container = SimulatorMain.getSimulatorContainerPanel();
        Project project = container.getSimulatorProject();
        // With no project open nothing changes, and the buttons keep their state.
        if (project == null) return;
        // Only the agents that getShownAgents returns are changed, which need not be every agent
        // in the project.
        List agents = container.getShownAgents();
        for (int i = 0; i < agents.size(); i++)
        {
            ((SnmpDevice) agents.get(i)).setInitState(up);
        }
        try
        {
            SimulatorMain.saveProject(project);
            SimulatorMain.setStatusMessage("Initial state of " + agents.size() + " agents set to " + (up ? "up." : "down."));
        }
        catch (IOException e)
        {
            ErrorLog.error(e);
        }
        // Runs even when saving failed, so the buttons reflect the flags set in memory rather than
        // what was saved.
        panel.downButton.setEnabled(target != panel.downButton);
        panel.upButton.setEnabled(target != panel.upButton);
    }

    static JButton getFirstTarget(FlagPanel panel)
    {
        return panel.downButton;
    }

    static JButton getSecondTarget(FlagPanel panel)
    {
        return panel.upButton;
    }
}
