package com.fenbetix.ui;

import com.fenbetix.util.DeviceLibrary;
import com.fenbetix.util.ErrorLog;

/**
 * Runs once the main window is up: reports the device library and shows that the simulator is
 * ready.
 */
class SimulatorThread extends Thread
{
    /**
     * Runs after the main window is up, so the status bar exists; "Ready." is set only after both
     * lines are logged.
     */
    public void run()
    {
        ErrorLog.info("Application home: " + SimulatorMain.getAppHomeDirectory());
        ErrorLog.info(DeviceLibrary.getDevices().size() + " devices in the device library");
        SimulatorMain.setStatusMessage("Ready.");
    }
}
