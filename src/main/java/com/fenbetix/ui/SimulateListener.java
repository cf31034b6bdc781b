/*
 * Toggles the record dialog's local simulator: it stops a live one or launches a new one.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.fenbetix.protocol.snmp.SimulatorAgent;

/**
 * "Simulate It" starts a local simulator on the recorded file; pressed again it stops it.
 */
class SimulateListener
    implements ActionListener
{
    final RecordAgentDialog dialog;

    SimulateListener(RecordAgentDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        SimulatorAgent simulator = RecordAgentDialog.getSimulator(dialog);
        // A simulator that exists but is already stopped counts as none, so pressing the button
        // launches a new one.
        if (simulator != null && simulator.getState() != SimulatorAgent.STATE_STOPPED)
        {
            simulator.stop();
            RecordAgentDialog.getSimulateButton(dialog).setText("Simulate It");
            return;
        }
        RecordAgentDialog.launchSimulator(dialog);
    }
}
