/*
 * A menu action that pauses each running agent of the open project.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PauseAllListener
    implements ActionListener
{
    public void actionPerformed(ActionEvent actionEvent)
    {
        SimulatorMain.getRightPanelForPackage().getSimulatorContainer().pauseAllAgents();
    }
}
