package com.fenbetix.ui;

import javax.swing.SwingUtilities;

import com.fenbetix.util.SnmpDevice;

/**
 * Starts the agents of a newly opened project whose initial state is up; the others are shown
 * stopped. A failed start is kept on the agent as its error.
 */
class InitThread extends Thread
{
    final Project project;

    InitThread(Project project)
    {
        this.project = project;
    }

    public void run()
    {
        SimulatorContainerPanel panel = SimulatorMain.getSimulatorContainerPanel();
        int started = 0;
        for (int i = 0; i < project.getItems().size(); i++)
        {
            // A project closed meanwhile is not started any further.
            if (panel.getSimulatorProject() != project) return;
            SnmpDevice agent = (SnmpDevice) project.getItems().get(i);
            if (agent.getInitState())
            {
                SimulatorContainerPanel.setAgentState(panel, agent, 1, false);
                // An agent is counted only if it reaches state 1 after the start attempt. Example
                // message: "3 of 5 agents started."
                if (agent.getState() == 1) started++;
            }
            else
            {
                // Agents whose initial state is down are set to state 2 rather than left
                // untouched.
                agent.changeState(2);
            }
        }
        final String msg = started + " of " + project.getItems().size() + " agents started.";
        // This thread is not the event thread, so the status updates are handed to invokeLater.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                SimulatorMain.getSideRightPanel().updateStatus();
                SimulatorMain.setStatusMessage(msg);
            }
        });
    }
}
