package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitListener
    implements ActionListener
{
    public void actionPerformed(ActionEvent actionEvent)
    {
        // Every simulator is stopped before the application ends.
        SimulatorMain.getRightPanelForPackage().getSimulatorContainer().stopAllAgents();
        // Status 0 ends the JVM, even if other threads are still running.
        System.exit(0);
    }
}
